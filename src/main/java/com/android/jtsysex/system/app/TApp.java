/*
 * Mutable holder for one app's display and process data: icon, label, package name, version
 * string, APK path, PID, CPU and memory figures. TAppManager fills the package fields while
 * listing apps and sets the PID in CreateProcessInfo, and nothing here validates the values it
 * stores.
 */
package com.android.jtsysex.system.app;

import android.graphics.drawable.Drawable;

public class TApp
{
	private Drawable m_icon;
	private String   m_package;
	private String   m_title;
	private String   m_version;
	private String   m_dir;
	/**
	 * PID of the app's process; 0 is the default, and CreateProcessInfo treats 0 as not yet
	 * assigned.
	 */
	private int      m_process;
	private long     m_cpu;
	private long     m_mem;
	
	public TApp()
	{
	}
	
	public Drawable getIcon() {
		return m_icon;
	}
	public void setIcon(Drawable icon) {
		m_icon = icon;
	}
	public String getPackage() {
		return m_package;
	}
	public void setPackage(String szPackage) {
		m_package = szPackage;
	}
	public String getVersion() {
		return m_version;
	}
	public void setVersion(String szVersion) {
		m_version = szVersion;
	}
	public String getTitle() {
		return m_title;
	}
	public void setTitle(String title) {
		m_title = title;
	}
	public String getAppDir() {
		return m_dir;
	}
	public void setAppDir(String dir) {
		m_dir = dir;
	}
	public void setPID(int nPid)
	{
		m_process = nPid;
	}
	public int getPID()
	{
		return m_process;
	}
	public long getCPU()
	{
		return m_cpu;
	}
	public void setCPU(long cpu)
	{
		m_cpu = cpu;
	}
	public long getMem()
	{
		return m_mem;
	}
	public void setMem(long mem)
	{
		m_mem = mem;
	}
}
