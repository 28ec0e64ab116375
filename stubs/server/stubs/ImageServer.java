// Stand-in for the app's image download server (http://download.example:8081/, where the launcher
// fetches its background tvbackgroup.png through ImageLoader2). GET /<name> answers the file of that
// name in its data folder, by default stubs/server/data/images; other paths give 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImageServer extends LoopbackServer {

	public static final int PORT = 8081;

	private final File data;

	public ImageServer() {
		this(new File("stubs/server/data/images"));
	}

	public ImageServer(File data) {
		this.data = data;
	}

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		replyFile(ex, data, path.substring(1));
	}
}
