/*
 * Takes one snapshot of the device's processes by running top once through TCMDExecute and turning
 * its text output into objects. initProcessList runs the command, then parseProcessRunningInfo
 * sorts the lines: the first data line becomes m_cpuInfo, the second m_memInfo, and each later
 * line becomes a ProcessInfo in m_pmList. The lookup methods then search that list by name or PID
 * and copy CPU and RSS into a TApp. initProcessList must run before any lookup, because m_pmList
 * starts null, and each call starts a fresh list.
 */
package com.android.jtsysex.system.app;

import com.android.jtsysex.util.TCMDExecute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TAppProcess {
	/**
	 * Column positions in a split process row, in the order top prints them; a row is accepted
	 * only with exactly LENGTH_PROCSTAT columns.
	 */
	private static final int INDEX_PID = 0;
	private static final int INDEX_CPU = 1;
	private static final int INDEX_STAT = 2;
	private static final int INDEX_THR = 3;
	private static final int INDEX_VSS = 4;
	private static final int INDEX_RSS = 5;
	private static final int INDEX_PCY = 6;
	private static final int INDEX_UID = 7;
	private static final int INDEX_NAME = 8;
	private static final int LENGTH_PROCSTAT = 9;
	public static class CPUInfo {
		public int USER;
		public int SYSTEM;
		public int IOW;
		public int IRQ;
	};
	public static class MemInfo{
		public int USER;
		public int NICE;
		public int SYSTEM;
		public int IDLE;
		public int IOW;
		public int IRQ;
		public int SIRQ;
	};
	public static class ProcessInfo{
		public int PID;
		public int CPU;
		public String STAT;
		public int THR;
		public long VSS;
		public long RSS;
		public String PCY;
		public String UID;
		public String Name;
	};

	/**
	 * Returns top's whole output, or null when running it throws IOException.
	 */
	private String getProcessRunningInfo() {
		String result = null;
		TCMDExecute cmd = new TCMDExecute();
		try {
			String[] args = { "/system/bin/top", "-n", "1" };
			result = cmd.run(args, "/system/bin/");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Strips the percent sign so the value can go to Integer.parseInt, for example "12%" becomes
	 * "12".
	 */
	private String GetCPU(String info){
		String str = info.replace('%', ' ');
		return str.trim();
	}
	/**
	 * Splits on commas and then on spaces, so "User 5%, System 3%, IOW 0%, IRQ 0%" gives USER=5,
	 * SYSTEM=3, IOW=0 and IRQ=0. Anything other than four columns throws, and a label outside the
	 * four leaves its field at 0.
	 */
	private CPUInfo parserCPUTotal(String line) throws Exception {
		CPUInfo info = new CPUInfo();
		String[] columns = line.split("[,]+");
		if (columns.length != 4)
			throw new Exception("Get CPU Total Info Failed.");
		for (int i = 0; i < columns.length; i++) {
			String[] tmpCpu = columns[i].trim().split("[ ]+");			
			if ("User".equalsIgnoreCase(tmpCpu[0])) {
				info.USER = Integer.parseInt(GetCPU(tmpCpu[1]));
			} else if ("System".equalsIgnoreCase(tmpCpu[0])) {
				info.SYSTEM = Integer.parseInt(GetCPU(tmpCpu[1]));
			} else if ("IOW".equalsIgnoreCase(tmpCpu[0])) {
				info.IOW = Integer.parseInt(GetCPU(tmpCpu[1]));
			} else if ("IRQ".equalsIgnoreCase(tmpCpu[0])) {
				info.IRQ = Integer.parseInt(GetCPU(tmpCpu[1]));
			}
		}
		return info;
	}

	private MemInfo parserMemTtoal(String line) throws Exception 
	{
		MemInfo info = new MemInfo();
		// Cuts the line before any "=" so only the "+"-separated terms are split; exactly seven
		// terms are required.
		int nIndex = line.indexOf('=');
		if(nIndex >0)
			line = line.substring(0, nIndex-1).trim();
		String[] columns = line.split("[\\+]+");
		if (columns.length != 7)
			throw new Exception("Get Mem Total Info Failed.");
		for (int i = 0; i < columns.length; i++) 
		{
			String[] tmpMem = columns[i].trim().split("[ ]+");
			if("User".equalsIgnoreCase(tmpMem[0]))
			{
				info.USER = Integer.parseInt(tmpMem[1]);
			}
			else if("Nice".equalsIgnoreCase(tmpMem[0]))
			{
				info.NICE = Integer.parseInt(tmpMem[1]);
			}
			else if("Sys".equalsIgnoreCase(tmpMem[0]))
			{
				info.SYSTEM = Integer.parseInt(tmpMem[1]);
			}
			else if("Idle".equalsIgnoreCase(tmpMem[0]))
			{
				info.IDLE = Integer.parseInt(tmpMem[1]);
			}
			else if("IOW".equalsIgnoreCase(tmpMem[0]))
			{
				info.IOW = Integer.parseInt(tmpMem[1]);
			}
			else if("IRQ".equalsIgnoreCase(tmpMem[0]))
			{
				info.IRQ = Integer.parseInt(tmpMem[1]);
			}
			else if("SIRQ".equalsIgnoreCase(tmpMem[0]))
			{
				info.SIRQ = Integer.parseInt(tmpMem[1]);
			}
		}
		return info;
	}
	private ProcessInfo parserProcessInfo(String line) throws Exception
	{
		ProcessInfo info = new ProcessInfo();
		line = line.trim();
		// Columns are separated by runs of spaces, so a row with a missing or extra column, or a
		// name containing a space, does not give nine columns and throws; the caller then skips
		// that row.
		String[] columns = line.split("[ ]+");
		if (columns.length != LENGTH_PROCSTAT) {
			throw new Exception("Get Process Info Failed.");
		}
		info.PID=Integer.parseInt(columns[INDEX_PID]);
		info.CPU=Integer.parseInt(GetCPU(columns[INDEX_CPU]));
		info.STAT=columns[INDEX_STAT];
		info.THR=Integer.parseInt(columns[INDEX_THR]);
		info.VSS=converToLong(columns[INDEX_VSS]);
		info.RSS=converToLong(columns[INDEX_RSS]);
		info.PCY = columns[INDEX_PCY];
		info.UID = columns[INDEX_UID];
		info.Name = columns[INDEX_NAME];
		return info;
	}
	private CPUInfo m_cpuInfo;
	private MemInfo m_memInfo;
	private List<ProcessInfo> m_pmList = null;
	private int parseProcessRunningInfo(String info) {
		int nIndex=0;
		// Blank lines and the header row starting with "PID" are skipped and do not advance
		// nIndex.
		String[] rows = info.split("[\n]+");
		for (int i = 0; i < rows.length; i++) {
			String szTemp = rows[i].trim();
			if (szTemp.isEmpty()) {
				continue;
			}
			if (szTemp.indexOf("PID") == 0) {
				continue;
			}
			// first data line: CPU totals, second: tick totals, then one line per process
			switch(nIndex)
			{
			case 0: {
				try {
					m_cpuInfo = parserCPUTotal(szTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// nIndex advances even when parsing fails, so the next data line is still read as
				// the totals line and m_cpuInfo keeps its earlier value.
				nIndex++;
			}break;
			case 1: {
				try {
					m_memInfo = parserMemTtoal(szTemp);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				nIndex++;
			}break;
			case 2:{
				try {
					m_pmList.add(parserProcessInfo(szTemp));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}break;
			}
		}
		return m_pmList.size();
	}
	public void initProcessList() {
		m_pmList = new ArrayList<TAppProcess.ProcessInfo>();
		String szResult = getProcessRunningInfo();
		if (szResult != null)
			parseProcessRunningInfo(szResult);
	}
	/**
	 * Reads a size with a one-letter unit by shifting 10, 20 or 30 bits: "64K" gives 64 << 10 =
	 * 65536 and "2M" gives 2097152. Null, a single character, or a value without a K, M or G
	 * suffix gives 0.
	 */
	public static long converToLong(String value) {
		long val = 0;
		if (value != null) {
			String s = value.trim();
			if (s.length() > 1) {
				char unit = s.charAt(s.length() - 1);
				String tmp = s.substring(0, s.length() - 1);
				switch (unit) {
				case 'K':
				case 'k': {
					val = ((long) Integer.parseInt(tmp) << 10);
				}break;
				case 'm':
				case 'M': {
					val = ((long) Integer.parseInt(tmp) << 20);
				}break;
				case 'g':
				case 'G': {
					val = ((long) Integer.parseInt(tmp) << 30);
				}break;
				}
			}
		}
		return val;
	}
	/**
	 * Matches the first row whose name equals szProc exactly, puts its CPU percent and resident
	 * size in bytes into app, and returns true.
	 */
	public boolean getMemInfoByName(String szProc,TApp app)
	{
		boolean blret =false;
		for (ProcessInfo item : m_pmList) {
			if(item!=null && item.Name.equals(szProc))
			{
				app.setCPU(item.CPU);
				app.setMem(item.RSS);
				blret =true;
				break;
			}
		}
		return blret;
	}
	public boolean getMemInfoByPid(int pid,TApp app)
	{
		boolean blret =false;
		for (ProcessInfo item : m_pmList) {
			if(item!=null && item.PID ==pid)
			{
				app.setCPU(item.CPU);
				app.setMem(item.RSS);
				blret =true;
				break;
			}
		}
		return blret;
	}
	/**
	 * Returns the first row with that PID, or null when none was parsed.
	 */
	public  ProcessInfo getProcessInfoByPid(int pid)
	{
		ProcessInfo info = null;
		for (ProcessInfo item : m_pmList) {
			if(item!=null && item.PID ==pid)
			{
				info = item;
				break;
			}
		}
		return info;
	}
	public static void killProcess(int pid) {
		android.os.Process.killProcess(pid);
	}
}
