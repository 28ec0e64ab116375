// Stand-in for the ads server (AppConfig.adsUrl, http://ads.streambox.example:10086/liveApk/Index?
// type=adslive&product=..) that AdsVersionCheckTask reads at launch, and for the ad video it names.
// It answers from the ad and the shop channels it is given:
//   GET /liveApk/Index   <ads><media version="<ad version>" path="http://<host>/video/ads.<type>"
//                        type="<type>"/> (when it holds an ad) <channels><channel title="<name>"
//                        url="<address>"/>..</channels></ads>
//   GET /video/ads.<type>  the ad video; with "Range: bytes=N-" the bytes from N on (206), 416 when
//                        N is at or past the end; always whole (200) once wholeOnly is set
// Other paths give 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdsServer extends LoopbackServer {

	public static final int PORT = 10086;

	private String version, type;
	private byte[] video;
	/** Answers as a server that ignores the Range header. */
	public volatile boolean wholeOnly;
	private final Map<String, String> channels = new LinkedHashMap<String, String>();

	public synchronized AdsServer ad(String version, String type, byte[] video) {
		this.version = version;
		this.type = type;
		this.video = video;
		return this;
	}

	public synchronized AdsServer channel(String title, String url) {
		channels.put(title, url);
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		if (path.equals("/liveApk/Index")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ads>");
			if (video != null)
				xml.append("<media version=\"").append(version).append("\" path=\"http://")
						.append(ex.getRequestHeaders().getFirst("Host")).append("/video/ads.").append(type)
						.append("\" type=\"").append(type).append("\"/>");
			xml.append("<channels>");
			for (Map.Entry<String, String> channel : channels.entrySet())
				xml.append("<channel title=\"").append(channel.getKey()).append("\" url=\"")
						.append(channel.getValue().replace("&", "&amp;")).append("\"/>");
			reply(ex, 200, xml.append("</channels></ads>").toString());
		} else if (video != null && path.equals("/video/ads." + type)) {
			if (wholeOnly)
				reply(ex, 200, video);
			else
				replyRange(ex, video);
		} else {
			reply(ex, 404, "");
		}
	}
}
