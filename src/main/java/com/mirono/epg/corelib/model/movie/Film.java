/*
 * Holds one film entry as plain strings. FilmParser sets its fields from the attributes and child
 * elements of a Film element, and MovieInfoParser sets them from the children of a movieinfo
 * element. No setter checks or converts its value, so counts such as ContentCount stay strings
 * exactly as parsed, and any field missing from the XML stays null. Only getSourceUrl changes what
 * it returns.
 */
package com.mirono.epg.corelib.model.movie;

import com.mirono.epg.corelib.model.base.BaseItem;
import com.mirono.epg.corelib.model.base.BaseManager;

public class Film extends BaseItem{
	public String getImgUrlZ() {
		return ImgUrlZ;
	}
	public void setImgUrlZ(String imgUrlZ) {
		ImgUrlZ = imgUrlZ;
	}
	//Mid	电影ID//FilmName	电影名//SourceUrl	详情页面地址
	private String ImgUrlB;
	private String MType;
	private String ContentType;
	private String Template;
	private String InterfaceUrl;
	private String Mid;
	/**
	 * FilmParser fills ImgUrlZ, ImgUrlB and ImgUrl from attributes of the same names, while
	 * MovieInfoParser fills ImgUrl from the smallposterurl element instead.
	 */
	private String ImgUrlZ;
	private String FilmName;
	private String Stype;
	private String ImgUrl;
	private String SourceUrl;
	/**
	 * These counts are kept as text, so callers must convert them; a non-numeric value is stored
	 * without error.
	 */
	private String ContentCount;
	private String ContentTrueCount;
	private String FilmType;
	private String movieLevel;
	/**
	 * Both parsers fill Mname, Mshowtime and subject from child element text, matching
	 * Mname/mname, Mshowtime/mshowtime and Subject/subject.
	 */
	private String Mname;
	private String Mshowtime;
	private String subject;
	private String relateName;
	private String relateColumnImgS;
	private String WatchFocus;
	public String getMname() {
		return Mname;
	}
	public void setMname(String mname) {
		Mname = mname;
	}
	public String getMshowtime() {
		return Mshowtime;
	}
	public void setMshowtime(String mshowtime) {
		Mshowtime = mshowtime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getImgUrlB() {
		return ImgUrlB;
	}
	public void setImgUrlB(String imgUrlB) {
		ImgUrlB = imgUrlB;
	}
	public String getMType() {
		return MType;
	}
	public void setMType(String mTypef) {
		MType = mTypef;
	}
	public String getContentType() {
		return ContentType;
	}
	public void setContentType(String contentType) {
		ContentType = contentType;
	}
	public String getTemplate() {
		return Template;
	}
	public void setTemplate(String template) {
		Template = template;
	}
	public String getInterfaceUrl() {
		return InterfaceUrl;
	}
	public void setInterfaceUrl(String interfaceUrl) {
		InterfaceUrl = interfaceUrl;
	}
	public String getRelateName() {
		return relateName;
	}
	public void setRelateName(String relateName) {
		this.relateName = relateName;
	}
	public String getRelateColumnImgS() {
		return relateColumnImgS;
	}
	public void setRelateColumnImgS(String relateColumnImgS) {
		this.relateColumnImgS = relateColumnImgS;
	}
	public String getWatchFocus() {
		return WatchFocus;
	}
	public void setWatchFocus(String watchFocus) {
		WatchFocus = watchFocus;
	}
	public String getMid() {
		return Mid;
	}
	public void setMid(String mid) {
		Mid = mid;
	}
	
	public String getFilmName() {
		return FilmName;
	}
	public void setFilmName(String filmName) {
		FilmName = filmName;
	}
	public String getStype() {
		return Stype;
	}
	public void setStype(String stype) {
		Stype = stype;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	/**
	 * The stored value is never returned raw. Each read passes it through
	 * BaseManager.replaceHidUid, so the result need not equal what setSourceUrl was given, and the
	 * mapping is applied again on every call rather than once when the value is set.
	 */
	public String getSourceUrl() {
		return BaseManager.replaceHidUid(SourceUrl);
	}
	public void setSourceUrl(String sourceUrl) {
		SourceUrl = sourceUrl;
	}
	public String getContentCount() {
		return ContentCount;
	}
	public void setContentCount(String contentCount) {
		ContentCount = contentCount;
	}
	public String getContentTrueCount() {
		return ContentTrueCount;
	}
	public void setContentTrueCount(String contentTrueCount) {
		ContentTrueCount = contentTrueCount;
	}
	public String getFilmType() {
		return FilmType;
	}
	public void setFilmType(String filmType) {
		FilmType = filmType;
	}
	public String getMovieLevel() {
		return movieLevel;
	}
	public void setMovieLevel(String movieLevel) {
		this.movieLevel = movieLevel;
	}

}
