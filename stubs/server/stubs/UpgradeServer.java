// Stand-in for the SDK's upgrade server (the urlList's upgradeCheck address; the code's default is
// AuxiliaryConstants.Host). It holds the packages it is given and answers:
//   GET <any path>?packagename=P&version=V&...  the check: <UpdateInfo> with <DataResult
//       resultCode="0"> and a <DownloadUrl> when it holds P newer than V, resultCode="1" when not
//   GET /download/<P>-<version>.apk             the package, whole or from "Range: bytes=N-" (206), 416 past the end
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpgradeServer extends LoopbackServer {

	private final Map<String, String> versions = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	public UpgradeServer pkg(String packageName, String version, byte[] apk) {
		versions.put(packageName, version);
		files.put(packageName + "-" + version + ".apk", apk);
		return this;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		if (path.startsWith("/download/")) {
			byte[] apk = files.get(path.substring("/download/".length()));
			if (apk == null)
				reply(ex, 404, "");
			else
				replyRange(ex, apk);
			return;
		}
		String pkg = params.get("packagename");
		String held = versions.get(pkg);
		boolean newer = held != null && compare(held, params.get("version")) > 0;
		StringBuilder xml = new StringBuilder("<UpdateInfo updateAvailabe=\"").append(newer ? 1 : 0)
				.append("\" currentVersion=\"").append(held == null ? params.get("version") : held)
				.append("\" packagename=\"").append(pkg).append("\" appid=\"").append(params.get("appId")).append("\"");
		if (newer) {
			String file = pkg + "-" + held + ".apk";
			xml.append(" fid=\"").append(file).append("\" appSize=\"").append(files.get(file).length).append("\">")
					.append("<DataResult resultCode=\"0\"><ResultText>upgrade</ResultText></DataResult>")
					.append("<DownloadUrl>http://").append(ex.getRequestHeaders().getFirst("Host"))
					.append("/download/").append(file).append("</DownloadUrl>");
		} else {
			xml.append("><DataResult resultCode=\"1\"><ResultText>no upgrade</ResultText></DataResult>");
		}
		reply(ex, 200, xml.append("</UpdateInfo>").toString());
	}

	/** Dotted versions, number by number; a missing number counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String s) {
		return s.matches("\\d+") ? Integer.parseInt(s) : 0;
	}
}
