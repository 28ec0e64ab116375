// Stand-in for libtvlive's engine behind com.live.util.COM (a Robolectric shadow of its native
// methods; robolectric.properties registers it). init gives a handle; setState keeps each
// "key=value" as the callers set it (server=, src=, ip=, mac=, and sys<pid>;<source index> under
// "sys") and acts on three: build= builds the address of that channel's source on the play server,
// <server>live/engine?pid=&src=&tn=, which ChannelServer serves and getState("geturl") answers;
// startServer=<port> binds the local media server on 127.0.0.1:<port>, getState("getserver")
// answering 0 when it is bound and 1 when the port is taken; stopServer= closes it.
package stubs;

import android.content.Context;

import com.live.util.COM;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(COM.class)
public class ShadowCOM {

	private final Map<String, String> state = new ConcurrentHashMap<String, String>();
	private ServerSocket server;

	@Implementation
	protected long init(Context context) {
		return 1;
	}

	@Implementation
	protected int setState(long engineHandle, String s) {
		String key = s.startsWith("sys") ? "sys" : s.substring(0, s.indexOf('='));
		String value = s.substring(key.length() + (key.equals("sys") ? 0 : 1));
		state.put(key, value);
		if (key.equals("build")) {
			String[] channel = state.get("sys").split(";");
			state.put("geturl", state.get("server") + "live/engine?pid=" + channel[0] + "&src=" + state.get("src")
					+ "&tn=" + channel[1]);
		} else if (key.equals("startServer")) {
			try {
				server = new ServerSocket(Integer.parseInt(value), 16, InetAddress.getByName("127.0.0.1"));
				state.put("getserver", "0");
			} catch (IOException e) {
				state.put("getserver", "1");
			}
		} else if (key.equals("stopServer")) {
			try {
				server.close();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	@Implementation
	protected String getState(long engineHandle, String s) {
		return state.getOrDefault(s, "");
	}
}
