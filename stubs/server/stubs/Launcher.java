// Helper of the module stand-ins that com.vooleglib.MironoGLib runs as child processes (the vendor's
// auth module and video proxy daemon are native programs that can't be had; the scripts of
// stubs/assets start AuthModule and VideoDaemon in a JVM): a stand-in process ends when the process
// that started it does, and tells it when its ports are bound, as MironoGLib.execute waits for.
package stubs;

import java.io.IOException;

public final class Launcher {

	private Launcher() {
	}

	/** Ends this process when its stdin closes, that is when the process that started it ends. */
	static void exitWithParent() {
		Thread t = new Thread(() -> {
			try {
				while (System.in.read() >= 0) {
				}
			} catch (IOException e) {
			}
			System.exit(0);
		});
		t.setDaemon(true);
		t.start();
	}

	/** Prints one line once the ports are bound: MironoGLib.execute returns then. */
	static void ready() {
		System.out.println("ready");
		System.out.flush();
	}
}
