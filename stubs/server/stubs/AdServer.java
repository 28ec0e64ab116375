// Stand-in for the ad server that the ad XML names: it serves the ad pictures it is given and takes
// the SDK's ad reports.
//   GET /img/<name>   the picture
//   GET /report?sessionid=S&reportvalue=R&rttype=1|2&playpos=MS&duration=MS   kept in reports
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer extends LoopbackServer {

	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public AdServer image(String name, byte[] data) {
		images.put(name, data);
		return this;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		if (path.equals("/report") && params.containsKey("rttype")) {
			reports.add(params);
			reply(ex, 200, "ok");
		} else if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
			reply(ex, 200, images.get(path.substring(5)));
		} else {
			reply(ex, 404, "");
		}
	}
}
