/*
 * Holds one navigation category entry as read from a FilmClass element: its ids, name, template,
 * type, key and image and link URLs. FilmClassInfoParser fills it through the setters, one
 * attribute at a time. Every getter returns the stored text as is, except getFilmClassUrl, which
 * rewrites the URL on each read.
 */
package com.mirono.epg.corelib.model.navigation;

import com.mirono.epg.corelib.model.base.BaseItem;
import com.mirono.epg.corelib.model.base.BaseManager;

public class FilmClass extends BaseItem {
	/**
	 * Filled from the FilmClassID attribute, not from an attribute named ChannelId.
	 */
	private String ChannelId;
	private String KeyValue;
	private String Mtype;
	private String smallImgUrl;
	private String FilmClassName;
	private String FilmClassUrl;
	private String Template;
	private String ChannelCode;
	private String bigImgUrl;

	public String getChannelId() {
		return ChannelId;
	}

	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}

	public String getKeyValue() {
		return KeyValue;
	}

	public void setKeyValue(String keyValue) {
		KeyValue = keyValue;
	}

	public String getMtype() {
		return Mtype;
	}

	public void setMtype(String mtype) {
		Mtype = mtype;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getFilmClassName() {
		return FilmClassName;
	}

	public void setFilmClassName(String filmClassName) {
		FilmClassName = filmClassName;
	}

	public String getFilmClassUrl() {
		// The setter keeps the raw URL and the BaseManager.replaceHidUid pass runs on every call,
		// so each read reflects that call's result rather than a value fixed at parse time.
		String replaceHidUid = BaseManager.replaceHidUid(FilmClassUrl);
		return replaceHidUid;
	}

	public void setFilmClassUrl(String filmClassUrl) {
		FilmClassUrl = filmClassUrl;
	}

	public String getTemplate() {
		return Template;
	}

	public void setTemplate(String template) {
		Template = template;
	}

	public String getChannelCode() {
		return ChannelCode;
	}

	public void setChannelCode(String channelCode) {
		ChannelCode = channelCode;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

}
