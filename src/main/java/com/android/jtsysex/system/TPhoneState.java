/*
 * Forwards each query to the TelephonyManager obtained in the constructor and returns the value
 * unchanged, with no caching or conversion. The int results are TelephonyManager constants for
 * call state, network type, phone type, SIM state and data activity. Each platform call carries
 * its own permission requirements.
 */
package com.android.jtsysex.system;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class TPhoneState {
	private TelephonyManager m_Manager;
	
	/**
	 * The Context is used only to fetch the service and is not kept.
	 */
	public TPhoneState( Context context ) {
	    m_Manager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
	}
	
	// <返回手机平台相关的唯一标识符>
	public String getDeviceID() {
	    return m_Manager.getDeviceId();
	}
	
	// <返回当前移动终端电话号码>
	public String getLine1Number() {
	    return m_Manager.getLine1Number();
	}
	
	// < 获取手机卡的序列号>
	public String getSimSerialNumber() {
	    return m_Manager.getSimSerialNumber();
	}
	
	// <返回唯一的用户ID；就是这张卡的编号>
	public String getSubscriberId() {
	    return m_Manager.getSubscriberId();
	}
	
	// <返回当前位置，可能为null>
	public CellLocation getCellLocation() {
	    return m_Manager.getCellLocation();
	}
	
	// <返回网络运营商的名称>
	public String getNetworkOperator() {
	    return m_Manager.getNetworkOperatorName();
	}
	
	// <返回语音邮件号码的字母标识>
	public String getVoiceMailAlphaTag() {
	    return m_Manager.getVoiceMailAlphaTag();
	}
	
	// <返回语音邮件号码>
	public String getVoiceMailNumber() {
	    return m_Manager.getVoiceMailNumber();
	}
	
	// <返回ISO国家码，相当于提供SIM卡的国家码>
	public String getSimCountryIso() {
	    return m_Manager.getSimCountryIso();
	}
	
	// <返回当前通话的状态>
	public int getCallState() {
	    // Compare the result with the TelephonyManager.CALL_STATE_* constants.
	    return m_Manager.getCallState();
	}
	
	// <获取软件的版本号>
	public String getDeviceSoftware() {
	    return m_Manager.getDeviceSoftwareVersion();
	}

	// <返回ISO国家码>
	public String getNetworkCountryIso() {
	    return m_Manager.getNetworkCountryIso();
	}
	
	// <返回当前网络的类型>
	public int getNetworkType() {
	    // Compare the result with the TelephonyManager.NETWORK_TYPE_* constants.
	    return m_Manager.getNetworkType();
	}
	
	// <返回该设备的电话类型>
	public int getPhoneType() {
	    return m_Manager.getPhoneType();
	}
	
	// <返回SIM卡运营商的国家代码和网络代码>
	public String getSimOperator() {
	    return m_Manager.getSimOperator();
	}
	
	// <获取服务提供商的名称>
	public String getSimOperatorName() {
	    return m_Manager.getSimOperatorName();
	}
	
	// <获取SIM卡状态>
	public int getSimState() {
	    // Compare the result with the TelephonyManager.SIM_STATE_* constants.
	    return m_Manager.getSimState();
	}
	
	// <返回是否有ICC卡>
	public boolean isExistIccCard() {
	    return m_Manager.hasIccCard();
	}
	
	// <返回是否在漫游>
	public boolean isRoaming() {
	    return m_Manager.isNetworkRoaming();
	}
	
	// <获取相邻小区信息>
	List<NeighboringCellInfo> getNeightboringCellInfo() {
	    return m_Manager.getNeighboringCellInfo();
	}
	
	// <表明数据连接的活动的类型>
	public int getDataActivity() {
	    return m_Manager.getDataActivity();
	}
}
