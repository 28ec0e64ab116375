// Stand-in for com.vooleglib.MironoGLib, the vendor's native process library (JNI, not to be had)
// that starts the local auth module and the video proxy daemon and finds and ends them by file
// name. This one does that for real: execute makes the file the app copied from its assets
// executable and runs it (a program or a #! script, see stubs/assets) as a child process, and returns
// once it is ready, as the native program is when started: the module stand-ins print one line when
// their ports are bound, for which execute waits a few seconds at most; the other
// calls look among this app's own descendant processes for one whose command or one of whose
// arguments is a file of that name.
package com.vooleglib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class MironoGLib {

	/** Children started here; held so that their stdin stays open (a module ends when it closes). */
	private static final List<Process> started = new ArrayList<Process>();

	/** Runs the command line (a path, then arguments split at white space); failures are dropped. */
	public static void execute(String commandLine) {
		String[] command = commandLine.trim().split("\\s+");
		new File(command[0]).setExecutable(true);
		try {
			Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			synchronized (started) {
				started.removeIf(c -> !c.isAlive());
				started.add(p);
			}
			awaitFirstLine(p.getInputStream());
		} catch (IOException e) {
			System.err.println("MironoGLib.execute " + commandLine + ": " + e);
		}
	}

	/** Waits up to 5 s for the first line of the program's output, or its end; the rest is read and dropped. */
	private static void awaitFirstLine(InputStream out) {
		CountDownLatch line = new CountDownLatch(1);
		Thread reader = new Thread(() -> {
			try {
				for (int c; (c = out.read()) >= 0;) {
					if (c == '\n')
						line.countDown();
				}
			} catch (IOException e) {
			}
			line.countDown();
		});
		reader.setDaemon(true);
		reader.start();
		try {
			line.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Negative when a process of that file name runs, 0 when none does. */
	public static int isExeRunning(String name) {
		return find(name).isEmpty() ? 0 : -1;
	}

	public static void killExe(String name) {
		killExeBySig(name, 15);
	}

	/** Sends sig (9 kills, any other ends) to each process of that name; 0 when one was ended. */
	public static int killExeBySig(String name, int sig) {
		List<ProcessHandle> found = find(name);
		for (ProcessHandle h : found) {
			if (sig == 9)
				h.destroyForcibly();
			else
				h.destroy();
		}
		for (ProcessHandle h : found) {
			try {
				h.onExit().get(3, TimeUnit.SECONDS);
			} catch (Exception e) {
				h.destroyForcibly();
			}
		}
		return found.isEmpty() ? -1 : 0;
	}

	private static List<ProcessHandle> find(String name) {
		return ProcessHandle.current().descendants()
				.filter(h -> h.isAlive() && named(h.info(), name))
				.collect(Collectors.toList());
	}

	private static boolean named(ProcessHandle.Info info, String name) {
		if (info.command().map(c -> new File(c).getName().equals(name)).orElse(false))
			return true;
		for (String arg : info.arguments().orElse(new String[0])) {
			if (new File(arg).getName().equals(name))
				return true;
		}
		return false;
	}
}
