/*
 * Uploads the capture file named by MironoLogService2.fileName on its own thread, started by
 * shangbao after a capture stops. The file is sized first. A non-empty file is sent with the
 * device parameters and the server reply is parsed for its status, while an empty file is deleted.
 * Every outcome ends in rizhishangchuanchenggong on success or shangchuanshibai on failure, except
 * a reply whose status character is blank or whose parsing throws.
 */
package com.mirono.logsdk.service;

import com.mirono.logsdk.util.Sout;
import com.mirono.logsdk.util.UploadUtil;

import java.io.FileInputStream;
import java.io.IOException;

class LogUploadThread extends Thread {
	final MironoLogService2 service;
	LogUploadThread(MironoLogService2 mironoLogService2) {
		this.service=mironoLogService2;
	}
	@Override
	public void run() {
		service.setCurrentState(106);//正在操作日志上传
		FileInputStream socketfile = null;//用于读取文件大小
		FileInputStream socketfile2 = null;//用于上传
		// Two streams are opened on the same file: available() is read from the first, so the
		// second is handed to the upload from its start.
		try {
			socketfile = service.context.openFileInput(service.fileName);
			socketfile2 = service.context.openFileInput(service.fileName);
			int mymax = socketfile.available();
			if(mymax>0){
				Sout.print("开始上传日志 文件名="+service.fileName);
				Sout.print("文件大小===="+mymax);
				String result = new UploadUtil().uploadFile(socketfile2, 
						"http://logs.example/apk-upload-log.do",
						service.apkversion, service.oemid, service.mac,
						service.packageName,service.logcatTemp);
//				提取返回结果
				resultOperate(result);
			}else{
//				删除这个空间不大的日志
				Sout.print("文件大小不大于0 文件名称="+service.fileName);
				service.deleteFile(service.context,service.fileName);
				service.shangchuanshibai();
			}
		} catch (IOException e1) {
			service.shangchuanshibai();
			e1.printStackTrace();
		} catch (Exception e) {
			service.shangchuanshibai();
			e.printStackTrace();
		} finally {
			if (socketfile2 != null) {
				try {
					socketfile2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socketfile != null) {
				try {
					socketfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
/**
 * 提取返回结果
 * @param result
 */
	private void resultOperate(String result) {
		try {
			if(null!=result){
				// Takes the single character that follows "status": in the reply; for a reply
				// containing "status": 0 the substring is "0", which counts as success and deletes
				// the uploaded file.
				int indexOf = result.indexOf("\"status\": ");
				String substring = result.substring(indexOf+"\"status\": ".length(), indexOf+"\"status\": ".length()+1);
				Sout.print("上传  拆分返回结果="+substring);
				if(null!=substring && !"".equals(substring.trim())){
//					status 正常 0 
					if("0".equals(substring.trim())){
						Sout.print("日志上传成功   文件名=="+service.fileName);
						service.deleteFile(service.context,service.fileName);
						service.rizhishangchuanchenggong();
					}else{
						Sout.print("日志上传 继续失败  文件名=="+service.fileName);
						service.shangchuanshibai();
					}
				}
			}else{
				Sout.print("日志上传 继续失败  文件名 =="+service.fileName);
				Sout.print("返回result为空");
				service.shangchuanshibai();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
