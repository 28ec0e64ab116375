// Stand-in for "videodaemon", the vendor's local video proxy daemon that ProxyManager copies from
// the assets and starts through com.vooleglib.MironoGLib (a native program that can't be had). It
// runs as its own process (the asset stubs/assets/videodaemon starts it, with its build's versions
// as key=value arguments) and reads its ports from voolert.conf beside it, the conf that
// ProxyManager copies there:
//   port (default 5656):     GET /getpid   this process's pid (ProxyManager.isProxyRunning)
//                            GET /info     <info> with each of its version, build_time,
//                                          m3u8_version, vlive_version, vooletv_version,
//                                          agent_version, bufratio, downspeed, realtime_speed,
//                                          average_speed given (LocalProxyInfoParser, statistics' proxy)
//                            GET /logon, /logoff  log capture on/off (logsdk Diliutil):
//                                          <result><status>0|1</status><resultdesc/></result>,
//                                          1 when it was already on / already off
//   exitport (default 5655): GET /exit     answers "exit" and ends the daemon (ProxyManager.exitProxy)
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

import static java.nio.charset.StandardCharsets.UTF_8;

public class VideoDaemon extends LoopbackServer {

	public static final String CONF = "voolert.conf";
	private static final String[] INFO = { "version", "build_time", "m3u8_version", "vlive_version",
			"vooletv_version", "agent_version", "bufratio", "downspeed", "realtime_speed", "average_speed" };

	private final Properties info = new Properties();
	private boolean loggingOn;

	/** args: the daemon's own path, then its versions as key=value. */
	public static void main(String[] args) throws IOException {
		Launcher.exitWithParent();
		Properties conf = new Properties();
		File file = new File(new File(args[0]).getAbsoluteFile().getParentFile(), CONF);
		if (file.exists()) {
			try (Reader r = new InputStreamReader(new FileInputStream(file), UTF_8)) {
				conf.load(r);
			}
		}
		VideoDaemon daemon = new VideoDaemon();
		for (int i = 1; i < args.length; i++)
			daemon.info.setProperty(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
		daemon.start(Integer.parseInt(conf.getProperty("port", "5656")));
		new LoopbackServer() {
			@Override
			protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
					throws IOException {
				if (!path.equals("/exit")) {
					reply(ex, 404, "");
					return;
				}
				reply(ex, 200, "exit");
				new Thread(() -> {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					System.exit(0);
				}).start();
			}
		}.start(Integer.parseInt(conf.getProperty("exitport", "5655")));
		Launcher.ready();
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body)
			throws IOException {
		if (path.equals("/getpid")) {
			reply(ex, 200, String.valueOf(ProcessHandle.current().pid()));
		} else if (path.equals("/info")) {
			StringBuilder x = new StringBuilder("<info>");
			for (String key : INFO) {
				if (info.getProperty(key) != null)
					x.append('<').append(key).append('>').append(info.getProperty(key)).append("</").append(key).append('>');
			}
			reply(ex, 200, x.append("</info>").toString());
		} else if (path.equals("/logon") || path.equals("/logoff")) {
			boolean on = path.equals("/logon");
			String status = loggingOn == on ? "1" : "0";
			loggingOn = on;
			reply(ex, 200, "<result><status>" + status + "</status><resultdesc>" + path.substring(1)
					+ (status.equals("0") ? "" : " already") + "</resultdesc></result>");
		} else {
			reply(ex, 404, "");
		}
	}
}
