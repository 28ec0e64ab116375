package com.mirono.adsdk.core.model;

/**
 * Picture or text shown inside a media ad; mediapos places it on the main picture, txtpos places
 * the text against the picture.
 */
public class InnerMedia {
	public String width = null;
	public String height = null;
	public String content = null;
	public String mediapos = null;
	public String txtpos = null;
	public String innsersource = null;
}
