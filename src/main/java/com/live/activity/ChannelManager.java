/*
 * Keeps the live-TV catalogue in memory as one shared instance: type IDs, their names and labelled
 * entries, channel lists keyed by type ID, and a cache of EPG text. loadChannelData parses a
 * channel file and hands the built playlist to applyServerData. That rebuilds the type tables with
 * favourites first and an app-list type added, then addChannels files each channel under every one
 * of its tags and merges in the local list. Views address a channel by a packed int whose low 12
 * bits are the channel index and whose higher bits are the type index, and the navigation helpers
 * wrap these across types. getInstance must run before the rest, because it sets the shared log,
 * the disk cache and the localized EPG titles.
 */
package com.live.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.android.chenxin.cxOnline;
import com.live.application.MyApp;
import com.live.callback.UrlListener;
import com.live.database.ChannelStore;
import com.live.model.ChannelInfo;
import com.live.model.EpgInfo;
import com.live.model.ExtendedChannelInfo;
import com.live.model.IndexRange;
import com.live.model.ItemRef;
import com.live.model.ListInfo;
import com.live.model.NameUrlPair;
import com.live.model.PlaylistData;
import com.live.model.ProgramItem;
import com.live.model.SelectionData;
import com.live.net.ConfigLoader;
import com.live.util.AppConfig;
import com.live.util.AppPrefs;
import com.live.util.COM;
import com.live.util.StyleUtils;
import com.mirono.tvutils.DeviceUtil;
import com.privinor.livetv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

@SuppressLint({ "UseSparseArrays", "SdCardPath" })
public final class ChannelManager {
	/** 数据加载锁 */
	private static final Object lock = new Object();

	// Created lazily by getInstance; after release the next getInstance builds a manager with no
	// types loaded.
	private static ChannelManager instance;
	/** 类型 ID 名称映射 */
	private HashMap typeNames;
	/** 类型 ID 列表，收藏在第一 */
	private ArrayList typeIds;
	/** 类型索引 ID 名称映射 */
	private ArrayList typeEntries;
	/** 设置顺序索引 */
	private HashMap orderIndexes;
	/** 播放项目映射表列表 */
	private HashMap channelsByType;
	/** 播放服务器 */
	private String server;
	/** 播放源 */
	private String src;
	/** 缓存 EPG */
	private HashMap epgCache;

	// Set by loadXmlConfig and reset to null when parsing throws; getConfigPackages reads it.
	private SelectionData config;
	/** 当前播放 */
	public static String nowPlayTitle;
	/** 下一播放 */
	public static String nextPlayTitle;
	/** 无节目单 */
	public static String noEpgTitle;
	/** 忽略分类名 */
	private static String ignoreTitle;

	// Built once, from the application instance, 17 and the stored channel suffix.
	private static cxOnline diskCache;

	// Reassigned on every getInstance call; applyServerData and getPlayUrl write state strings to
	// it.
	private static COM debugLog = null;

	// typeIds, typeNames and typeEntries stay null until applyServerData runs, so methods reading
	// them need a loaded playlist.
	private ChannelManager() {
		server = "";
		src = "";
		channelsByType = new HashMap();
		epgCache = new HashMap();
	}

	public static ChannelManager getInstance(Context context) {
		debugLog = COM.getInstance(context);
		synchronized (lock) {
			if (instance == null)
				instance = new ChannelManager();

			if (diskCache == null) {
				// An empty stored suffix is replaced by "SHAFA" and saved, so later runs build the
				// cache with the same value.
				String suf = AppPrefs.getChannel(context);
				if (TextUtils.isEmpty(suf)) {
					suf = "SHAFA";
					AppPrefs.saveChannel(context, "SHAFA");
				}

				diskCache = new cxOnline(MyApp.getInstance(), 17, suf);
			}

			// noEpgTitle is loaded with the now and next titles because updateEpgText combines all
			// three in its fallback text.
			if (TextUtils.isEmpty(nowPlayTitle)
					|| TextUtils.isEmpty(nextPlayTitle)) {
				nowPlayTitle = context.getResources().getString(
						R.string.now_play_title);
				nextPlayTitle = context.getResources().getString(
						R.string.next_play_title);
				noEpgTitle = context.getResources().getString(
						R.string.epg_info_no_data);
			}
			if (TextUtils.isEmpty(ignoreTitle)) {
				ignoreTitle = context.getResources().getString(
						R.string.ignore_title);
			}
		}
		return instance;
	}

