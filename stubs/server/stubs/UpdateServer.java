// Stand-in for the app's update server (http://update.tvservice.example:10086/update/, where MainTask
// asks for a newer version and the update dialogs download it). It answers from the packages it is
// given, by product and version:
//   GET /update/index.php?product=P&version=V
//        {"pack":[{"version":"V","target":"<T>","md5":"<md5 of the file of T>","msg":["<note>",..],
//        "url":"http://<host>/update/apk/<P>-<T>.apk"}]} where T is the newest version of P it holds
//        above V (versions compare number by number), else {"pack":[]}
//   GET /update/apk/<P>-<T>.apk   that package file
// Other paths give 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer extends LoopbackServer {

	public static final int PORT = 10086;

	/** "P-T" to the package file, and to its release notes. */
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String[]> notes = new LinkedHashMap<String, String[]>();

	/** Holds the package file of version T of product P (replacing one of that version). */
	public synchronized UpdateServer pack(String product, String version, byte[] apk, String... releaseNotes) {
		files.put(product + "-" + version, apk);
		notes.put(product + "-" + version, releaseNotes);
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		if (path.equals("/update/index.php")) {
			String product = params.getOrDefault("product", "") + "-";
			String asked = params.getOrDefault("version", "");
			String newest = asked;
			for (String key : files.keySet())
				if (key.startsWith(product) && UpgradeServer.compare(key.substring(product.length()), newest) > 0)
					newest = key.substring(product.length());
			StringBuilder json = new StringBuilder("{\"pack\":[");
			if (!newest.equals(asked)) {
				String key = product + newest;
				json.append("{\"version\":\"").append(asked).append("\",\"target\":\"").append(newest)
						.append("\",\"md5\":\"").append(ChannelServer.md5(files.get(key))).append("\",\"msg\":[");
				String[] lines = notes.get(key);
				for (int i = 0; i < lines.length; i++)
					json.append(i > 0 ? "," : "").append('"').append(lines[i].replace("\"", "\\\"")).append('"');
				json.append("],\"url\":\"http://").append(ex.getRequestHeaders().getFirst("Host"))
						.append("/update/apk/").append(key).append(".apk\"}");
			}
			reply(ex, 200, json.append("]}").toString());
		} else if (path.startsWith("/update/apk/") && path.endsWith(".apk")
				&& files.containsKey(path.substring(12, path.length() - 4))) {
			reply(ex, 200, files.get(path.substring(12, path.length() - 4)));
		} else {
			reply(ex, 404, "");
		}
	}
}
