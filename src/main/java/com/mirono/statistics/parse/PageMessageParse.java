/*
 * Fetches the text body of an HTTP request. It reads the stream from
 * BaseHttpInputStream.getInputStreamNoKeep in 1024-byte chunks, decodes each chunk as UTF-8 and
 * returns the joined string. parse and parseNokeep run the same steps on the same stream source.
 */
package com.mirono.statistics.parse;

import com.mirono.statistics.util.BaseHttpInputStream;

import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * 读取请求返回的文本内容
 * 
 * @ClassName: PageMessageParse
 * @Description: 读取请求返回的文本内容
 * 
 */
public class PageMessageParse {

	/**
	 * Lombok lets the rethrown checked exceptions escape without a throws clause.
	 */
	@SneakyThrows
	public String parse(String url, String param) {
		InputStream inputStream = BaseHttpInputStream.getInstance()
				.getInputStreamNoKeep(url, param);
		StringBuffer sb = new StringBuffer();
		try {
			byte[] buf = new byte[1024];

			int hasRead = 0;
			while ((hasRead = inputStream.read(buf)) != -1) {
				sb.append(new String(buf, 0, hasRead, "utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the exception rethrown, so callers never get a partial
			// body.
			throw e;
		} finally {
			// The stream is closed on both success and failure; a close error is only printed, so
			// it cannot hide the read result.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Same steps as parse, including the same stream call.
	 */
	@SneakyThrows
	public String parseNokeep(String url, String param) {
		InputStream inputStream = BaseHttpInputStream.getInstance()
				.getInputStreamNoKeep(url, param);
		StringBuffer sb = new StringBuffer();
		try {
			byte[] buf = new byte[1024];

			int hasRead = 0;
			while ((hasRead = inputStream.read(buf)) != -1) {
				sb.append(new String(buf, 0, hasRead, "utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
}
