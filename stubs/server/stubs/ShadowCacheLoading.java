// Stand-in for libtvlive's cache loader behind com.live.util.live.CacheLoading (a Robolectric shadow
// of its native methods; robolectric.properties registers it): create2 keeps the loader's URL and
// gives its handle, setUserAgent keeps its user agent, checkstream answers 0 when the URL answers.
// The local proxy (ShadowWHBCProxy) serves what the loader fetches.
package stubs;

import com.live.util.live.CacheLoading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CacheLoading.class)
public class ShadowCacheLoading {

	/** The loaders by handle, as the proxy is handed them. */
	static final Map<Long, ShadowCacheLoading> LOADERS = new ConcurrentHashMap<Long, ShadowCacheLoading>();
	private static final AtomicLong handles = new AtomicLong();

	private String url;
	private String ua;

	@Implementation
	protected long create2(long maxSize, String url) {
		this.url = url;
		long handle = handles.incrementAndGet();
		LOADERS.put(handle, this);
		return handle;
	}

	@Implementation
	protected void setUserAgent(long handle, String ua) {
		this.ua = ua;
	}

	@Implementation
	protected int checkstream(long handle) {
		try {
			bytes();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The stream, fetched from the loader's URL with its user agent. */
	byte[] bytes() throws IOException {
		return fetch(url, ua);
	}

	static byte[] fetch(String url, String ua) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", ua);
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
