/*
 * Reads a film-detail XML reply event by event into one Detail. Status and error come from FilmSet
 * and Error, counts and the unauthorised list from ContentSet, metadata from Film attributes and
 * child element text, and provider ids from Cp. Unknown tags and attributes are skipped. Call
 * parse with the parser at the document start, then read getDetail.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DetailParser extends BaseParser {

	private Detail detail = null;

	public Detail getDetail() {
		return detail;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// detail is created only on START_DOCUMENT, so parse must begin there or the setters below
		// have no object.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				detail = new Detail();
				break;
			case XmlPullParser.START_TAG:
				if ("FilmSet".equals(parser.getName())) {
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("Status".equals(parser.getAttributeName(i))) {
							// the server's status values are inverted
							String flag = parser.getAttributeValue(i);
							// Status "0" becomes "1" and "1" becomes "0". Other values pass
							// through unchanged.
							if("0".equals(flag)){
								detail.setStatus("1");
							}else if("1".equals(flag)){
								detail.setStatus("0");
							}else{
								detail.setStatus(flag);
							}
							break;
						}
					}
				} else if ("Error".equals(parser.getName())) {
					detail.setMessage(parser.nextText());
				}else if("ContentSet".equals(parser.getName())){
					// Attribute names are matched exactly, case included. ContentCount and
					// ContentTrueCount are kept as strings.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if("ContentCount".equals(parser.getAttributeName(i))){
							detail.setContentCount(parser.getAttributeValue(i));
						}else if("ContentTrueCount".equals(parser.getAttributeName(i))){
							detail.setContentTrueCount(parser.getAttributeValue(i));
						}else if("UnAuthorList".equals(parser.getAttributeName(i))){
							detail.setUnEnableList(getIntList(parser.getAttributeValue(i)));
						}
					}
				}else if ("Film".equals(parser.getName())) {
					// Each recognised Film attribute maps to one setter. A repeated Film element
					// overwrites the earlier values.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("Mid".equals(parser.getAttributeName(i))) {
							detail.setMid(parser.getAttributeValue(i));
						} else if ("Mtype".equals(parser.getAttributeName(i))) {
							detail.setMType(parser.getAttributeValue(i));
						} else if ("Stype".equals(parser.getAttributeName(i))) {
							detail.setStype(parser.getAttributeValue(i));
						} else if ("Year".equals(parser.getAttributeName(i))) {
							detail.setYear(parser.getAttributeValue(i));
						} else if ("LongTime".equals(parser.getAttributeName(i))) {
							detail.setLongTime(parser.getAttributeValue(i));
						}else if("FilmType".equals(parser.getAttributeName(i))){
							detail.setFilmType(parser.getAttributeValue(i));
						}else if ("MovieLevel".equals(parser.getAttributeName(i))) {
							detail.setMovieLevel(parser.getAttributeValue(i));
						} else if ("Area".equals(parser.getAttributeName(i))) {
							detail.setArea(parser.getAttributeValue(i));
						}else if ("ImgUrl".equals(parser.getAttributeName(i))) {
							detail.setImgUrl(parser.getAttributeValue(i));
						} else if ("ImgUrlB".equals(parser.getAttributeName(i))) {
							detail.setImgUrlB(parser.getAttributeValue(i));
						}else if("Ispid".equals(parser.getAttributeName(i))){
							detail.setIspid(parser.getAttributeValue(i));
						}else if("Epgid".equals(parser.getAttributeName(i))){
							detail.setEpgid(parser.getAttributeValue(i));
						}else if("Coderate".equals(parser.getAttributeName(i))){
							detail.setCoderate(parser.getAttributeValue(i));
						}else if("Mediumtype".equals(parser.getAttributeName(i))){
							detail.setMediumtype(parser.getAttributeValue(i));
						}else if("Isdownload".equals(parser.getAttributeName(i))){
							detail.setIsdownload(parser.getAttributeValue(i));
						}else if("Viewtype".equals(parser.getAttributeName(i))){
							detail.setViewType(parser.getAttributeValue(i));
						}
					}
				} else if ("FilmName".equals(parser.getName())) {
					// nextText reads the element's text and leaves the parser on its END_TAG. The
					// parser.next() at the loop end then steps past it.
					detail.setFilmName(parser.nextText());
				} else if ("Actor".equals(parser.getName())) {
					detail.setActor(parser.nextText());
				}else if ("Director".equals(parser.getName())) {
					detail.setDirector(parser.nextText());
				}else if("WatchFocus".equals(parser.getName())) {
					detail.setWatchFocus(parser.nextText());
				}else if ("RelatedTag".equals(parser.getName())) {
					detail.setRelatedTag(parser.nextText());
				}else if ("SourceUrl".equals(parser.getName())) {
					detail.setContentUrl(parser.nextText());
				}else if ("Introduction".equals(parser.getName())) {
					detail.setIntroduction(parser.nextText());
				}
				else if("Cp".equals(parser.getName())){
					// If several Cp elements appear, the last one's CdnType and CpId win.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("CdnType".equals(parser.getAttributeName(i))) {
							detail.setCdnType(parser.getAttributeValue(i));
						} else if ("CpId".equals(parser.getAttributeName(i))) {
							detail.setCpid(parser.getAttributeValue(i));
						}
					}
				}
				break;
			default:
				break;
			}
			// Advancing only here means any case that reads ahead must stop on an event this loop
			// can skip, as END_TAG is.
			eventType = parser.next();
		}

	}
	// splits a comma-separated attribute value into a list of strings
	private List getIntList(String str){
		// "3,5" gives ["3","5"], "7" gives ["7"], and null or "" gives null. String.split drops
		// trailing empty pieces, so "3,5," also gives ["3","5"].
		List list=null;
		if(str!=null&&!"".equals(str)){
			list= new ArrayList();
			// The pieces are kept as strings, and none is parsed to a number.
			if(str.contains(",")){
				String[] arstr = str.split(",");
				for(int i=0;i<arstr.length;i++){
					list.add(arstr[i]);
				}
			}else{
				list.add(str);
			}
		}
		return list;
	}
}
