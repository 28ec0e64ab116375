package com.mirono.epg.ap;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

/**
 * Places another conf of the auth module in the app's files dir, where StandardAuth keeps it (the
 * module comes from the assets), and starts the module through AuthManager, as MironoPlay.init does.
 */
public final class AuthFixture {

	public static final MironoStandardAuth AUTH = new MironoStandardAuth();

	public static boolean start(String... confKeyValues) throws IOException {
		install(confKeyValues);
		AuthManager.GetInstance().init(AUTH, RuntimeEnvironment.getApplication());
		return AuthManager.GetInstance().startAuthForResult().success;
	}

	/** Only places the conf, the assets' one (user u1/h1 of OEM 7) with these keys set, where MironoPlay.init finds it. */
	public static void install(String... confKeyValues) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		Properties conf = new Properties();
		try (InputStream in = context.getAssets().open(AUTH.getAuthConfName())) {
			conf.load(in);
		}
		for (int i = 0; i < confKeyValues.length; i += 2)
			conf.setProperty(confKeyValues[i], confKeyValues[i + 1]);
		try (Writer out = Files.newBufferedWriter(new File(context.getFilesDir(), AUTH.getAuthConfName()).toPath())) {
			conf.store(out, null);
		}
	}

	public static void stop() {
		AuthManager.GetInstance().exitAuth();
	}
}
