/*
 * Holds the result of a resume-play query: a DataResult status and a raw list of ResumeInfo
 * entries, both filled through the setters by ResumePlayParser and ResumePlayNewParser.
 */
package com.mirono.epg.corelib.model.transscreen;

import java.util.List;

public class ResumePlay {
	private DataResult dataResult;
	/**
	 * Raw list; the parsers in this package put only ResumePlay.ResumeInfo objects into it.
	 */
	private List resumeInfoList;

	public DataResult getDataResult() {
		return dataResult;
	}

	public void setDataResult(DataResult dataResult) {
		this.dataResult = dataResult;
	}

	public List getResumeInfoList() {
		return resumeInfoList;
	}
	
	public void setResumeInfoList(List resumeInfoList) {
		this.resumeInfoList = resumeInfoList;
	}

	/**
	 * One saved playback position. Every field is a string copied from an XML attribute, and an
	 * attribute missing from the input leaves its field null.
	 */
	public static class ResumeInfo {
		private String contentFileId;
		private String contentIndex;
		/**
		 * Kept as the raw attribute text, not parsed into a number.
		 */
		private String playProgress;
		private String deviceType;

		public String getContentFileId() {
			return contentFileId;
		}

		public void setContentFileId(String contentFileId) {
			this.contentFileId = contentFileId;
		}

		public String getContentIndex() {
			return contentIndex;
		}

		public void setContentIndex(String contentIndex) {
			this.contentIndex = contentIndex;
		}

		public String getPlayProgress() {
			return playProgress;
		}

		public void setPlayProgress(String playProgress) {
			this.playProgress = playProgress;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

	}
	
}
