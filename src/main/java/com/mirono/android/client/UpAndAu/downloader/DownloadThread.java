/*
 * Downloads one byte range of a URL into a file, writing through a FileAccessI opened at the
 * range's start offset. run keeps opening connections while nStartPos is below nEndPos and bStop
 * is unset; each request carries a Range header built from the current nStartPos, and nStartPos
 * advances by each written chunk, so a new connection resumes where the last one stopped. About
 * once a second it reads the shared total from FileDownloader, logs a speed and passes the total
 * back for display. A socket timeout stops the thread and asks FileDownloader to change URL; other
 * exceptions report their stack-trace text through responseError.
 */
package com.mirono.android.client.UpAndAu.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadThread extends Thread {

	/**
	 * Total reported at the previous speed sample; for example 300000 then 402400 gives (402400 -
	 * 300000) / 1024 = 100 KB for the interval.
	 */
	private int tmpDownloadSize = 0;
	FileAccessI fileAccessI = null;
	private FileDownloader fileDownloader;

	public DownloadThread(String sURL, String sSaveFileName, long nStartPos,
			long nEndPos, int nThreadID, FileDownloader fileDownloader)
			throws IOException {
		this.sURL = sURL;
		this.nStartPos = nStartPos;
		this.nEndPos = nEndPos;
		this.nThreadID = nThreadID;
		this.fileDownloader = fileDownloader;

		// The file access is opened at nStartPos, so written bytes land at the range's current
		// position.
		fileAccessI = new FileAccessI(sSaveFileName, this.nStartPos);
	}

	@Override
	public void run() {
		if (nStartPos < nEndPos && !bStop) {
			HttpURLConnection connection = null;
			// Each pass opens a fresh connection; when the pass ends without bStop being set and
			// the range is not yet complete, the next request starts from the updated nStartPos.
			while (nStartPos < nEndPos && !bStop) {
				try {
					long nDownloadSpeedStart = System.currentTimeMillis();
					URL url = new URL(sURL);
					connection = (HttpURLConnection) url.openConnection();

					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestProperty("User-Agent", "");
					// resume from the current position of this thread's part
					String sProperty = "bytes=" + nStartPos + "-";
					connection.setRequestProperty("Range", sProperty);
					Utility.log(sProperty);

					InputStream input = connection.getInputStream();
					byte[] b = new byte[2 * 1024];
					int nRead;
					// read returning 0 or -1 ends the pass, and bounds and the stop flag are
					// checked again before each 2 KB chunk.
					while ((nRead = input.read(b, 0, 2 * 1024)) > 0
							&& nStartPos < nEndPos && !bStop) {
						nStartPos += fileAccessI.write(b, 0, nRead);
						// Samples only after more than 1000 ms, then restarts the window so the
						// difference covers about one interval.
						if (System.currentTimeMillis() - nDownloadSpeedStart > 1000) {
							int downLoadedFileSize = fileDownloader
									.getDownLoadedFileSize();

							int downloadSpeed = (downLoadedFileSize - tmpDownloadSize) / 1024;
							Utility.log("YP -->> downloadSpeed :"
									+ downloadSpeed + "");
							tmpDownloadSize = downLoadedFileSize;
							fileDownloader.showDownloadingSize(tmpDownloadSize);
							nDownloadSpeedStart = System.currentTimeMillis();
						}
						Thread.sleep(2);
					}
					Utility.log("YP -->>Thread " + this.nThreadID
							+ " is over!");
					// Set whenever the inner loop ends, whether the stream ended, the range filled
					// or bStop was set.
					bDownOver = true;
				} catch (SocketTimeoutException e) {
					stopSelf();
					disConnect(connection);
					fileAccessI.closeRandomAccessFile();
					fileDownloader.changeDownUrl(true);
					e.printStackTrace();
				} catch (MalformedURLException e) {
					disConnect(connection);
					fileAccessI.closeRandomAccessFile();
					fileDownloader.responseError(getExceptionInfo(e));
					e.printStackTrace();
				} catch (IOException e) {
					disConnect(connection);
					fileAccessI.closeRandomAccessFile();
					fileDownloader.responseError(getExceptionInfo(e));
					e.printStackTrace();
				} catch (Exception e) {
					disConnect(connection);
					fileAccessI.closeRandomAccessFile();
					fileDownloader.responseError(getExceptionInfo(e));
					e.printStackTrace();
				}
			}
		} else {
			Utility.log("don't need download");
			bDownOver = true;
		}
	}

	private void disConnect(HttpURLConnection connection) {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks header keys from index 1 upward until getHeaderFieldKey returns null.
	 */
	private void logResponseHead(HttpURLConnection con) {
		for (int i = 1;; i++) {
			String header = con.getHeaderFieldKey(i);
			if (header == null)
				break;
			Utility.log(header + " : " + con.getHeaderField(header));
		}
	}

	boolean bDownOver = false;
	boolean bStop = false;

	/**
	 * bStop is checked by both loops in run, so the thread exits at its next chunk or pass.
	 */
	protected void stopSelf() {
		bStop = true;
		fileAccessI.closeRandomAccessFile();
	}

	String sURL = null;
	long nStartPos;
	long nEndPos;

	int nThreadID;

	/**
	 * Prints the exception's trace, then each cause in turn, into one string; returns an empty
	 * string if this fails.
	 */
	private String getExceptionInfo(Exception e) {
		String result = "";
		try {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			result = writer.toString();
			writer.close();
		} catch (Exception e1) {
		}
		return result;
	}
}
