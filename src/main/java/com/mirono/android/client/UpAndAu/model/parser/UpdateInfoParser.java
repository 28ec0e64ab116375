/*
 * Downloads an update-description XML document and builds an UpdateInfo from it with a pull
 * parser. ParseUrl calls ParseUrlByPull, which uses the connect and read timeouts from
 * AppUpgradeAuxiliaryer, parses as UTF-8 and passes the stream to closeInputStream in finally;
 * errors are printed and give null. ParseByPull reads the UpdateInfo attributes through
 * parseUpdateInfoAttributes, gathers a DataResult and its ResultText, and fills the download,
 * detail and introduction text fields. The DataResult is attached to the UpdateInfo only when its
 * end tag is reached, so the UpdateInfo start tag must come before the DataResult element closes.
 */
package com.mirono.android.client.UpAndAu.model.parser;

import android.util.Xml;

import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.UpdateInfo;
import com.mirono.android.client.UpAndAu.upgrade.AppUpgradeAuxiliaryer;
import com.mirono.android.client.UpAndAu.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser extends CommonParser {

	public UpdateInfo ParseUrl(String url) {
		return ParseUrlByPull(url);
	}

	private UpdateInfo ParseUrlByPull(String url) {
		UpdateInfo updateInfo = null;
		HttpUtil httpUtil = new HttpUtil();
		InputStream is = null;
		try {
			is = httpUtil.doGet(url, null, AppUpgradeAuxiliaryer.httpConnTimeOut, AppUpgradeAuxiliaryer.httpReadTimeOut, null);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "utf-8");
			updateInfo = ParseByPull(xpp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpUtil.closeInputStream(is);
		}
		return updateInfo;
	}

	private UpdateInfo ParseByPull(XmlPullParser xpp) {

		UpdateInfo info = null;
		try {
			int evtType = xpp.getEventType();
			DataResult result = null;
			// Only handed out once the whole document has been parsed
			UpdateInfo updateInfo = null;

			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: {
					String nodeString = xpp.getName();
					// A root element whose name is not UpdateInfo stops parsing and returns null,
					// since info has not been set yet.
					if (!("UpdateInfo".equals(nodeString))
							&& (xpp.getDepth() == 1))
						return info;
					else if ("UpdateInfo".equals(nodeString)) {
						updateInfo = parseUpdateInfoAttributes(xpp);

					} else if ("DataResult".equals(nodeString)) {
						// result is kept across events so that ResultText, a later child, can
						// store into it and the DataResult end tag can attach it.
						result = parseDataResultByPull(xpp);
					} else if ("ResultText".equals(nodeString)) {
						result.resultText = xpp.nextText();
					} else if ("DownloadUrl".equals(nodeString)) {
						updateInfo.setDownloadUrl(xpp.nextText());
					} else if ("DetailUrl".equals(nodeString)) {
						updateInfo.setDetailUrl(xpp.nextText());
					} else if ("Introduction".equals(nodeString)) {
						updateInfo.setIntroduction(xpp.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					String nodeString = xpp.getName();
					// Attaching at the end tag rather than the start tag lets ResultText be read
					// into result first; for a DataResult whose ResultText is "ok", the UpdateInfo
					// receives the filled result when DataResult closes.
					if ("DataResult".equals(nodeString)) {
						updateInfo.setDataResult(result);
					}
					break;
				}
				default:
					break;
				}
				evtType = xpp.next();
			}
			info = updateInfo;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

	/**
	 * Creates a new UpdateInfo and copies each known attribute of the current start tag into it as
	 * a raw string, matched by exact name. Unknown attributes are skipped, and for an absent
	 * attribute its setter is never called.
	 */
	private UpdateInfo parseUpdateInfoAttributes(XmlPullParser xpp) {
		// UpdateInfo attributes

		UpdateInfo updateinfo = new UpdateInfo();

		int attrCount = xpp.getAttributeCount();
		String attrName;
		for (int i = 0; i < attrCount; i++) {
			attrName = xpp.getAttributeName(i);
			if (attrName.equals("updateAvailabe")) {
				updateinfo.setUpdateAvailabe(xpp.getAttributeValue(i));
			} else if (attrName.equals("currentVersion")) {
				updateinfo.setCurrentVersion(xpp.getAttributeValue(i));
			} else if (attrName.equals("updateStyle")) {
				updateinfo.setUpdateStyle(xpp.getAttributeValue(i));
			} else if (attrName.equals("fid")) {
				updateinfo.setFid(xpp.getAttributeValue(i));
			} else if (attrName.equals("updateTime")) {
				updateinfo.setUpdateTime(xpp.getAttributeValue(i));
			} else if (attrName.equals("appSize")) {
				updateinfo.setAppSize(xpp.getAttributeValue(i));
			} else if (attrName.equals("requiredSdk")) {
				updateinfo.setRequiredSdk(xpp.getAttributeValue(i));
			} else if (attrName.equals("sendtime")) {
				updateinfo.setSendtime(xpp.getAttributeValue(i));
			} else if (attrName.equals("appid")) {
				updateinfo.setAppid(xpp.getAttributeValue(i));
			} else if (attrName.equals("appname")) {
				updateinfo.setAppname(xpp.getAttributeValue(i));
			} else if (attrName.equals("packagename")) {
				updateinfo.setPackageName(xpp.getAttributeValue(i));
			}
		}
		return updateinfo;

	}

}
