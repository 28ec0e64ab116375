/*
 * Uploads the contents of every ".log" file in a directory as exception feedback. ReportLog4File
 * checks the path and URL, builds one ExceptionFeedBackInfo from the app name and version, and
 * starts report for each file whose text after its last dot is "log". report runs on an AsyncTask:
 * it reads the file, puts the text on the shared feedback object, sends it through
 * AuxiliaryService and deletes the file depending on the result code. activateLogToFile hands a
 * storage path to LogHandler.
 */
package com.mirono.android.client.UpAndAu.exceptionHandler;

import android.content.Context;
import android.os.AsyncTask;

import com.mirono.android.client.UpAndAu.auxiliary.AuxiliaryService;
import com.mirono.android.client.UpAndAu.model.DataResult;
import com.mirono.android.client.UpAndAu.model.ExceptionFeedBackInfo;
import com.mirono.android.client.UpAndAu.util.AppInfoUtil;
import com.mirono.android.client.UpAndAu.util.Logger;
import com.mirono.android.client.UpAndAu.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReportLogAuxiliaryer {

	/**
	 * Set by ReportLog4File and read later by the background tasks in report; each call overwrites
	 * it.
	 */
	static Context context;

	public static void ReportLog4File(Context context, String url, String path) {
		ReportLogAuxiliaryer.context = context;

		if (!StringUtil.isNotNull(path)) {
			return;
		}
		if (!StringUtil.isNotNull(url)) {
			return;
		}
		File dirFile = new File(path);
		// isDirectory is also false for a path that does not exist, so nothing is reported.
		if (!dirFile.isDirectory()) {
			return;
		}

		String appname = AppInfoUtil.getAppName(context);
		String accounttype = "2";
		String netadress = "100";
		String appversion = AppInfoUtil.getAppVersionName(context);
		String excepInfo = "";
		ExceptionFeedBackInfo feedbackInfo = new ExceptionFeedBackInfo(
				appversion, appname, accounttype, netadress, excepInfo);

		// report every file in the directory with the "log" extension
		for (File file : dirFile.listFiles()) {
			String splitor = ".";
			String absolutePath=file.getAbsolutePath();
			// With no dot, position is -1 and the whole path is compared; for "/d/a.log" the
			// compared text is "log".
			int position = absolutePath.lastIndexOf(splitor);
			int endlength = absolutePath.length();
			String endstr = absolutePath.substring(position + 1, endlength);
			if ("log".equals(endstr)) {
				report(file, feedbackInfo, url);
			}
		}
	}

	/**
	 * All files from one call share the same feedbackInfo; each task sets its own text on it
	 * before sending.
	 */
	private static void report(final File file,
			final ExceptionFeedBackInfo feedbackInfo, final String url) {
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				StringBuffer buffer = new StringBuffer();
				FileReader fileReader;
				try {
					fileReader = new FileReader(file);
					BufferedReader reader = new BufferedReader(fileReader);
					String line;
					// readLine drops line breaks, so the lines are joined without separators:
					// "a\nb" becomes "ab".
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
					reader.close();
					fileReader.close();
					String excep = buffer.toString();
					feedbackInfo.setExcepInfo(excep);
					DataResult dataResult = AuxiliaryService.getInstance(
							context).reportExceptionFeedBackInfo(feedbackInfo,
							url);
					// delete the log file once it has been reported
					if (dataResult != null) {
						if ("".equals(dataResult.getResultCode())) {
							file.delete();
						}
					}
				} catch (FileNotFoundException e) {
					// On a read error the file is kept, so a later call reports it again.
					Logger.error("");
					e.printStackTrace();
				} catch (IOException e) {
					Logger.error("");
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Builds a LogHandler for the path and starts writing logs to files there.
	 */
	public static void activateLogToFile(String storgePath) {
		LogHandler logHandler = new LogHandler(storgePath);
		logHandler.writeLogToFile();
	}

}
