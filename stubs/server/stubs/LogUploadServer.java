// Stand-in for the log server that takes the SDK's logcat captures (http://logs.upload.example
// /apk-upload-log.do; MironoLogService2 names logs.example). A capture comes as multipart/form-data
// with the fields apkversion, oemid, mac, packagename, logtime and the part "file". The server keeps
// each capture it accepts and answers {"status": 0, "size": <bytes>}; a request that lacks one of
// those parts or brings an empty capture gets {"status": 1, "message": "..."}.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUploadServer extends LoopbackServer {

	private static final String[] PARTS = { "apkversion", "oemid", "mac", "packagename", "logtime", "file" };

	/** Each accepted capture: its form fields and its text under "file". */
	public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		if (!path.equals("/apk-upload-log.do") || !ex.getRequestMethod().equals("POST")) {
			reply(ex, 404, "");
			return;
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0) {
			reply(ex, 200, "{\"status\": 1, \"message\": \"not multipart/form-data\"}");
			return;
		}
		Map<String, String> parts = parts(new String(body, StandardCharsets.ISO_8859_1), "--" + type.substring(at + 9));
		for (String name : PARTS) {
			if (!parts.containsKey(name) || (name.equals("file") && parts.get(name).isEmpty())) {
				reply(ex, 200, "{\"status\": 1, \"message\": \"no " + name + "\"}");
				return;
			}
		}
		uploads.add(parts);
		reply(ex, 200, "{\"status\": 0, \"size\": " + parts.get("file").getBytes(StandardCharsets.UTF_8).length + "}");
	}

	private static Map<String, String> parts(String body, String delimiter) {
		Map<String, String> parts = new HashMap<String, String>();
		for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return parts;
	}
}
