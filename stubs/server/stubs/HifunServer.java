// Stand-in for the hifuntv live interface (http://interface.hifuntv.com/, which can't be had): a
// channel's address is an XML file, GET /live/<id>.xml, answered from the channels it is given as
// <playlist><media url="<play address>"/></playlist>; an unknown channel gives 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HifunServer extends LoopbackServer {

	private final Map<String, String> channels = new HashMap<String, String>();

	public HifunServer channel(String id, String address) {
		channels.put(id, address);
		return this;
	}

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		String id = path.startsWith("/live/") && path.endsWith(".xml") ? path.substring(6, path.length() - 4) : "";
		if (channels.containsKey(id))
			reply(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><playlist><media url=\""
					+ channels.get(id).replace("&", "&amp;") + "\"/></playlist>");
		else
			reply(ex, 404, "");
	}
}
