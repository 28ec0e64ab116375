// Stand-in for the LeTV P2P service, another app's service that MainActivity binds by the action
// com.letv.pp.service.IRemoteService (the app can't be had). getUrl takes a letv stream id and
// answers the local play address the service serves it at, from the streams it is given; an
// unknown id gets null. stop() ends the session and forgets the streams.
package stubs;

import com.letv.pp.service.IRemoteService;

import java.util.HashMap;
import java.util.Map;

public class LetvService extends IRemoteService.Stub {

	private final Map<String, String> streams = new HashMap<String, String>();

	public LetvService stream(String id, String address) {
		streams.put(id, address);
		return this;
	}

	@Override
	public synchronized String getUrl(String id) {
		return streams.get(id);
	}

	@Override
	public synchronized void stop() {
		streams.clear();
	}
}
