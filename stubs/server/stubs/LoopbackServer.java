// Base of the server stand-ins: a JDK HttpServer on 127.0.0.1 at the port the app's code names.
// Tests and the start command run the stand-ins in-process; stubs/hosts maps the named hosts here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LoopbackServer implements HttpHandler {

	private HttpServer server;
	/** Each request as "METHOD path?query", in arrival order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public LoopbackServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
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
