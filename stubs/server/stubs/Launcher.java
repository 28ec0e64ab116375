// Writes the module files that the app copies from its assets and com.vooleglib.MironoGLib runs
// (the vendor's auth module and video proxy daemon are native programs that can't be had): a test
// or the start command places such a file in the app's files dir, where StandardAuth and
// ProxyManager find it, and execute runs it as a child process: a #! script that starts a stand-in's
// main in a JVM with the script's own path as first argument, so that MironoGLib finds and ends it
// by the file name. The stand-in process ends when the process that started it does.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Launcher {

	private Launcher() {
	}

	/** Writes dir/fileName, an executable script running main with "$0" and args. */
	public static File write(File dir, String fileName, Class<?> main, String... args) throws IOException {
		String res = main.getName().replace('.', '/') + ".class";
		String root;
		try {
			root = new File(main.getClassLoader().getResource(res).toURI()).getPath();
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
		root = root.substring(0, root.length() - res.length());
		StringBuilder sh = new StringBuilder("#!/bin/sh\nexec '")
				.append(System.getProperty("java.home")).append("/bin/java' -Xmx48m -XX:TieredStopAtLevel=1 -cp '")
				.append(root).append("' ").append(main.getName()).append(" \"$0\"");
		for (String arg : args)
			sh.append(" '").append(arg).append("'");
		dir.mkdirs();
		File file = new File(dir, fileName);
		Files.write(file.toPath(), sh.append('\n').toString().getBytes(StandardCharsets.UTF_8));
		file.setExecutable(true);
		return file;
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
}
