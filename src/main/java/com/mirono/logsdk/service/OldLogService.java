package com.mirono.logsdk.service;

import android.content.Context;

import com.mirono.logsdk.util.Sout;
import com.mirono.logsdk.util.UploadUtil;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Captures whose upload failed stay in the app's files as apkversion_oemid_mac_packagename_time.
 * At the next start each gets one more upload and is then removed, so old captures take no space.
 */
public class OldLogService {

	private static final Pattern CAPTURE = Pattern.compile("([^_]*)_([^_]*)_([^_]*)_(.*)_(\\d{14})");

	public void shangbaoList(Context context) {
		for (String name : context.fileList()) {
			Matcher m = CAPTURE.matcher(name);
			if (!m.matches()) {
				continue;
			}
			InputStream in = null;
			try {
				in = context.openFileInput(name);
				if (in.available() > 0) {
					String result = new UploadUtil().uploadFile(in, "http://logs.upload.example/apk-upload-log.do",
							m.group(1), m.group(2), m.group(3), m.group(4), m.group(5));
					Sout.print("旧日志上传 " + name + " 结果=" + result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				context.deleteFile(name);
			}
		}
	}
}
