package com.mirono.statistics.util;

import android.content.Context;

import com.mirono.statistics.bean.ConfigFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the key=value config of the local daemons; null when it can't be read.
 */
public class MyFileRead {

	/** From the app's assets. */
	public ConfigFileBean getConfigFileAssets(String name, Context context) {
		try {
			return read(context.getAssets().open(name));
		} catch (IOException e) {
			StringPrint.print("配置文件读取失败 " + name + " " + e);
			return null;
		}
	}

	/** From the folder fsPath of the file system. */
	public ConfigFileBean getConfigFileAssets(String name, Context context, String fsPath) {
		try {
			return read(new FileInputStream(new File(fsPath, name)));
		} catch (IOException e) {
			StringPrint.print("配置文件读取失败 " + fsPath + "/" + name + " " + e);
			return null;
		}
	}

	private ConfigFileBean read(InputStream in) throws IOException {
		Properties conf = new Properties();
		try {
			conf.load(in);
		} finally {
			in.close();
		}
		ConfigFileBean bean = new ConfigFileBean();
		bean.setAuthPort(conf.getProperty("auth_port", "").trim());
		bean.setProxyPort(conf.getProperty("port", "").trim());
		return bean;
	}
}
