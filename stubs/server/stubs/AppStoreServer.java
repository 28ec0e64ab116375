// Stand-in for the app platform that the film panel's app prompt downloads from (message 8249:
// http://app.globenetworktv.com/interface/appplatform_Download_download.htm?..&packagename=P&..).
// It answers from the packages it is given:
//   GET /interface/appplatform_Download_download.htm?packagename=P   the APK of package P
// Other requests give 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppStoreServer extends LoopbackServer {

	public static final int PORT = 80;

	private final Map<String, byte[]> apks = new HashMap<String, byte[]>();

	public synchronized AppStoreServer apk(String packageName, byte[] apk) {
		apks.put(packageName, apk);
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		byte[] apk = apks.get(params.get("packagename"));
		if (path.equals("/interface/appplatform_Download_download.htm") && apk != null)
			reply(ex, 200, apk);
		else
			reply(ex, 404, "");
	}
}
