// Stand-in for the app's channel server, which com.live.net.ConfigLoader reaches at
// http://stream-host.example:10086/live/ (the list's play server is the same host). It answers from
// a data folder, by default stubs/server/data/channel:
//   GET /live/info            "version=<md5 of tvlist.xml>" and "time=<now, epoch seconds>" lines
//   GET /live/tvlist          tvlist.xml: <tvlist server="<play server, ending in />" src="..."> with
//                             <type id="1" name="..."/> in menu order, then
//                             <channel name="..." num="..." pid="..." types="<type ids, comma separated>">
//                             holding <source url="..." agent="<user agent>" title="..."/> in order.
//                             A source url without a scheme is a path on the play server.
//   GET /live/epg?pid=P       epg/P.xml: <epg pid="P" date="..."> with <item time="HH:mm" title="..."/>
//   GET /live/qr              qr.xml: <qrlist> with <qr channel="<app channel>" icon="<url>"
//                             control="0|1" version="<app version the icon is limited to>"/>
//   GET /live/note            note.txt: "text=<marquee note>" and "highlight=<pattern shown in colour>"
//   GET /live/play/F?pid=P&src=S&tn=N&tm=T&sign=G
//                             media/F when G = md5("pid=P&tm=T"), else 403
//   GET /live/engine?pid=P&src=S&tn=N
//                             media/P.wav, for a source without an address: the address that
//                             libtvlive's engine (ShadowCOM) builds for channel P's source N
//   GET /media/F              media/F, for ordinary http sources
//   GET /jump/F               302 to /media/F, for jump:// sources
//   GET /live/taobao.php?tm=T&id=F&key=K
//                             the address of /media/F as text, for wasu_p2p://F sources, when
//                             K = md5("tm=T" + "id=F"), else 403
// Missing files give 404. diy_list.txt beside them is a local list ("name,url" lines) for tests to
// put into external storage, where the app reads it.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ChannelServer extends LoopbackServer {

	public static final int PORT = 10086;

	private final File data;

	public ChannelServer() {
		this(new File("stubs/server/data/channel"));
	}

	public ChannelServer(File data) {
		this.data = data;
	}

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		if (path.equals("/live/info")) {
			File list = new File(data, "tvlist.xml");
			if (!list.isFile()) {
				reply(ex, 404, "");
				return;
			}
			reply(ex, 200, "version=" + md5(Files.readAllBytes(list.toPath())) + "\ntime="
					+ System.currentTimeMillis() / 1000 + "\n");
		} else if (path.equals("/live/tvlist")) {
			replyFile(ex, data, "tvlist.xml");
		} else if (path.equals("/live/epg")) {
			replyFile(ex, data, "epg/" + params.get("pid") + ".xml");
		} else if (path.equals("/live/qr")) {
			replyFile(ex, data, "qr.xml");
		} else if (path.equals("/live/note")) {
			replyFile(ex, data, "note.txt");
		} else if (path.startsWith("/live/play/")) {
			String signed = "pid=" + params.get("pid") + "&tm=" + params.get("tm");
			if (md5(signed.getBytes(StandardCharsets.UTF_8)).equals(params.get("sign")))
				replyFile(ex, data, "media/" + path.substring(11));
			else
				reply(ex, 403, "bad sign");
		} else if (path.equals("/live/engine")) {
			replyFile(ex, data, "media/" + params.get("pid") + ".wav");
		} else if (path.equals("/live/taobao.php")) {
			String signed = "tm=" + params.get("tm") + "id=" + params.get("id");
			if (md5(signed.getBytes(StandardCharsets.UTF_8)).equals(params.get("key"))
					&& new File(data, "media/" + params.get("id")).isFile())
				reply(ex, 200, "http://stream-host.example:" + PORT + "/media/" + params.get("id"));
			else
				reply(ex, 403, "");
		} else if (path.startsWith("/media/")) {
			replyFile(ex, data, "media/" + path.substring(7));
		} else if (path.startsWith("/jump/") && new File(data, "media/" + path.substring(6)).isFile()) {
			ex.getResponseHeaders().set("Location", "http://stream-host.example:" + PORT + "/media/" + path.substring(6));
			reply(ex, 302, "");
		} else {
			reply(ex, 404, "");
		}
	}

	static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
