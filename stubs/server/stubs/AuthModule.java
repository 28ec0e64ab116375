// Stand-in for the vendor's local auth module, a native daemon that StandardAuth copies from the
// assets and starts through com.vooleglib.MironoGLib (it can't be had). It runs as its own process
// (the asset stubs/assets/mironoauth starts it, with the conf copied beside it from
// stubs/assets/mironoauth.conf) and answers on 127.0.0.1 at the conf's port and md5port from its
// conf and the request:
//   GET /user    <user> with status, uid, hid, oemid, sid, portal, version, buildtime (UserParser);
//                portal is this module's /portal unless the conf names one
//   GET /portal  the service-URL directory, <UrlLists><UrlList type="T">address</UrlList>... for
//                each conf key url.T (UrlListParser)
//   GET /token   the session token, a hex MD5 (BaseApplication.getTokenWithPort asks the md5 port)
//   GET /play?mid&sid&fid&pid&playtype&downurl&mtype&adcache&ispid&coderate&mediumtype&epgid&cpid&
//       cdntype&adversion&viewtype   (AuthManager.getPlayUrl) the adxml
//                <adxml><playinfo><status/><resultdesc/><play_url/><pid/><cdntype/></playinfo>[adinfo]</adxml>.
//                Live (playtype 1000, time shift 1100, play back 1500): fid is the URL-encoded
//                "cdnType_channelkey", played from conf channel.<cdnType_channelkey> with the stime
//                and etime of the Base64 downurl added as parameters. Films: the Base64 downurl
//                decoded. Only a user of status 0 gets a play_url.
//   GET /query?reqinfo=<req><data>{"action":"query","mid":..}</data></req>&token=  the entitlement
//                check (PlayManager, PlayCheckInfoNewParser): refused without the session token;
//                else the products of film.<mid> as FilmProduct, order/pid/endtime from order.<pid>,
//                viewed/endtime from viewed.<mid> ("0" = yes, "1" = no).
// Conf (properties): port, md5port, status (default 0), uid, hid, oemid, sid, version, buildtime,
// portal, url.<type>=<address>, channel.<key>=<stream address>, film.<mid>=<pid>,<pid>..,
// product.<pid>=<name>,<fee>,<ptype>,<usefullife>, order.<pid>=<end time>, viewed.<mid>=<end time>,
// adinfo=<an <adinfo> element of the ad SDK, added to each play answer that has a play_url>.
// The /query target holds raw '<', '"' and '{', hence a RawLoopbackServer.
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AuthModule extends RawLoopbackServer {

	private static final String[] USER = { "uid", "hid", "oemid", "sid", "portal", "version", "buildtime" };
	private static final List<String> LIVE = Arrays.asList("1000", "1100", "1500");

	private final Properties conf;
	private final String token;

	AuthModule(Properties conf) {
		this.conf = conf;
		token = ChannelServer.md5((conf.getProperty("uid") + conf.getProperty("hid") + System.nanoTime()).getBytes(UTF_8));
	}

	/** args: the module's own path, its conf. */
	public static void main(String[] args) throws IOException {
		Launcher.exitWithParent();
		Properties conf = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(args[1]), UTF_8)) {
			conf.load(r);
		}
		AuthModule module = new AuthModule(conf);
		String port = conf.getProperty("port");
		module.start(Integer.parseInt(port));
		String md5port = conf.getProperty("md5port", port);
		if (!md5port.equals(port))
			module.start(Integer.parseInt(md5port));
		Launcher.ready();
	}

	@Override
	protected String serve(String host, String path, Map<String, String> p) {
		switch (path) {
		case "/user":
			return user();
		case "/portal":
			return urlList();
		case "/token":
			return token;
		case "/play":
			return play(p);
		case "/query":
			return query(p);
		default:
			return null;
		}
	}

	private String status() {
		return conf.getProperty("status", "0");
	}

	private String user() {
		StringBuilder x = new StringBuilder("<user>");
		tag(x, "status", status());
		for (String key : USER)
			tag(x, key, conf.getProperty(key,
					key.equals("portal") ? "http://127.0.0.1:" + conf.getProperty("port") + "/portal" : ""));
		return x.append("</user>").toString();
	}

	private String urlList() {
		StringBuilder x = new StringBuilder("<UrlLists>");
		for (String key : new TreeSet<String>(conf.stringPropertyNames())) {
			if (key.startsWith("url."))
				x.append("<UrlList type=\"").append(esc(key.substring(4))).append("\">")
						.append(esc(conf.getProperty(key))).append("</UrlList>");
		}
		return x.append("</UrlLists>").toString();
	}

	private String play(Map<String, String> p) {
		String address = null;
		String desc;
		if (!"0".equals(status())) {
			desc = "user not authenticated";
		} else if (LIVE.contains(p.get("playtype"))) {
			address = conf.getProperty("channel." + URLDecoder.decode(p.getOrDefault("fid", ""), UTF_8));
			Map<String, String> shift = LoopbackServer.params(decode64(p.get("downurl")));
			for (String key : new String[] { "stime", "etime" }) {
				if (address != null && shift.containsKey(key))
					address += (address.contains("?") ? "&" : "?") + key + "=" + shift.get(key);
			}
			desc = address == null ? "no such channel" : "ok";
		} else {
			address = decode64(p.get("downurl"));
			desc = address == null ? "no play address" : "ok";
		}
		StringBuilder x = new StringBuilder("<adxml><playinfo>");
		tag(x, "status", address == null ? "1" : "0");
		tag(x, "resultdesc", desc);
		if (address != null)
			tag(x, "play_url", address);
		tag(x, "pid", p.getOrDefault("pid", ""));
		tag(x, "cdntype", p.getOrDefault("cdntype", ""));
		x.append("</playinfo>").append(address == null ? "" : conf.getProperty("adinfo", ""));
		return x.append("</adxml>").toString();
	}

	private String query(Map<String, String> p) {
		Matcher m = Pattern.compile("\"mid\"\\s*:\\s*\"([^\"]*)\"").matcher(p.getOrDefault("reqinfo", ""));
		String mid = m.find() ? m.group(1) : "";
		String products = conf.getProperty("film." + mid);
		StringBuilder x = new StringBuilder("<PlayCheck>");
		if (!token.equals(p.get("token")) || products == null) {
			tag(x, "status", "1");
			tag(x, "resultdesc", products == null ? "no such film" : "token refused");
			return x.append("</PlayCheck>").toString();
		}
		tag(x, "status", "0");
		tag(x, "resultdesc", "ok");
		String ordered = null;
		for (String pid : products.split(",")) {
			if (ordered == null && conf.getProperty("order." + pid) != null)
				ordered = pid;
		}
		String viewed = conf.getProperty("viewed." + mid);
		tag(x, "order", ordered == null ? "1" : "0");
		if (ordered != null)
			tag(x, "pid", ordered);
		tag(x, "viewed", viewed == null ? "1" : "0");
		String end = ordered != null ? conf.getProperty("order." + ordered) : viewed;
		if (end != null)
			tag(x, "endtime", end);
		for (String pid : products.split(",")) {
			String[] v = Arrays.copyOf(conf.getProperty("product." + pid, "").split(",", -1), 4);
			x.append("<FilmProduct Pid=\"").append(esc(pid)).append("\" Name=\"").append(esc(v[0]))
					.append("\" Fee=\"").append(esc(v[1])).append("\" Ptype=\"").append(esc(v[2]))
					.append("\" UsefulLife=\"").append(esc(v[3])).append("\"/>");
		}
		return x.append("</PlayCheck>").toString();
	}

	private static String decode64(String s) {
		return s == null || s.isEmpty() ? null : new String(Base64.getMimeDecoder().decode(s), UTF_8);
	}

	private static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
