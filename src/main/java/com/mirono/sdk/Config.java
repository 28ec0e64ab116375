package com.mirono.sdk;

import android.content.Context;

import com.mirono.tvutils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * An OEM's overrides of the auth and proxy settings, read from the asset mirono_config.properties
 * (keys AUTH_PORT, AUTH_FILE_NAME, PROXY_PORT, PROXY_EXIT_PORT, PROXY_FILE_NAME,
 * INTERFACE_VERSION). A value that is not set reads "", which means the standard one, also before
 * init.
 */
public class Config {

	private static final String CONFIG_FILE = "mirono_config.properties";

	private static Config instance = new Config();

	private final Properties values = new Properties();

	private Config() {
	}

	public static Config GetInstance() {
		return instance;
	}

	public void init(Context context) {
		try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
			values.load(in);
		} catch (Exception e) {
			LogUtil.d("Config-->no " + CONFIG_FILE + ", standard settings");
		}
	}

	private String get(String key) {
		return values.getProperty(key, "").trim();
	}

	public String getAUTH_PORT() {
		return get("AUTH_PORT");
	}

	public String getAUTH_FILE_NAME() {
		return get("AUTH_FILE_NAME");
	}

	public String getPROXY_PORT() {
		return get("PROXY_PORT");
	}

	public String getPROXY_EXIT_PORT() {
		return get("PROXY_EXIT_PORT");
	}

	public String getPROXY_FILE_NAME() {
		return get("PROXY_FILE_NAME");
	}

	public String getINTERFACE_VERSION() {
		return get("INTERFACE_VERSION");
	}
}
