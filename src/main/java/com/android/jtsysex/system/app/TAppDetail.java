/*
 * Extends TApp with package details for one app: version code, vendor, directories, install time,
 * formatted code size, storage sizes, and the names of its activities, services and requested
 * permissions. Three setters turn raw framework values into display form: install time into a
 * yyyy-MM-dd string, code size into a two-decimal string, and component arrays into lists of
 * names. Several getters replace a null or empty value with the literal text "null". Only fields
 * declared here take part in Java serialization, because TApp is not Serializable; on
 * deserialization TApp's fields come back at their defaults through its no-arg constructor.
 */
package com.android.jtsysex.system.app;

import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TAppDetail extends TApp implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int     m_versionCode;
	private String  m_company;
	private String  m_dataDir;
	private String  m_sourceDir;
	private String  m_InstallTime;
	private String  m_UpdateTime;
	private String  m_codeSize;
	private long    m_dataSize;
	private long    m_cacheSize;
	private long    m_externalCacheSize;
	private long    m_externalDataSize;
	private long    m_externalMediaSize;
	private long    m_externalObbSize;
	
	private ArrayList<String> m_services;
	private ArrayList<String> m_activities;
	private ArrayList<String> m_userPermissions;
	
	/**
	 * Strings start empty and sizes start at zero, but the three name lists stay null until their
	 * setter runs, so their getters can return null.
	 */
	public TAppDetail()
	{
		m_company="";
		m_InstallTime="";
		m_versionCode=0;
		m_dataDir = "";
		m_sourceDir = "";
		m_InstallTime="";
		m_UpdateTime="";
		InitPackageSize();
	}
	
	private void InitPackageSize()
	{
		m_codeSize = "0.00";
		m_dataSize = 0;
		m_cacheSize = 0;
		m_externalCacheSize = 0;
		m_externalDataSize = 0;
		m_externalMediaSize = 0;
		m_externalObbSize = 0;
	}
	
	public int getVersionCode() {
		return m_versionCode;
	}
	public void setVersionCode(int code) {
		m_versionCode = code;
	}

	public String getCompany() {
		return m_company;
	}
	public void setCompany(String szCompany) {
		m_company = szCompany;
	}
	public String getInstallTime() {
		// The placeholder is written back into the field, so later calls keep returning "null";
		// getDataDir and getSourceDir behave the same way.
		if (null == m_InstallTime || m_InstallTime.isEmpty()) {
			m_InstallTime = "null";
		}
		return m_InstallTime;
	}
	public void setInstallTime(long install) {
		// install is a millisecond timestamp, as DateFormat.format expects, and the time of day is
		// dropped from the result.
		m_InstallTime = DateFormat.format("yyyy-MM-dd", install).toString();
	}
	public ArrayList<String> getActivities() {
		return m_activities;
	}
	/**
	 * The same list object is reused, so a list obtained earlier from getActivities sees the new
	 * contents. The array must be non-null, and entries whose name is null are skipped.
	 */
	public void setActivities(ActivityInfo[] activities) {
		if (null == m_activities) {
			m_activities = new ArrayList<String>();
		} else {
			m_activities.clear();
		}
		for (int i = 0; i < activities.length; i++) {
			if (null != activities[i].name) {
				m_activities.add(activities[i].name);
			}
		}
	}
	public ArrayList<String> getUserPermissions() {
		return m_userPermissions;
	}
	public void setUserPermissions(String[] permiss) {
		if (null == m_userPermissions) {
			m_userPermissions = new ArrayList<String>();
		} else {
			m_userPermissions.clear();
		}
		for (int i = 0; i < permiss.length; i++) {
			if (null != permiss[i]) {
				m_userPermissions.add(permiss[i]);

			}
		}
	}
	public ArrayList<String> getServices() {
		return m_services;
	}
	public void setServices(ServiceInfo[] services) {
		if (null == m_services) {
			m_services = new ArrayList<String>();
		} else {
			m_services.clear();
		}
		for (int i = 0; i < services.length; i++) {
			if (null != services[i].name) {
				m_services.add(services[i].name);
			}
		}
	}
	
	public String getDataDir() {
		if (null == m_dataDir || m_dataDir.isEmpty()) {
			m_dataDir = "null";
		}
		return m_dataDir;
	}

	public void setDataDir(String dataDir) {
		m_dataDir = dataDir;
	}
	
	public String getSourceDir() {
		if (null == m_sourceDir || m_sourceDir.isEmpty()) {
			m_sourceDir = "null";
		}
		return m_sourceDir;
	}

	public void setSourceDir(String sourceDir) {
		m_sourceDir = sourceDir;
	}
	
	public String getCodeSize() {
		return m_codeSize;
	}

	public void setCodeSize(long codeSize) {

		DecimalFormat df = new DecimalFormat("###.00");
		// The value is divided by 1024 and kept to two decimals, with no forced integer digit:
		// 1536 gives "1.50", 512 gives ".50", and 0 gives ".00", unlike the "0.00" set at
		// construction.
		m_codeSize = df.format(codeSize / 1024.0);
	}

	public long getDataSize() {
		return m_dataSize;
	}

	public void setDataSize(long dataSize) {
		m_dataSize = dataSize;
	}

	public long getCacheSize() {
		return m_cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		m_cacheSize = cacheSize;
	}

	public long getExternalDataSize() {
		return m_externalDataSize;
	}

	public void setExternalDataSize(long dataSize) {
		m_externalDataSize = dataSize;
	}

	public long getExternalCacheSize() {
		return m_externalCacheSize;
	}

	public void setExternalCacheSize(long cacheSize) {
		m_externalCacheSize = cacheSize;
	}

	public long getExternalMediaSize() {
		return m_externalMediaSize;
	}

	public void setExternalMediaSize(long mediaSize) {
		m_externalMediaSize = mediaSize;
	}

	public long getExternalObbSize() {
		return m_externalObbSize;
	}

	public void setExternalObbSize(long obbSize) {
		m_externalObbSize = obbSize;
	}
}