	public void release() {
		instance = null;
	}

	/** 查找频道，range 返回所在类型 ID 及其在列表中的索引 */
	public ChannelInfo findChannel(String tvid, IndexRange range) {
		// Scans types in HashMap order, so a channel listed under several types is reported under
		// whichever comes first. range.start receives the type ID, not its index, and range.end
		// counts the entries passed before the match. On no match, range keeps the last type
		// scanned and null is returned.
		Iterator iterator = channelsByType.entrySet().iterator();
		do {
			if (!iterator.hasNext())
				break;
			Map.Entry entry = (Map.Entry) iterator.next();
			range.start = (Integer) entry.getKey();
			ArrayList list = (ArrayList) entry.getValue();
			range.end = 0;
			Iterator iterator1 = list.iterator();
			do {
				if (!iterator1.hasNext())
					break;
				ChannelInfo channel = (ChannelInfo) iterator1.next();
				if (channel.getId().equals(tvid))
					return channel;
				IndexRange indexrange = range;
				indexrange.end++;
			} while (true);
		} while (true);
		return null;
	}

	// i is a type index; the method compares the ID stored at that index with the favourites code.
	public boolean isFavoriteType(int i) {
		return AppConfig.firstCode.equals(typeIds.get(i));
	}

	private void removeEmptyTypes() {
		// Walks backwards so that removals do not shift indexes not yet visited. The favourites
		// and local-list types are kept even when empty.
		for (int j = typeIds.size() - 1; j >= 0; j--) {
			int i = ((Integer) typeIds.get(j)).intValue();
			if (i == AppConfig.firstCode || i == AppConfig.thirdCode)
				continue;
			if (!channelsByType.containsKey(i)) {
				// Removes by Integer value, not by index.
				typeIds.remove(Integer.valueOf(i));
				typeNames.remove(Integer.valueOf(i));
				typeEntries.remove(new ItemRef(i));
				continue;
			}
			ArrayList arraylist = (ArrayList) channelsByType.get(i);
			if (arraylist == null || arraylist.size() == 0) {
				channelsByType.remove(Integer.valueOf(i));
				typeIds.remove(Integer.valueOf(i));
				typeNames.remove(Integer.valueOf(i));
				typeEntries.remove(new ItemRef(i));
			}
		}
	}

	// For each channel, marks it enabled if its ID is a stored favourite name and restores its
	// last played path. It then appends the channel to the list of every type ID in its tags,
	// creating lists as needed; tags {"3","7"} put the same object into lists 3 and 7. Afterwards
	// the local list is added and empty types are pruned.
	private void addChannels(Context context, ArrayList channels) {
		ArrayList favoriteNames = ChannelStore.getInstance().getFavoriteNames();

		HashMap play_url = ChannelStore.getInstance().getPlayedUrls();
		for (Iterator iterator = channels.iterator(); iterator.hasNext();) {
			ChannelInfo channel = (ChannelInfo) iterator.next();
			int length = channel.getTags().length;
			for (int i = 0; i < length; i++) {
				// These checks repeat for each tag but give the same result each time.
				if (favoriteNames.contains(channel.getId())) {
					channel.setEnabled(true);
				}

				if (play_url.containsKey(channel.getId())) {
					channel.setPath((String) play_url.get(channel.getId()));
				}

				// A non-numeric tag throws here, and applyServerData's catch leaves the tables
				// partly filled.
				int k = Integer.parseInt(channel.getTags()[i]);
				if (channelsByType.containsKey(k)) {
					((ArrayList) channelsByType.get(k)).add(channel);
					continue;
				}
				ArrayList arraylist = new ArrayList();
				arraylist.add(channel);
				channelsByType.put(k, arraylist);
			}
			updateFavorite(channel, true);
		}

		addFavorites(favoriteNames);
		removeEmptyTypes();
	}

