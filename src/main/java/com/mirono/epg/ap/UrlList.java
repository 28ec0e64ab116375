/*
 * Holds the service addresses as plain strings, one field per service, filled through setters.
 * Only some fields have getters; the rest are written but cannot be read back from this class.
 * Each field stays null when the directory names no such service, so every reader has to handle
 * null. AuthManager keeps one instance until its clear runs, so setters called later change what
 * every caller of getUrlList sees.
 */
package com.mirono.epg.ap;

/**
 * The service-URL directory that the portal answers (UrlListParser fills it); each field is the
 * address of one service.
 */
public class UrlList {

	/**
	 * Each field holds the raw text the portal gave, without checks or trimming, and stays null
	 * until its setter runs.
	 */
	private String payList;
	private String recommend;
	private String topic;
	private String rankFilm;
	private String rankTeleplay;
	private String message;
	private String related;
	private String searchAll;
	private String uiHint;
	private String account;
	private String transScreen;
	private String upgradeCheck;
	private String orderAgreement;
	private String registerAgreement;
	private String uniPay;
	private String epgAdUrl;
	private String interactionAdUrl;
	private String report;
	private String speedTest;
	private String speedTestPost;
	private String mironoRecommenendedBottom;
	private String terminalInfoStat;
	private String reportAdUrl;
	private String adversion;
	private String playReport;
	private String cacheNotice;
	private String karaokeDownload;
	private String topicAnli;
	private String topicSansheng;
	private String weixinqrCode;
	private String weixinReport;
	private String liveTVUrl;
	private String transscreenFavorite;
	private String transscreenResume;
	private String guideDownload;
	private String remoteDownload;
	private String linkShort;

	/**
	 * Each getter returns the stored text as is, so null means either the directory had no entry
	 * for that service or the setter was never called.
	 */
	public String getPayList() {
		return payList;
	}

	public void setPayList(String payList) {
		this.payList = payList;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getRankFilm() {
		return rankFilm;
	}

	public void setRankFilm(String rankFilm) {
		this.rankFilm = rankFilm;
	}

	public String getRankTeleplay() {
		return rankTeleplay;
	}

	public void setRankTeleplay(String rankTeleplay) {
		this.rankTeleplay = rankTeleplay;
	}

	/**
	 * The message field has no getter, and neither do related, searchAll, uiHint or the other
	 * setters below that lack a matching getter; this class offers no way to read those values
	 * back.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setRelated(String related) {
		this.related = related;
	}

	public void setSearchAll(String searchAll) {
		this.searchAll = searchAll;
	}

	public void setUiHint(String uiHint) {
		this.uiHint = uiHint;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTransScreen(String transScreen) {
		this.transScreen = transScreen;
	}

	/**
	 * Kept apart from the version check templates that UrlListUtil fills from AuxiliaryConstants;
	 * nothing in this class feeds those templates.
	 */
	public String getUpgradeCheck() {
		return upgradeCheck;
	}

	public void setUpgradeCheck(String upgradeCheck) {
		this.upgradeCheck = upgradeCheck;
	}

	public void setOrderAgreement(String orderAgreement) {
		this.orderAgreement = orderAgreement;
	}

	public void setRegisterAgreement(String registerAgreement) {
		this.registerAgreement = registerAgreement;
	}

	public void setUniPay(String uniPay) {
		this.uniPay = uniPay;
	}

	public void setEpgAdUrl(String epgAdUrl) {
		this.epgAdUrl = epgAdUrl;
	}

	public void setInteractionAdUrl(String interactionAdUrl) {
		this.interactionAdUrl = interactionAdUrl;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setSpeedTest(String speedTest) {
		this.speedTest = speedTest;
	}

	public void setSpeedTestPost(String speedTestPost) {
		this.speedTestPost = speedTestPost;
	}

	/**
	 * The accessor names follow the field name letter for letter, so whatever fills this value has
	 * to call setMironoRecommenendedBottom spelled exactly so.
	 */
	public String getMironoRecommenendedBottom() {
		return mironoRecommenendedBottom;
	}

	public void setMironoRecommenendedBottom(String mironoRecommenendedBottom) {
		this.mironoRecommenendedBottom = mironoRecommenendedBottom;
	}

	public String getTerminalInfoStat() {
		return terminalInfoStat;
	}

	public void setTerminalInfoStat(String terminalInfoStat) {
		this.terminalInfoStat = terminalInfoStat;
	}

	public void setReportAdUrl(String reportAdUrl) {
		this.reportAdUrl = reportAdUrl;
	}

	public String getAdversion() {
		return adversion;
	}

	public void setAdversion(String adversion) {
		this.adversion = adversion;
	}

	public void setPlayReport(String playReport) {
		this.playReport = playReport;
	}

	public String getCacheNotice() {
		return cacheNotice;
	}

	public void setCacheNotice(String cacheNotice) {
		this.cacheNotice = cacheNotice;
	}

	public void setKaraokeDownload(String karaokeDownload) {
		this.karaokeDownload = karaokeDownload;
	}

	public String getTopicAnli() {
		return topicAnli;
	}

	public void setTopicAnli(String topicAnli) {
		this.topicAnli = topicAnli;
	}

	public String getTopicSansheng() {
		return topicSansheng;
	}

	public void setTopicSansheng(String topicSansheng) {
		this.topicSansheng = topicSansheng;
	}

	public void setWeixinqrCode(String weixinqrCode) {
		this.weixinqrCode = weixinqrCode;
	}

	public void setWeixinReport(String weixinReport) {
		this.weixinReport = weixinReport;
	}

	public String getLiveTVUrl() {
		return liveTVUrl;
	}

	public void setLiveTVUrl(String liveTVUrl) {
		this.liveTVUrl = liveTVUrl;
	}

	public void setTransscreenFavorite(String transscreenFavorite) {
		this.transscreenFavorite = transscreenFavorite;
	}

	public void setTransscreenResume(String transscreenResume) {
		this.transscreenResume = transscreenResume;
	}

	public void setGuideDownload(String guideDownload) {
		this.guideDownload = guideDownload;
	}

	public void setRemoteDownload(String remoteDownload) {
		this.remoteDownload = remoteDownload;
	}

	public void setLinkShort(String linkShort) {
		this.linkShort = linkShort;
	}
}
