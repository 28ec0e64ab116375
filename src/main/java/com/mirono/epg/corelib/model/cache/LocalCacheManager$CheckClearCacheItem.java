package com.mirono.epg.corelib.model.cache;

/**
 * 缓存处理结果
 * 
 */
public class LocalCacheManager$CheckClearCacheItem {
	final LocalCacheManager localCacheManager;

	public LocalCacheManager$CheckClearCacheItem(LocalCacheManager localCacheManager) {
		this.localCacheManager = localCacheManager;
		isNoticeTypeTimer = false;
		isNeedClearPortalCache = false;
		isNeedClearProgramCache = false;
	}

	/**
	 * All three flags start false. Only CheckCacheParser.setUrl sets them true.
	 */
	public boolean isNoticeTypeTimer;
	public boolean isNeedClearPortalCache;
	public boolean isNeedClearProgramCache;

}