	// Returns false without touching config when the file is missing. Header attribute 0 is a
	// comma list of "code-name" pairs, and each kept pair gets an empty list in the config map
	// under its code; "3-Games,5-Tools" gives codes [3,5] and names [Games,Tools]. Each app
	// element builds an EpgInfo from its appinfo attributes and is added, at the app end tag, to
	// the list for its ID.
	public synchronized boolean loadXmlConfig(Context context, String filePath) {

		boolean flag = true;

		File file = new File(filePath);
		if (!file.exists()) {
			flag = false;
			return flag;
		} else {
			config = new SelectionData();
			InputStream input = null;
			try {
				XmlPullParser xmlpullparser = Xml.newPullParser();
				input = new FileInputStream(filePath);
				xmlpullparser.setInput(input, "UTF-8");
				int eventType = xmlpullparser.getEventType();
				EpgInfo appinfo = null;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = xmlpullparser.getName();
					// Reset on every event; only the header branch uses it.
					int count = 0;
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (tagName.equals("header")) {
							String pairs[] = xmlpullparser.getAttributeValue(0)
									.split(",");
							String names[] = new String[pairs.length];
							int codes[] = new int[pairs.length];
							HashMap appsByCode = new HashMap();
							int i = pairs.length;

							int j = 0;
							String entry;
							for (; j < i; j++) {
								entry = pairs[j];
								if (!TextUtils.isEmpty(entry)) {
									String pair[] = entry.split("-");
									if (pair.length > 1) {
										codes[count] = Integer.valueOf(pair[0])
												.intValue();
										names[count] = pair[1];

										// A pair whose name contains ignoreTitle is not counted.
										// Its slot is cleared and reused by the next pair, so the
										// arrays can end with zero or null slots: "1-A,2-B" with B
										// ignored gives codes [1,0].
										if (!names[count].contains(ignoreTitle)) {
											ArrayList arraylist = new ArrayList();
											appsByCode.put(Integer
													.valueOf(codes[count]), arraylist);
											count++;
										} else {
											codes[count] = 0;
											names[count] = null;
										}
									}
								}
							}
							config.setMap(appsByCode);
							config.setNames(names);
							config.setCodes(codes);
						} else if (tagName.equals("app")) {
							appinfo = new EpgInfo();
						} else if (tagName.equals("appinfo")) {

							appinfo.setId(Integer.valueOf(xmlpullparser
									.getAttributeValue(0)).intValue());
							appinfo.setAuthor(xmlpullparser
									.getAttributeValue(1));
							appinfo.setTitle(xmlpullparser.getAttributeValue(2));

							// Attribute 4 is stored through setDate and also checked as an
							// installed package to set hidden; attribute 3 is not read.
							String packageName = xmlpullparser
									.getAttributeValue(4);

							appinfo.setDate(packageName);
							appinfo.setUrl(xmlpullparser.getAttributeValue(5));
							appinfo.setHidden(AppPrefs.isAppInstalled(context,
									packageName));

						} else if (tagName.equals("Down_URL")) {

							appinfo.setSummary(xmlpullparser
									.getAttributeValue(0));

						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("app")) {

							if (appinfo == null)
								break;
							int id = appinfo.getId();
							// The app ID must match a header code; otherwise the lookup gives null
							// and the add throws, which makes the load return false with config
							// null.
							ArrayList a = (ArrayList) config.getMap().get(id);
							a.add(appinfo);
						} else if (tagName.equals("version")) {
						}
						break;

					}
					eventType = xmlpullparser.next();
				}

				// The finally block closes the stream again and swallows any error from that
				// second close.
				input.close();

			} catch (Exception e) {
				e.printStackTrace();
				config = null;
				flag = false;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
					}
				}
			}
			return flag;
		}

	}

	/** The packages of the recommended apps that loadXmlConfig read. */
	public String[] getConfigPackages() {
		// Gathers the values stored through setDate, so it needs a successful loadXmlConfig first.
		ArrayList<String> names = new ArrayList<String>();
		for (ArrayList<EpgInfo> apps : config.getMap().values())
			for (EpgInfo app : apps)
				names.add(app.getDate());
		return names.toArray(new String[names.size()]);
	}

	public boolean addFavorites(ArrayList favoriteNames) {
		boolean flag = true;
		int i = AppConfig.thirdCode;
		// Files the local channel list under the thirdCode type and creates that type's ID, name,
		// entry and list on the first channel if it is absent. Each channel's logo becomes "D"
		// plus a counter that starts at 1 and advances only when a channel is added. Returns false
		// only when the local list is null.
		ArrayList arraylist = ConfigLoader.loadLocalChannelList();

		if (arraylist != null) {
			int index = 1;
			ArrayList arraylist2;
			for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
				ChannelInfo channel = (ChannelInfo) iterator.next();
				channel.setLogoUrl("D" + index);
				if (channelsByType.containsKey(i)) {
					ArrayList channels = (ArrayList) channelsByType.get(i);

					if (!channels.contains(channel)) {
						channels.add(channel);
						index++;

					}
				} else {

					typeIds.add(Integer.valueOf(i));
					typeNames.put(Integer.valueOf(i), MyApp.getInstance()
							.getString(R.string.diy_list_type_name));
					ItemRef localType = new ItemRef(i);
					localType.label = MyApp.getInstance().getString(R.string.diy_list_type_name);
					typeEntries.add(localType);
					arraylist2 = new ArrayList();
					arraylist2.add(channel);
					channelsByType.put(i, arraylist2);
					if (index == 1)
						index++;

				}
				// Local channels also join favourites when their ID is a stored favourite name.
				if (favoriteNames.contains(channel.getId())) {
					channel.setEnabled(true);
					updateFavorite(channel, true);
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	public boolean loadChannelData(Context context) {
		boolean flag = false;

		// A missing file is only logged, and the playlist is still built from whatever
		// ConfigLoader holds.
		String app_path = context.getApplicationInfo().dataDir;
		String filename = app_path + "/tvlist.so";

		try {
			ConfigLoader.parseChannelXml(context,
					new FileInputStream(filename));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		PlaylistData playlistInfo = ConfigLoader.buildPlayData(context);

		// Data is applied, and true returned, only when headers exist and the channel list is
		// non-empty.
		if (playlistInfo != null && playlistInfo.getHeaders() != null
				&& playlistInfo.getFavorites() != null
				&& playlistInfo.getFavorites().size() > 0) {
			applyServerData(context, playlistInfo);
			flag = true;
		}
		return flag;
	}

	/**
	 * 取播放地址
	 * 
	 * @return 如果成功，索引 0 为节目名，1 为地址
	 */
	public ArrayList getPlayUrl(Context context, ChannelInfo channelinfo,
			int position, UrlListener listener) {
		// Refreshes the time base first. Returns null when the channel or its item at position is
		// missing.
		ConfigLoader.updateTimeBase(context, listener);

		ProgramItem programItem = null;

		if (channelinfo != null) {
			programItem = channelinfo.getItem(position);

			if (programItem != null) {
				ArrayList lists = new ArrayList();

				// An empty name is stored as "" so the address stays at index 1.
				if (TextUtils.isEmpty(programItem.name)) {
					lists.add("");
				} else {
					lists.add(programItem.name);
				}

				if (TextUtils.isEmpty(programItem.url)) {

					// With no item URL, the channel note and position are logged and the queried
					// "geturl" state is returned as the address.
					debugLog.putState("sys" + channelinfo.getNote() + ";"
							+ position);

					debugLog.putState("build=");

					lists.add(debugLog.queryState("geturl"));

					return lists;

				} else {

					// The signature is the MD5 hex of signParams over the channel note, and it is
					// passed with server, src and position to build the address.
					String sign = ConfigLoader.md5Hex(ConfigLoader
							.signParams(channelinfo.getNote()));

					String playUrl = ConfigLoader.buildPlayUrl(programItem.url,
							server, channelinfo.getNote(), src, sign, position);

					lists.add(playUrl);
					return lists;

				}

			}

		}

		return null;

	}

	private synchronized void applyServerData(Context context,
			PlaylistData playlistinfo) {

		// Takes server and src from the playlist title and author and adopts its history, headers
		// and lookup as type IDs, names and order indexes. Favourites go first with an empty list,
		// and the app-list type built by loadShopList is appended. Entries are then built in
		// typeIds order and channels added. Exceptions are only printed, so the tables can be left
		// partly rebuilt.
		try {

			channelsByType = new HashMap();

			server = playlistinfo.getTitle();
			src = playlistinfo.getAuthor();

			debugLog.putState("server=" + server);
			debugLog.putState("src=" + src);
			debugLog.putState("ip="
					+ AppPrefs.getString2(context, "ip"));
			debugLog.putState("mac=" + DeviceUtil.getMacAddress());

			typeIds = playlistinfo.getHistory();
			typeNames = playlistinfo.getHeaders();
			orderIndexes = playlistinfo.getLookup();

			// Inserting at index 0 shifts every server type by one, so type index 0 means
			// favourites in isFavoriteEmpty and getNextChannel.
			typeIds.add(0, AppConfig.firstCode);
			typeNames.put(AppConfig.firstCode,
					context.getString(R.string.favorite_type_name));
			channelsByType.put(AppConfig.firstCode, new ArrayList());

			typeEntries = new ArrayList();

			try {
				typeIds.add(AppConfig.secondCode);
				typeNames.put(AppConfig.secondCode,
						context.getString(R.string.shop_list_type_name));
				channelsByType.put(AppConfig.secondCode, loadShopList());
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (Iterator iterator = typeIds.iterator(); iterator.hasNext();) {
				Integer k = (Integer) iterator.next();
				ItemRef itemref = new ItemRef();
				itemref.id = k.intValue();
				itemref.label = (String) typeNames.get(k.intValue());
				// Entries are matched by label, so the favourites entry is moved to the front of
				// typeEntries.
				if (itemref.label.equals(context
						.getString(R.string.favorite_type_name))) {
					typeEntries.add(0, itemref);
				} else if (itemref.label.equals(context
						.getString(R.string.shop_list_type_name))) {
					itemref = new ItemRef();
					itemref.id = AppConfig.secondCode;
					itemref.label = context
							.getString(R.string.shop_list_type_name);
					typeEntries.add(itemref);
				} else {
					typeEntries.add(itemref);
				}
			}

			addChannels(context, playlistinfo.getFavorites());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Builds one single-item channel per installed app map: its ID comes from "title", its logo is
	// "S"+i+"1" (S01, S11 and so on), and its one ProgramItem at position 0 holds the map's "url".
	private ArrayList loadShopList() {

		ArrayList shopList = new ArrayList();

		int i = 0;

		Iterator it = AppPrefs.installedApps.iterator();
		while (it.hasNext()) {

			ChannelInfo channelinfo = new ChannelInfo();
			HashMap hashmap = (HashMap) it.next();

			channelinfo.setId((String) hashmap.get("title"));

			channelinfo.setLogoUrl("S" + i + "1");

			ArrayList items = new ArrayList();

			ProgramItem programItem = new ProgramItem();

			programItem.title = "";
			programItem.position = 0;
			programItem.url = (String) hashmap.get("url");
			Log.i("Alden", "shop url ==" + programItem.url);
			items.add(programItem);

			channelinfo.setItems(items);
			channelinfo.setIndex(items.size());

			shopList.add(channelinfo);

			i++;

		}

		return shopList;

	}

	public ArrayList getTypeEntries() {
		return typeEntries;
	}

	public int groupOf(int i) {
		// The unsigned shift drops the low 12 bits: 0x3005 gives type 3.
		return i >>> 0xc;
	}

	public int itemOf(int i) {
		// Keeps the low 12 bits: 0x3005 gives channel 5.
		return i & 0xfff;
	}

	/** 位置编码：高位为类型索引，低 12 位为频道索引 */
	public int encodePosition(int i, int j) {
		// Channel indexes must stay below 4096 or they spill into the type bits;
		// encodePosition(3,5) is 0x3005, which is 12293.
		return j | i << 0xc;
	}

	public String getServer() {
		return server;
	}

	public ArrayList getChannels(int i) {
		// i is a type index mapped through typeIds. An index past the end is used directly as a
		// type ID, and a negative i or missing typeIds falls back to ID 1.
		int k = i;
		if (typeIds != null && i > -1) {

			if (i < typeIds.size()) {
				k = ((Integer) typeIds.get(i)).intValue();
			}
		} else {
			k = 1;
		}
		return (ArrayList) channelsByType.get(Integer.valueOf(k));
	}

	public ArrayList getTypeChannels(int i) {
		return (ArrayList) channelsByType.get(Integer.valueOf(i));
	}

	public int getLastPosition() {
		// Treats getTypeCount()-1 as the last type index and returns its last channel index, which
		// is 0 when there is no list and -1 when the list is empty.
		int j = getTypeCount() - 1;

		int k = -1;
		if (typeIds != null && j < typeIds.size()) {
			k = ((Integer) typeIds.get(j)).intValue();
		}

		ArrayList arraylist = (ArrayList) channelsByType.get(Integer
				.valueOf(k));

		return arraylist == null ? 0 : arraylist.size() - 1;
	}

	public int indexOfType(int i) {
		return typeIds != null ? typeIds.indexOf(Integer.valueOf(i)) : -1;
	}

	public ChannelInfo getNextChannel(int i, int j, boolean flag) {
		int k = 1;
		// Steps one channel forward when flag is true, otherwise back, crossing type boundaries.
		// Landing on type 0 while favourites are empty, or a result of -1, sends a forward step to
		// channel 0 of type index 1 and a backward step to the last channel of the last type.
		int l = getRelativePosition(i, j, flag ? 1 : -1);
		i = groupOf(l);
		j = itemOf(l);
		if ((i != 0 || !isFavoriteEmpty()) && l != -1) {
			k = i;
		} else {
			if (flag) {
				j = 0;
			} else {
				k = getTypeCount() - 1;
				j = getLastPosition();
			}
		}
		return getChannel(k, j);
	}

	public ChannelInfo getChannel(int i, int j) {
		ArrayList arraylist = getChannels(i);
		if (arraylist != null && arraylist.size() > j && j >= 0) {
			return (ChannelInfo) arraylist.get(j);
		} else {
			return null;
		}
	}

	// Wraps by one step only: (5,5) gives 0, (-1,5) gives 4, and (7,5) also gives 0.
	private static int wrapIndex(int i, int j) {
		if (i >= j) {
			i = 0;
		} else if (i < 0) {
			i = j - 1;
		}
		return i;
	}

	public int positionOfChannelId(int i) {
		// Returns the packed position of the first channel, in typeIds order, whose logo string
		// parses to i; i=12 found at type 2, index 4 gives 8196. Logos that do not parse, such as
		// "D1" or "S01", throw inside the try and are skipped. With no match the result is type 1,
		// channel 0.
		byte byte0 = 1;
		if (typeIds != null) {
			int l1 = typeIds.size();
			int i1 = 0;
			while (i1 < l1) {
				ArrayList arraylist = getChannels(i1);
				if (arraylist != null) {
					int i3 = arraylist.size();
					int j3 = 0;
					while (j3 < i3) {
						try {
							ChannelInfo channelinfo = (ChannelInfo) arraylist
									.get(j3);
							if (Integer.valueOf(channelinfo.getLogoUrl())
									.intValue() == i)
								return encodePosition(i1, j3);
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						j3++;
					}
				}
				i1++;
			}
		}
		return encodePosition(byte0, 0);
	}

	public int positionOf(ChannelInfo channelinfo) {
		if (channelinfo == null) {
			return -1;
		}
		// Tries the channel's tags in order and returns the first type in typeIds whose list holds
		// an equal channel. It falls back to 0, meaning type 0 channel 0, and a null channel gives
		// -1.
		String as[] = channelinfo.getTags();
		int i = as.length;
		int j = 0;

		int k;
		do {
			if (j >= i)
				break;
			int l = Integer.valueOf(as[j]).intValue();
			if (typeIds.contains(Integer.valueOf(l))) {
				ArrayList arraylist = (ArrayList) channelsByType.get(Integer
						.valueOf(l));
				int i1 = arraylist.size();
				k = 0;
				do {
					if (k >= i1) {
						break;
					}
					if (channelinfo.equals((ChannelInfo) arraylist.get(k)))
						return encodePosition(
								typeIds.indexOf(Integer.valueOf(l)), k);
					k++;
				} while (true);
			}
			j++;
		} while (true);
		k = encodePosition(0, 0);
		return k;
	}

	public int positionOfItem(ChannelInfo channelinfo) {
		if (channelinfo != null) {
			// Searches every list in HashMap order and returns -1 when the channel is null or not
			// found.
			Iterator iterator = channelsByType.keySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				Integer k = (Integer) iterator.next();
				ArrayList arraylist = (ArrayList) channelsByType.get(k);
				int i = arraylist.size();
				for (int j = 0; j < i; j++) {
					if (channelinfo.equals((ChannelInfo) arraylist.get(j)))
						return encodePosition(
								typeIds.indexOf(Integer.valueOf(k.intValue())),
								j);
				}

			} while (true);
		}

		return -1;
	}

	public int normalizePosition(int i, int j) {
		// Wraps the type index by the typeIds count. If the type changed, the channel resets to 0;
		// otherwise it wraps against that list's size. With 4 types, (4,9) gives type 0 channel 0,
		// and (2,-1) on a 10-channel type gives (2,9).
		int k = wrapIndex(i, typeIds.size());
		int i1 = getChannels(k) != null ? getChannels(k).size() : 0;
		int j1;
		if (k == i)
			j1 = wrapIndex(j, i1);
		else
			j1 = 0;
		return encodePosition(k, j1);
	}

	public int getPositionByOrder(int i, int j) {
		byte byte0 = 1;
		// After wrapping i into the order array, a mapped entry selects its type's index. An
		// unlisted type gives -1, which normalizePosition turns into the last type at channel 0.
		// Entry 8 with no mapping selects the app-list type, and any other entry selects type
		// index 1.
		String as[] = MyApp.getInstance().getResources()
				.getStringArray(R.array.live_tv_order_entries);
		i = wrapIndex(i, as.length);
		int group = byte0;
		int k;
		if (orderIndexes.containsKey(as[i])) {
			k = ((Integer) orderIndexes.get(as[i])).intValue();
			group = typeIds.indexOf(Integer.valueOf(k));
		} else if (i == 8) {
			k = 1;
			for (int l = 0; l < typeIds.size(); l++) {
				if (AppConfig.secondCode.equals(typeIds.get(l)))
					k = l;
			}

			if (k != -1)
				group = k;
		}
		return normalizePosition(group, j);
	}

	public int getRelativePosition(int i, int j, int k) {
		byte byte0 = 0;
		// Adds k to j. A missing or empty list gives 0. Passing the end moves to the next type's
		// channel 0, and going before the start moves to the previous type's last channel, wrapped
		// by the map's size. (2,9,+1) on a 10-channel type gives 0x3000.
		j += k;
		ArrayList arraylist = getChannels(i);
		if (arraylist == null || arraylist.size() == 0) {
			j = byte0;
		} else {
			if (j == arraylist.size()) {
				i = wrapIndex(i + 1, channelsByType.size());
				j = 0;
			}

			if (j == -1) {
				i = wrapIndex(i - 1, channelsByType.size());
				ArrayList arraylist1 = getChannels(i);
				if (arraylist1 == null) {
					return byte0;
				}
				j = arraylist1.size() - 1;
			}

			j = encodePosition(i, j);
		}
		return j;
	}

	public boolean isFavoriteEmpty() {
		// Type index 0 is favourites after applyServerData.
		return getChannels(0) == null || getChannels(0).size() <= 0;
	}

	private void updateFavorite(ChannelInfo channelinfo, boolean flag) {
		// An enabled channel is added once to favourites, and a missing favourites type is
		// appended to typeIds and named without a typeEntries item. A disabled channel is removed
		// only when flag is false; the load path passes true.
		if (channelinfo.isEnabled()) {
			int i = AppConfig.firstCode;
			if (channelsByType.containsKey(i)) {
				ArrayList arraylist = (ArrayList) channelsByType.get(i);

				if (!arraylist.contains(channelinfo)) {
					arraylist.add(channelinfo);
				}
			} else {

				typeIds.add(Integer.valueOf(i));
				typeNames.put(Integer.valueOf(i), MyApp.getInstance()
						.getString(R.string.favorite_type_name));
				ArrayList arraylist1 = new ArrayList();
				arraylist1.add(channelinfo);
				channelsByType.put(i, arraylist1);
			}
		} else if (!flag) {
			((ArrayList) channelsByType.get(AppConfig.firstCode))
					.remove(channelinfo);
			removeEmptyTypes();
		}
	}

	public int recordPlay(Context context, ChannelInfo channelinfo) {
		// Toggles the favourite flag, updates the favourites list and saves on a background
		// ItemSaveThread. Returns -1 while the favourites type exists, otherwise the channel's
		// position.
		channelinfo.toggleEnabled();
		updateFavorite(channelinfo, false);
		ItemSaveThread itemsavethread = new ItemSaveThread(this, channelinfo);
		itemsavethread.start();
		boolean flag = typeIds.contains(AppConfig.firstCode);
		int i = -1;
		if (!flag) {
			i = positionOf(channelinfo);
		}
		return i;
	}

	public void setChannelName(int i, int j, String s) {
		// i is a type index and j a channel index. The path is set on the channel, and the record
		// is saved with the type ID rather than the index.
		ChannelInfo channelinfo = getChannel(i, j);
		if (channelinfo != null) {
			Integer integer = (Integer) typeIds.get(i);
			channelinfo.setPath(s);
			ChannelStore.getInstance().savePlayRecord(channelinfo,
					integer.intValue(), j, s);
		}
	}

	public ExtendedChannelInfo getPlaylistSettings(
			Context context) {
		return ChannelStore.getInstance().getLastPlayedChannel();
	}

	public String getSrc() {
		return src;
	}

	public ListInfo getEpg(String key) {
		return (ListInfo) epgCache.get(key);
	}

	public void putEpg(String key, ListInfo val) {
		epgCache.put(key, val);
	}

	// Same check as hasNoEpg.
	@SuppressLint("SimpleDateFormat")
	public boolean isEpgMissing(String id) {
		return (ListInfo) epgCache.get(id) == null;
	}

	public boolean hasNoEpg(String key) {
		return epgCache.get(key) == null;
	}

	/**
	 * 更新 EPG 的文字显示
	 */
	public boolean updateEpgText(String id, int hour, int minute) {
		// Needs a cached entry for id. Each item's name is parsed into [hour, minute]. With fewer
		// than two items, both lines get the no-EPG text and true is returned. Otherwise each item
		// that has started becomes the current line, and the first later one becomes next. At
		// 20:15 with 19:00, 20:00 and 21:00, current is 20:00 and next is 21:00. If the first item
		// is already in the future, the prefix stays as the list name.
		ListInfo listinfo = (ListInfo) epgCache.get(id);
		ArrayList arraylist = listinfo.getItems();
		String s = listinfo.getName();
		listinfo.getSuffix();
		String s1;
		if (arraylist == null || arraylist.size() < 2) {
			s = (new StringBuilder()).append(nowPlayTitle).append(" ")
					.append(noEpgTitle).toString();
			s1 = (new StringBuilder()).append(nextPlayTitle).append(" ")
					.append(noEpgTitle).toString();
			listinfo.setPrefix(s);
			listinfo.setSuffix(s1);
			return true;
		}
		Iterator iterator = arraylist.iterator();

		while (iterator.hasNext()) {
			NameUrlPair p = (NameUrlPair) iterator.next();
			String s2 = p.getName();
			int ai[] = StyleUtils.parseIntPair(s2);
			// Strictly later than now means a later hour, or the same hour and a later minute, so
			// a programme starting this minute counts as current.
			if (ai[0] >= hour && (ai[0] != hour || ai[1] > minute)) {
				s1 = (new StringBuilder()).append(nextPlayTitle).append(s2)
						.append(" ").append(p.getUrl()).toString();
				listinfo.setPrefix(s);
				listinfo.setSuffix(s1);
				return true;
			}

			s = (new StringBuilder()).append(nowPlayTitle).append(s2)
					.append(" ").append(p.getUrl()).toString();
		}
		// the day's last programme is on and nothing follows it
		listinfo.setPrefix(s);
		listinfo.setSuffix(nextPlayTitle + " " + noEpgTitle);
		return false;

	}

	// Counts channel lists in the map, which can differ from the number of typeIds entries.
	public int getTypeCount() {
		return channelsByType.size();
	}
}
