// Stand-in for libtvlive's local proxy behind com.live.util.live.WHBCProxy (a Robolectric shadow of
// its native methods; robolectric.properties registers it): start(port) listens on 127.0.0.1:port
// (non-zero when the port is taken); pushplayer serves /apple/?hash=<hash> with the bytes of the
// loader it is handed (ShadowCacheLoading), fetched from the loader's URL with its user agent;
// setUrl and setUserAgent give the address and agent /apple/playlist.m3u8 serves from;
// removeplayer, removeplayerEx and stop end them.
package stubs;

import com.live.util.live.WHBCProxy;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WHBCProxy.class)
public class ShadowWHBCProxy {

	private final Map<String, ShadowCacheLoading> players = Collections.synchronizedMap(new HashMap<String, ShadowCacheLoading>());
	private String url;
	private String ua;
	private final LoopbackServer server = new LoopbackServer() {
		@Override
		protected void serve(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
			if (path.equals("/apple/playlist.m3u8"))
				reply(ex, 200, ShadowCacheLoading.fetch(url, ua));
			else if (path.equals("/apple/") && players.containsKey(params.get("hash")))
				reply(ex, 200, players.get(params.get("hash")).bytes());
			else
				reply(ex, 404, "");
		}
	};

	@Implementation
	protected long create(int threads) {
		return 1;
	}

	@Implementation
	protected int start(long phandle, int port) {
		server.stop();
		try {
			server.start(port);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected int stop(long phandle) {
		server.stop();
		return 0;
	}

	@Implementation
	protected int pushplayer(long phandle, String hash, long loaderHandle) {
		players.put(hash, ShadowCacheLoading.LOADERS.get(loaderHandle));
		return 0;
	}

	@Implementation
	protected int removeplayer(long phandle, String hash) {
		players.remove(hash);
		return 0;
	}

	@Implementation
	protected int removeplayerEx(long phandle, long loaderHandle) {
		players.values().remove(ShadowCacheLoading.LOADERS.remove(loaderHandle));
		return 0;
	}

	@Implementation
	protected int setUrl(long phandle, String url) {
		this.url = url;
		return 0;
	}

	@Implementation
	protected int setUserAgent(long handle, String ua) {
		this.ua = ua;
		return 0;
	}
}
