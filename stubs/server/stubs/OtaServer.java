// Stand-in for the firmware OTA server that AliCheckUpdataService asks (update.streambox.example:10086).
// It holds the update images it is given, each for a box (ro.product.model, ro.build.host,
// ro.build.product), and answers:
//   GET /liveApk/Index?product=<model>_<product>&type=otas&machine=tv  a JSON object with the box's
//       "ro.product.model", "ro.build.host" and "ro.build.product", the image's "url" and its "md5";
//       404 when it holds no image for that product
//   GET /ota/<model>_<product>/update.zip  the image, whole or from "Range: bytes=N-" (206), 416 past the end
// The md5 is taken from the bytes when the image is given: bytes changed later stand for an image
// damaged on the server.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OtaServer extends LoopbackServer {

	public static final int PORT = 10086;

	private final Map<String, String> answers = new HashMap<String, String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public OtaServer image(String model, String host, String product, byte[] zip) {
		String key = model + "_" + product;
		answers.put(key, String.format("{\"ro.product.model\": \"%s\", \"ro.build.host\": \"%s\", \"ro.build.product\": \"%s\", "
				+ "\"url\": \"http://%%s/ota/%s/update.zip\", \"md5\": \"%s\"}", model, host, product, key, ChannelServer.md5(zip)));
		images.put(key, zip);
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		String key = path.startsWith("/ota/") && path.endsWith("/update.zip") ? path.substring(5, path.length() - 11) : null;
		if (key != null && images.containsKey(key))
			replyRange(ex, images.get(key));
		else if (path.equals("/liveApk/Index") && "otas".equals(params.get("type")) && answers.containsKey(params.get("product")))
			reply(ex, 200, String.format(answers.get(params.get("product")), ex.getRequestHeaders().getFirst("Host")));
		else
			reply(ex, 404, "");
	}
}
