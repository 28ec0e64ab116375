package com.live.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.live.activity.ChannelManager;
import com.live.callback.SourceIndexListener;
import com.live.callback.UrlListener;
import com.live.model.ChannelInfo;
import com.live.model.ListInfo;
import com.live.model.NameUrlPair;
import com.live.model.PlaylistData;
import com.live.model.ProgramDetail;
import com.live.model.ProgramItem;
import com.live.util.AppConfig;
import com.live.util.AppPrefs;
import com.live.util.HttpStreamClient;
import com.live.util.Md5Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * Client of the channel server. Its replies:
 * <ul>
 * <li>live/info: "version=&lt;channel list version&gt;" and "time=&lt;server time, epoch seconds&gt;" lines;</li>
 * <li>live/tvlist: the channel list, &lt;tvlist server="&lt;play server, ending in /&gt;" src=".."&gt; with
 * &lt;type id=".." name=".."/&gt; in menu order and &lt;channel name=".." num=".." pid=".." types="&lt;type ids,
 * comma separated&gt;"&gt; holding &lt;source url=".." agent="&lt;user agent&gt;" title=".."/&gt;;</li>
 * <li>live/epg?pid=..: &lt;epg pid=".." date=".."&gt; with &lt;item time="HH:mm" title=".."/&gt; in time order;</li>
 * <li>live/qr: &lt;qrlist&gt; with &lt;qr channel="&lt;app channel&gt;" icon="&lt;url&gt;" control="0|1"
 * version="&lt;app version the icon is for&gt;"/&gt;;</li>
 * <li>live/note: "text=&lt;marquee note&gt;" and "highlight=&lt;pattern of the part shown in colour&gt;" lines.</li>
 * </ul>
 * A source url without a scheme is a path on the list's play server; it plays signed with the
 * server time. The local list is "name,url" lines; lines of one name are that channel's sources.
 */
public class ConfigLoader {
	private static final String SERVER = "http://stream-host.example:10086/live/";
	private static final int TIMEOUT = 10000;

	private static String serverVersion = "";
	/** Difference of the server's clock to ours, in seconds. */
	private static long timeOffset = 0;
	/** The server time that play addresses are signed with. */
	private static String timeBase = "";
	/** The list read by parseChannelXml, handed out once by buildPlayData. */
	private static PlaylistData parsed;

	public static String md5Hex(String text) {
		return Md5Util.md5(text);
	}

	/**
	 * Asks the server for the channel list version and its time; reports launch steps 1, 3 and 5.
	 * Returns "" when the server cannot be reached.
	 */
	public static String refreshServerInfo(Context context, SourceIndexListener listener) {
		listener.onIndexSelected(1);
		Properties info = fetchProperties(SERVER + "info");
		listener.onIndexSelected(3);
		if (info == null)
			return "";
		setServerTime(info.getProperty("time"));
		serverVersion = info.getProperty("version", "");
		listener.onIndexSelected(5);
		return serverVersion;
	}

	/** Whether the version differs from that of the last downloaded list. */
	public static boolean isNewXmlVersion(Context context, String version) {
		return !version.equals(context.getSharedPreferences("privinor_livetv", Context.MODE_PRIVATE)
				.getString("live_data", null));
	}

