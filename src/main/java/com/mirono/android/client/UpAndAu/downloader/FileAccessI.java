package com.mirono.android.client.UpAndAu.downloader;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes one thread's part of the file, from the position it starts at.
 */
public class FileAccessI {

	private RandomAccessFile file;

	public FileAccessI(String fileName, long pos) throws IOException {
		file = new RandomAccessFile(fileName, "rw");
		file.seek(pos);
	}

	public synchronized int write(byte[] b, int start, int len) throws IOException {
		file.write(b, start, len);
		return len;
	}

	public synchronized void closeRandomAccessFile() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
