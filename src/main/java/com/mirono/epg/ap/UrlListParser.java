/*
 * Turns a URL-list XML document into a UrlList. A new UrlList is created at START_DOCUMENT. Each
 * UrlList element, with the tag name matched ignoring case, carries its kind in its first
 * attribute and its URL as text. The kind selects which setter receives the trimmed text. Unknown
 * kinds, and several recognised ones, are dropped.
 */
package com.mirono.epg.ap;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlListParser extends BaseParser {

	/**
	 * This is null until parse handles a START_DOCUMENT event, and it is replaced if another
	 * START_DOCUMENT arrives.
	 */
	private UrlList urlList;

	/**
	 * 获得 UrlList
	 * 
	 * @return the UrlList
	 */
	public UrlList getUrlList() {
		return urlList;
	}

	/**
	 * 数据解析
	 */
	@Override
	public void parse(XmlPullParser pullParser) throws IOException,
			XmlPullParserException {

		// Parsing starts from the parser's current event. A fresh parser is at START_DOCUMENT, so
		// the UrlList exists before any tag is processed.
		int event = pullParser.getEventType();
		String name = null;
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				urlList = new UrlList();
				break;
			case XmlPullParser.START_TAG:
				name = pullParser.getName();
				if ("UrlList".equalsIgnoreCase(name)) {
					// The kind is read by position: the first attribute counts whatever its name.
					// For example, <UrlList type="paylist">u</UrlList> yields "paylist".
					String type = pullParser.getAttributeValue(0);
					// This step moves inside the element, so the text, when present, is the
					// current event for the branches below. The loop's own next() then moves past
					// it.
					event = pullParser.next();

					if (event != XmlPullParser.TEXT) {
						// Element has no text content; nothing to store.
					} else

					if ("paylist".equals(type)) {
						// Kinds are matched exactly and case-sensitively, unlike the tag name.
						// Trimming drops surrounding whitespace and newlines from the URL. The
						// kinds tv_cs_union, tv_cs_search_channel, LoginAuth, mirono_topview,
						// playauth, skyworth_register, skyworth_update_tel and live_download_url
						// hit empty branches, so their text is discarded.
						urlList.setPayList(pullParser.getText().trim());

					} else

					if ("mirono_recommenended".equals(type)) {
						urlList.setRecommend(pullParser.getText().trim());
					} else

					if ("tv_cs_union".equals(type)) {

					} else

					if ("tv_cs_topic".equals(type)) {
						urlList.setTopic(pullParser.getText().trim());
					} else

					if ("tv_cs_rank_film".equals(type)) {
						urlList.setRankFilm(pullParser.getText().trim());
					} else

					if ("tv_cs_rank_teleplay".equals(type)) {
						urlList.setRankTeleplay(pullParser.getText().trim());
					} else

					if ("tv_cs_message".equals(type)) {
						urlList.setMessage(pullParser.getText().trim());
					} else

					if ("tv_cs_related".equals(type)) {
						urlList.setRelated(pullParser.getText().trim());
					} else

					if ("tv_cs_searchall".equals(type)) {
						urlList.setSearchAll(pullParser.getText().trim());
					} else

					if ("alert".equals(type)) {
						// The kind "alert" is stored as the UI hint.
						urlList.setUiHint(pullParser.getText().trim());
					} else

					if ("tv_cs_account".equals(type)) {
						urlList.setAccount(pullParser.getText().trim());
					} else

					if ("tv_cs_transscreen".equals(type)) {
						urlList.setTransScreen(pullParser.getText().trim());
					} else

					if ("tv_cs_search_channel".equals(type)
							|| "LoginAuth".equals(type)) {

					} else

					if ("ad_upgrade_url".equals(type)) {
						// The kind "ad_upgrade_url" is stored as the upgrade-check URL.
						urlList.setUpgradeCheck(pullParser.getText().trim());
					} else

					if ("mirono_topview".equals(type)) {

					} else

					if ("agreement".equals(type)) {
						// The plain kind "agreement" fills the order agreement, while
						// "user_register_agreement" below fills the register agreement.
						urlList.setOrderAgreement(pullParser.getText().trim());
					} else

					if ("user_register_agreement".equals(type)) {
						urlList.setRegisterAgreement(pullParser.getText()
								.trim());
					} else

					if ("playauth".equals(type)) {

					} else

					if ("uni_pay".equals(type)) {
						urlList.setUniPay(pullParser.getText().trim());
					} else

					if ("skyworth_register".equals(type)
							|| "skyworth_update_tel".equals(type)) {

					} else

					if ("epg_ad_url".equals(type)) {
						urlList.setEpgAdUrl(pullParser.getText().trim());
					} else

					if ("interaction_ad_url".equals(type)) {
						urlList.setInteractionAdUrl(pullParser.getText().trim());
					} else

					if ("play_ad_report".equals(type)) {
						// The kind "play_ad_report" goes to setReport. It is separate from
						// "report_ad_url" and "playReport", which have their own setters below.
						urlList.setReport(pullParser.getText().trim());
					} else

					if ("live_download_url".equals(type)) {

					} else

					if ("speedtest".equals(type)) {
						urlList.setSpeedTest(pullParser.getText().trim());
					} else

					if ("speedtestpost".equals(type)) {
						urlList.setSpeedTestPost(pullParser.getText().trim());
					} else

					if ("mirono_recommenended_bottom".equals(type)) {
						urlList.setMironoRecommenendedBottom(pullParser
								.getText().trim());
					} else

					if ("terminal_info_stat".equals(type)) {
						urlList.setTerminalInfoStat(pullParser.getText().trim());
					} else

					if ("report_ad_url".equals(type)) {
						urlList.setReportAdUrl(pullParser.getText().trim());
					} else

					if ("adversion".equals(type)) {
						urlList.setAdversion(pullParser.getText().trim());
					} else

					if ("playReport".equals(type)) {
						urlList.setPlayReport(pullParser.getText().trim());
					} else

					if ("cachenotice".equals(type)) {
						urlList.setCacheNotice(pullParser.getText().trim());
					} else

					if ("karaoke_download_url".equals(type)) {
						urlList.setKaraokeDownload(pullParser.getText().trim());
					} else

					if ("tv_cs_topic_anli".equals(type)) {
						urlList.setTopicAnli(pullParser.getText().trim());
					} else

					if ("tv_cs_topic_sansheng".equals(type)) {
						urlList.setTopicSansheng(pullParser.getText().trim());
					} else

					if ("weixinqrcode".equals(type)) {
						urlList.setWeixinqrCode(pullParser.getText().trim());
					} else

					if ("weixinreport".equals(type)) {
						urlList.setWeixinReport(pullParser.getText().trim());
					} else

					if ("livetvnew".equals(type)) {
						// The kind "livetvnew" is stored as the live TV URL.
						urlList.setLiveTVUrl(pullParser.getText().trim());
					} else

					if ("tv_cs_transscreen_favorite".equals(type)) {
						urlList.setTransscreenFavorite(pullParser.getText()
								.trim());
					} else

					if ("tv_cs_transscreen_resume".equals(type)) {
						urlList.setTransscreenResume(pullParser.getText()
								.trim());
					} else

					if ("guidedownload".equals(type)) {
						urlList.setGuideDownload(pullParser.getText().trim());
					} else
					if ("remotedownload".equals(type)) {
						urlList.setRemoteDownload(pullParser.getText().trim());
					} else
					if ("linkshort".equals(type)) {
						// The chain ends without a final else, so an unmatched kind is skipped
						// without notice.
						urlList.setLinkShort(pullParser.getText().trim());
					}

				}

				// Only START_DOCUMENT and START_TAG have cases. All other events, including the
				// END_TAG after a URL's text, just fall through to the advance below.
				break;
			}
			event = pullParser.next();
		}
	}

}
