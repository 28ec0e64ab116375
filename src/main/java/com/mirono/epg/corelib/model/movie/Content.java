/*
 * Holds one playable item read from a Content element: its name, download URL, index, 3D flag and
 * Fid. All are kept as the raw attribute strings with no conversion.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.epg.corelib.model.base.BaseItem;

public class Content extends BaseItem {
    /**
     * Each field stays null unless ContentInfoParser finds the matching attribute.
     */
    private String ContentName;
    private String DownUrl;
    private String ContentIndex;
    private String Is3dvideo;
    private String Fid;
    public String getContentName() {
        return ContentName;
    }
    public void setContentName(String value) {
        this.ContentName = value;
    }
    public String getFid() {
        return Fid;
    }
    public void setFid(String value) {
        this.Fid = value;
    }
    public String getContentIndex() {
        return ContentIndex;
    }
    public void setContentIndex(String value) {
        this.ContentIndex = value;
    }
    public String getIs3dvideo(){
    	return Is3dvideo;
	}
	public void setIs3dvideo(String is3dvideo){
    	this.Is3dvideo = is3dvideo;
	}
	public String getDownUrl(){
		return DownUrl;
	}
	public void setDownUrl(String downUrl){
		this.DownUrl = downUrl;
	}
}
