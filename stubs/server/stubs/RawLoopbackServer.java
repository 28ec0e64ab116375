// Base of the server stand-ins whose clients send raw '<', '"' or '{' in the request target (the
// auth module's /query, the EPG's movielist): the JDK HttpServer refuses those with 400, while a
// device's HTTP client escapes them. A plain socket server on 127.0.0.1, or on the address that
// stubs/hosts gives the host it is started for, that reads the request line and headers of GET
// requests and answers text; it may listen on several ports.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public abstract class RawLoopbackServer {

	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();

	public RawLoopbackServer start(int port) throws IOException {
		return start("127.0.0.1", port);
	}

	public RawLoopbackServer start(String host, int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 16, InetAddress.getByName(host));
		sockets.add(server);
		new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> answer(s)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
		return this;
	}

	public int port() {
		return sockets.get(0).getLocalPort();
	}

	public void stop() {
		for (ServerSocket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The text to answer with 200, or null for 404; host is the request's Host header. */
	protected abstract String serve(String host, String path, Map<String, String> params);

	private void answer(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
			String line = in.readLine();
			String host = "";
			for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
				if (h.toLowerCase().startsWith("host:"))
					host = h.substring(5).trim();
			}
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			int q = target.indexOf('?');
			String body = serve(host, q < 0 ? target : target.substring(0, q),
					LoopbackServer.params(q < 0 ? null : target.substring(q + 1)));
			byte[] data = body == null ? new byte[0] : body.getBytes(UTF_8);
			OutputStream out = s.getOutputStream();
			out.write(((body == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
					+ "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + data.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
			out.write(data);
		} catch (IOException | RuntimeException e) {
			System.err.println(getClass().getSimpleName() + ": " + e);
		}
	}
}
