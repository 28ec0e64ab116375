/*
 * Holds the full description of one film, adding metadata, provider and access fields to Film.
 * DetailParser fills them from a detail XML reply. Every value is the raw string from the XML, so
 * numeric-looking ones such as Year, LongTime and coderate are not converted here.
 */
package com.mirono.epg.corelib.model.movie;

import java.util.List;

public class Detail extends Film {
    /**
     * Area, Year and LongTime come from attributes of the Film element. Director, Actor,
     * RelatedTag and Introduction come from element text. DetailParser sets no Language.
     */
    private String Area;
    private String Language;
    private String Director;
    private String Actor;
    private String RelatedTag;
    private String Introduction;
    private String LongTime;
    private String Year;
    /**
     * ispid through viewType come from Film attributes, except cdnType and cpid, which come from
     * the Cp element.
     */
    private String ispid;
    private String epgid;
    private String coderate;
    private String mediumtype;
    private String isdownload;
    private String cdnType;
    private String cpid;
    private String viewType;
    
    /**
     * Strings split from the UnAuthorList attribute. It is null when that attribute is absent or
     * empty.
     */
    private List unEnableList;
   
    /**
     * Filled from the text of the SourceUrl element.
     */
    private String contentUrl;

	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getEpgid() {
		return epgid;
	}
	public void setEpgid(String epgid) {
		this.epgid = epgid;
	}
	public String getIspid() {
		return ispid;
	}
	public void setIspid(String ispid) {
		this.ispid = ispid;
	}
	public String getCoderate() {
		return coderate;
	}
	public void setCoderate(String coderate) {
		this.coderate = coderate;
	}
	public String getMediumtype() {
		return mediumtype;
	}
	public void setMediumtype(String mediumtype) {
		this.mediumtype = mediumtype;
	}
	public String getIsdownload() {
		return isdownload;
	}
	public void setIsdownload(String isdownload) {
		this.isdownload = isdownload;
	}
	public String getCdnType() {
		return cdnType;
	}
	public void setCdnType(String cdnType) {
		this.cdnType = cdnType;
	}
	public String getCpid() {
		return cpid;
	}
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
	public List getUnEnableList() {
		return unEnableList;
	}
	public void setUnEnableList(List unEnableList) {
		this.unEnableList = unEnableList;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getArea() {
        return Area;
    }
    public void setArea(String value) {
        this.Area = value;
    }
    public String getLanguage() {
        return Language;
    }
    public void setLanguage(String value) {
        this.Language = value;
    }
    public String getDirector() {
        return Director;
    }
    public void setDirector(String value) {
        this.Director = value;
    }
    public String getActor() {
        return Actor;
    }
    public void setActor(String value) {
        this.Actor = value;
    }
    public String getRelatedTag() {
        return RelatedTag;
    }
    public void setRelatedTag(String value) {
        this.RelatedTag = value;
    }
    public String getIntroduction() {
        return Introduction;
    }
    public void setIntroduction(String value) {
        this.Introduction = value;
    }
    public String getLongTime() {
        return LongTime;
    }
    public void setLongTime(String value) {
        this.LongTime = value;
    }
    public String getYear() {
        return Year;
    }
    public void setYear(String value) {
        this.Year = value;
    }
}
