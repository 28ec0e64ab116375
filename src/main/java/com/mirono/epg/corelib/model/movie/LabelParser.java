/*
 * Builds one Label per Label element, each holding the LabelName texts under it. Run parse first,
 * then read getList.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LabelParser extends BaseParser{

	private Label label;
	private List labelList;
	private List labelNameList;
	
	
	public List getList() {
		return labelList;
	}
	
	@Override
	public void parse(XmlPullParser pullParser) throws IOException,
			XmlPullParserException {
		int event = pullParser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				labelList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if("Label".equals(pullParser.getName())) {
					label = new Label();
					labelNameList = new ArrayList();
					// Every group starts with "全部" ahead of the parsed names. A Label with two
					// LabelName children yields three entries, and an empty Label still yields
					// one.
					labelNameList.add("全部");
				} else if(label != null ) {
					
					if("LabelName".equals(pullParser.getName())) {
						labelNameList.add(pullParser.nextText());
					}
				}
				break;
				
			case XmlPullParser.END_TAG:
				
				// Both references are cleared once the Label is stored, so LabelName elements
				// outside any Label are skipped.
				if("Label".equals(pullParser.getName()) && label != null && labelNameList != null) {
					label.setLabelNameList(labelNameList);
					labelList.add(label);
					label = null;
					labelNameList = null;
				}
				break;
			default:
				break;
			}
			
			event = pullParser.next();
		}
	
		
	}
	
}
