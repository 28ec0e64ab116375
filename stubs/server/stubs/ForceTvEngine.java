// Stand-in for the ForceTV P2P engine that libforcetv starts on port 9906 (the native library can't
// be had; its stand-in ShadowForceTV starts this one with listen). It takes cmd.xml?cmd=switch_chan to join a channel and then serves that channel
// at /<id>.ts with the bytes it was given for it.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class ForceTvEngine extends LoopbackServer {

	/** Channel id to the MPEG-TS bytes that the P2P swarm would deliver. */
	private final Map<String, byte[]> swarm = new HashMap<String, byte[]>();
	private String joined;

	public ForceTvEngine channel(String id, byte[] ts) {
		swarm.put(id, ts);
		return this;
	}

	/** Listens as the native engine does, on every IPv4 address: ForceTV looks for 0.0.0.0:<port> in netstat. */
	public ForceTvEngine listen(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 16);
		server.createContext("/", this);
		server.start();
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		if (path.equals("/cmd.xml")) {
			if (!"switch_chan".equals(params.get("cmd")) || !swarm.containsKey(params.get("id"))) {
				reply(ex, 200, "<result>fail</result>");
				return;
			}
			joined = params.get("id");
			reply(ex, 200, "<result>ok</result>");
		} else if (path.endsWith(".ts") && path.substring(1, path.length() - 3).equals(joined)) {
			reply(ex, 200, swarm.get(joined));
		} else {
			reply(ex, 404, "");
		}
	}
}
