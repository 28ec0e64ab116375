package com.mirono.epg.ap;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

import stubs.AuthModule;

/**
 * Places the auth module stand-in in the app's files dir and starts it through AuthManager, as
 * MironoPlay.init does; the user is u1/h1 of OEM 7.
 */
public final class AuthFixture {

	public static final MironoStandardAuth AUTH = new MironoStandardAuth();

	public static boolean start(String... confKeyValues) throws IOException {
		install(confKeyValues);
		AuthManager.GetInstance().init(AUTH, RuntimeEnvironment.getApplication());
		return AuthManager.GetInstance().startAuthForResult().success;
	}

	/** Only places the module and its conf, where MironoPlay.init starts it. */
	public static void install(String... confKeyValues) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		Properties conf = new Properties();
		conf.setProperty("port", AUTH.getAuthProt());
		conf.setProperty("md5port", String.valueOf(AUTH.getMd5Port()));
		conf.setProperty("uid", "u1");
		conf.setProperty("hid", "h1");
		conf.setProperty("oemid", "7");
		for (int i = 0; i < confKeyValues.length; i += 2)
			conf.setProperty(confKeyValues[i], confKeyValues[i + 1]);
		AuthModule.install(context.getFilesDir(), AUTH.getAuthFileName(), AUTH.getAuthConfName(), conf);
		new File(context.getFilesDir(), AUTH.getAuthConfRtName()).createNewFile();
	}

	public static void stop() {
		AuthManager.GetInstance().exitAuth();
	}
}
