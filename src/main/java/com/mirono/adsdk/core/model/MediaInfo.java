/*
 * One media item of an ad slot, with its fields kept as strings and an optional nested slot.
 */
package com.mirono.adsdk.core.model;

public class MediaInfo {
	public String type = null;
	public String length = null;
	public String content = null;
	public String hreflink = null;
	public String source = null;
	public String reportvalue = null;
	public InnerPos innerPos = null;

	// 是否互动广告
	public String isinteraction = null;

	@Override
	public String toString() {
		// Lists seven fields as name=value pairs, each followed by a comma; innerPos is not
		// included.
		StringBuffer sb = new StringBuffer("MediaInfo={");
		sb.append("type=").append(type).append(",");
		sb.append("length=").append(length).append(",");
		sb.append("content=").append(content).append(",");
		sb.append("hreflink=").append(hreflink).append(",");
		sb.append("source=").append(source).append(",");
		sb.append("reportvalue=").append(reportvalue).append(",");
		sb.append("isinteraction=").append(isinteraction).append(",");
		return sb.toString();
	}
}
