// Base of the server stand-ins: a JDK HttpServer at the port the app's code names, on the loopback
// address that stubs/hosts gives the host (127.0.0.1 for start(port)). Tests and the start command
// run the stand-ins in-process; stand-ins on one address and port share it: start(host, port)
// answers that Host only, and start(port) the hosts no other stand-in there took.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LoopbackServer implements HttpHandler {

	/** The stand-ins on each shared address and port, by Host ("" for any host). */
	private static final Map<InetSocketAddress, Map<String, LoopbackServer>> HOSTS = new HashMap<InetSocketAddress, Map<String, LoopbackServer>>();
	private static final Map<InetSocketAddress, HttpServer> SERVERS = new HashMap<InetSocketAddress, HttpServer>();

	private HttpServer server;
	private String host = "";
	/** Each request as "METHOD path?query", in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public LoopbackServer start(int port) throws IOException {
		return start("", port);
	}

	public LoopbackServer start(String host, int port) throws IOException {
		synchronized (HOSTS) {
			this.host = host;
			// the host resolves through stubs/hosts
			InetSocketAddress address = new InetSocketAddress(host.isEmpty() ? "127.0.0.1" : host, port);
			server = port == 0 ? null : SERVERS.get(address);
			if (server == null) {
				server = HttpServer.create(address, 16);
				final InetSocketAddress bound = server.getAddress();
				server.createContext("/", new HttpHandler() {
					public void handle(HttpExchange ex) throws IOException {
						route(bound, ex);
					}
				});
				server.start();
				SERVERS.put(bound, server);
				HOSTS.put(bound, new HashMap<String, LoopbackServer>());
			}
			HOSTS.get(server.getAddress()).put(host, this);
		}
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Leaves the shared port; the last stand-in on it stops the HttpServer, outside the lock that route takes. */
	public void stop() {
		HttpServer last = null;
		synchronized (HOSTS) {
			if (server == null)
				return;
			Map<String, LoopbackServer> hosts = HOSTS.get(server.getAddress());
			if (hosts.get(host) == this)
				hosts.remove(host);
			if (hosts.isEmpty()) {
				HOSTS.remove(server.getAddress());
				SERVERS.remove(server.getAddress());
				last = server;
			}
			server = null;
		}
		if (last != null)
			last.stop(0);
	}

	private static void route(InetSocketAddress address, HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		LoopbackServer target;
		synchronized (HOSTS) {
			Map<String, LoopbackServer> hosts = HOSTS.get(address);
			target = hosts == null ? null : hosts.containsKey(host) ? hosts.get(host) : hosts.get("");
		}
		if (target != null)
			target.handle(ex);
		else {
			reply(ex, 404, "");
			ex.close();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
				+ (query == null ? "" : "?" + query));
		try {
			serve(ex, ex.getRequestURI().getPath(), params(query), body(ex));
		} catch (RuntimeException e) {
			reply(ex, 500, e.toString());
		} finally {
			ex.close();
		}
	}

	/** Answers one request; path without query, params decoded from the query. */
	protected abstract void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException;

	protected static void reply(HttpExchange ex, int code, String text) throws IOException {
		reply(ex, code, text.getBytes(StandardCharsets.UTF_8));
	}

	protected static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	/** The data whole (200), or from "Range: bytes=N-" on (206); 416 when N is at or past the end. */
	protected static void replyRange(HttpExchange ex, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
			if (from >= data.length) {
				reply(ex, 416, "");
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			reply(ex, 206, Arrays.copyOfRange(data, from, data.length));
		} else {
			reply(ex, 200, data);
		}
	}

	/** The file of that name in dir (200), or 404 when it is not there or the name leaves dir. */
	protected static void replyFile(HttpExchange ex, File dir, String name) throws IOException {
		File file = new File(dir, name);
		if (name.contains("..") || !file.isFile())
			reply(ex, 404, "");
		else
			reply(ex, 200, Files.readAllBytes(file.toPath()));
	}

	public static Map<String, String> params(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
