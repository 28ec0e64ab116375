/*
 * Copies live logcat output into the owning service's private file, one line at a time. run opens
 * the file for writing and reading, starts `logcat -v time`, stores it in the owner's process
 * field and reports it to MironoLogService. It drains stderr on a second thread. Copying ends at
 * end of stream, when flagClose turns false, or once the file reaches 50 MiB. MironoLogService is
 * then told state 103, or told of failure if anything throws.
 */
package com.mirono.logsdk.localservice;

import com.mirono.logsdk.service.MironoLogService;
import com.mirono.logsdk.util.Sout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class LogcatThread extends Thread {
	/**
	 * True means keep copying, and LocalService sets it to false to stop. It is volatile so that a
	 * change made on the service's thread is seen by this loop.
	 */
	private volatile boolean flagClose = true;

	public boolean isFlagClose() {
		return flagClose;
	}

	public void setFlagClose(boolean flagClose) {
		this.flagClose = flagClose;
	}

	public void run() {

		FileOutputStream fos = null;
		FileInputStream fis = null;

		InputStream inStream = null;
		InputStreamReader iReader = null;
		BufferedReader bufferedReader = null;
		try {

			// MODE_PRIVATE overwrites any earlier file, so each capture starts empty. The input
			// stream opened next is used only to measure that file.
			fos = owner.openFileOutput(owner.fileName,
					owner.MODE_PRIVATE);
			fis = owner.openFileInput(owner.fileName);

			Sout.print("要开始调用 runtime了 ");
			Runtime runTime = Runtime.getRuntime();
			owner.process = runTime.exec("logcat -v time");
			xieru(owner.process.toString());
			Sout.print("logcat 调用了exec process=" + owner.process);

			inStream = owner.process.getInputStream();
			iReader = new InputStreamReader(inStream);
			bufferedReader = new BufferedReader(iReader);

			String line = "";

			// 创建线程。监听 Error信息。
			new Thread() {
				// Draining stderr separately keeps logcat from stalling on a full error pipe while
				// this thread reads only stdout.
				public void run() {

					new LocalServiceStreamRunnable(
							owner.process.getErrorStream(), "ErrorStream").run();
				}
			}.start();
			System.out.println("表示是否允许 日志上传 flagClose=" + flagClose);
			// The flag is tested after readLine returns, so a stop request takes effect only when
			// logcat emits another line.
			while ((line = bufferedReader.readLine()) != null && flagClose) { 
				//读进来了就写进去。
				fos.write((line + "\r\n").getBytes());
				//读进来了就 立即输出。
				fos.flush();
				
				
				//读进来，去查看一下，缓存文件是不是到了50m；
				int avai = fis.available();
				// fis is never read, so available() reports roughly the bytes written so far. The
				// limit is 50*1024*1024 = 52,428,800 bytes.
				if(avai>=50*1024*1024){
					MironoLogService.getInstance().overSizeAndDown();
					//结束日志的截取
					break;
				}
			}
			
			
			Sout.print("完成了日志截取工作");
			
			MironoLogService.getInstance().setCurrentState(103);
			 
		} catch (IOException e1) {
			// Both catch branches report the same failure to MironoLogService.
			MironoLogService.getInstance().rizhicaijishibai();

			e1.printStackTrace();
		}
		catch (Exception e){  
			MironoLogService.getInstance().rizhicaijishibai();

			e.printStackTrace();
		}
		finally {
			// Each stream is closed in its own try, so one failing close does not skip the rest.
			if (fos != null && fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			if (fis != null && fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (bufferedReader != null && bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (inStream != null && inStream != null) {
				try {
					inStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (iReader != null && iReader != null) {
				try {
					iReader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * Hands the text to MironoLogService.xieru, then calls duqu; failures are only printed.
	 */
	private void xieru(String xieru2) {
		try {
			MironoLogService.getInstance().xieru( xieru2);

			MironoLogService.getInstance().duqu();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private final LocalService owner;

	LogcatThread(LocalService service) {
		this.owner = service;
	}

}
