// Stand-in for libforcetv, the native side of com.drarilin.android.ForceTV (a Robolectric shadow of its
// native method; robolectric.properties registers it): start(port, size) starts the P2P engine
// ForceTvEngine on that port, as the library does on the box.
package stubs;

import com.drarilin.android.ForceTV;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ForceTV.class)
public class ShadowForceTV {

	/** The engine the app started; tests give it the channels its swarm delivers. */
	public static ForceTvEngine engine;

	@Implementation
	protected static int start(int portNumber, int bufferSize) {
		try {
			engine = new ForceTvEngine().listen(portNumber);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