	/** Downloads the channel list to path and records its version. */
	public static boolean downloadChannelXml(Context context, String path) {
		String list = HttpStreamClient.fetchString(SERVER + "tvlist", TIMEOUT);
		if (TextUtils.isEmpty(list))
			return false;
		File file = new File(path);
		File part = new File(path + ".part");
		try {
			FileOutputStream out = new FileOutputStream(part);
			out.write(list.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (!part.renameTo(file))
			return false;
		context.getSharedPreferences("privinor_livetv", Context.MODE_PRIVATE).edit()
				.putString("live_data", serverVersion).commit();
		return true;
	}

	/** Reads a channel list; buildPlayData hands it out. The stream is closed. */
	public static void parseChannelXml(Context context, InputStream in) {
		parsed = null;
		try {
			PlaylistData data = new PlaylistData();
			ChannelInfo channel = null;
			ArrayList<ProgramItem> items = null;
			for (HashMap<String, String> tag : readTags(in)) {
				String name = tag.get("");
				if ("tvlist".equals(name)) {
					data.setTitle(tag.get("server"));
					data.setAuthor(tag.get("src"));
				} else if ("type".equals(name)) {
					Integer id = Integer.valueOf(tag.get("id"));
					data.getHistory().add(id);
					data.getHeaders().put(id, tag.get("name"));
					data.getLookup().put(tag.get("name"), id);
				} else if ("channel".equals(name)) {
					channel = new ChannelInfo();
					channel.setId(tag.get("name"));
					channel.setLogoUrl(tag.get("num"));
					channel.setNote(tag.get("pid"));
					channel.setTags(tag.get("types").split(","));
					items = new ArrayList<ProgramItem>();
					channel.setItems(items);
					data.getFavorites().add(channel);
				} else if ("source".equals(name)) {
					ProgramItem item = new ProgramItem().setUrl(tag.get("url"));
					item.name = tag.get("agent");
					item.title = tag.get("title");
					addItem(channel, items, item);
				}
			}
			parsed = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The list parseChannelXml read last, or null; each list is handed out once. */
	public static PlaylistData buildPlayData(Context context) {
		PlaylistData data = parsed;
		parsed = null;
		return data;
	}

	/** Channels of the local list file, or null when there is none. */
	public static ArrayList<ChannelInfo> loadLocalChannelList() {
		String path = AppPrefs.findExistingFile(AppConfig.diyFileNames);
		if (path == null)
			return null;
		LinkedHashMap<String, ChannelInfo> channels = new LinkedHashMap<String, ChannelInfo>();
		HashMap<String, ArrayList<ProgramItem>> sources = new HashMap<String, ArrayList<ProgramItem>>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				String[] pair = line.replace("，", ",").split(",", 2);
				if (pair.length < 2 || pair[0].trim().isEmpty() || pair[1].trim().isEmpty())
					continue;
				String name = pair[0].trim();
				if (!channels.containsKey(name)) {
					ChannelInfo channel = new ChannelInfo();
					channel.setId(name);
					channel.setTags(new String[] { String.valueOf(AppConfig.thirdCode) });
					sources.put(name, new ArrayList<ProgramItem>());
					channel.setItems(sources.get(name));
					channels.put(name, channel);
				}
				addItem(channels.get(name), sources.get(name), new ProgramItem().setUrl(pair[1].trim()));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new ArrayList<ChannelInfo>(channels.values());
	}

	private static void addItem(ChannelInfo channel, ArrayList<ProgramItem> items, ProgramItem item) {
		item.position = items.size();
		items.add(item);
		channel.setIndex(items.size());
	}

	/** Takes the server time for signing; reports it to the listener, or "" when it is unknown. */
	public static void updateTimeBase(Context context, UrlListener listener) {
		Properties info = fetchProperties(SERVER + "info");
		if (info != null)
			setServerTime(info.getProperty("time"));
		timeBase = String.valueOf(System.currentTimeMillis() / 1000 + timeOffset);
		if (listener != null)
			listener.onUrlSelected(info != null ? timeBase : "");
	}

	private static void setServerTime(String time) {
		try {
			timeOffset = Long.parseLong(time) - System.currentTimeMillis() / 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/** What a channel's play address is signed over: its pid and the time base. */
	public static String signParams(String note) {
		return "pid=" + note + "&tm=" + timeBase;
	}

	/**
	 * The address a source plays from: an address with a scheme as it is, a path on the play
	 * server with the channel, list source, source index, time base and signature.
	 */
	public static String buildPlayUrl(String url, String server, String note, String src, String sign, int index) {
		if (url.contains("://"))
			return url;
		return server + url + (url.contains("?") ? "&" : "?") + "pid=" + Uri.encode(note) + "&src="
				+ Uri.encode(src) + "&tn=" + index + "&tm=" + timeBase + "&sign=" + sign;
	}

	/** Fetches a channel's programme guide into the manager, under the channel's pid. */
	public static boolean downloadInto(ChannelManager manager, String url) {
		String text = HttpStreamClient.fetchString(url, TIMEOUT);
		if (TextUtils.isEmpty(text))
			return false;
		try {
			ListInfo epg = new ListInfo();
			ArrayList<NameUrlPair> items = new ArrayList<NameUrlPair>();
			String pid = null;
			for (HashMap<String, String> tag : readTags(new ByteArrayInputStream(text.getBytes("UTF-8")))) {
				if ("epg".equals(tag.get(""))) {
					pid = tag.get("pid");
				} else if ("item".equals(tag.get(""))) {
					items.add(new NameUrlPair(tag.get("time"), tag.get("title")));
				}
			}
			if (pid == null)
				return false;
			epg.setItems(items);
			manager.putEpg(pid, epg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The channel QR icons; empty when the list cannot be had. */
	public static ArrayList<ProgramDetail> fetchQrCodeList(Context context) {
		ArrayList<ProgramDetail> list = new ArrayList<ProgramDetail>();
		String text = HttpStreamClient.fetchString(SERVER + "qr", TIMEOUT);
		if (TextUtils.isEmpty(text))
			return list;
		try {
			for (HashMap<String, String> tag : readTags(new ByteArrayInputStream(text.getBytes("UTF-8")))) {
				if ("qr".equals(tag.get(""))) {
					ProgramDetail detail = new ProgramDetail();
					detail.setName(tag.get("channel"));
					detail.setRemark(tag.get("icon"));
					detail.setEnabled("1".equals(tag.get("control")));
					detail.setAddress(tag.get("version"));
					list.add(detail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Fetches the marquee note into AppConfig.updateUrl and its highlight into updateVersion. */
	public static void fetchNoteAsync(Context context, SourceIndexListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Properties note = fetchProperties(SERVER + "note");
				if (note != null) {
					AppConfig.updateVersion = note.getProperty("highlight", "");
					AppConfig.updateUrl = note.getProperty("text", "");
				}
			}
		}).start();
	}

	private static Properties fetchProperties(String url) {
		String text = HttpStreamClient.fetchString(url, TIMEOUT);
		if (text == null)
			return null;
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			return null;
		}
		return properties;
	}

	/** The start tags of an XML document in order: each its name under "" and its attributes. */
	private static ArrayList<HashMap<String, String>> readTags(InputStream in) throws Exception {
		ArrayList<HashMap<String, String>> tags = new ArrayList<HashMap<String, String>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				HashMap<String, String> tag = new HashMap<String, String>();
				tag.put("", parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++)
					tag.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				tags.add(tag);
			}
		} finally {
			in.close();
		}
		return tags;
	}
}
