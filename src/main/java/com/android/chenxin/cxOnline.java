/*
 * Reports login, heartbeat and logout to a statistics endpoint. The private loadJson builds the
 * operater, data, type and improved fields. It adds country, province, city and ISP when
 * LoadCityInfo resolves them, then posts with THttp. The public calls pass the response to
 * isSuccessed, and heart falls back to loginServer when a heartbeat fails. The listener setters
 * and getters delegate to the shared JTSysExInterface.
 */
package com.android.chenxin;

import android.content.Context;
import android.util.Log;

import com.android.jtsysex.net.THttp;
import com.android.jtsysex.util.CityInfomation;
import com.android.jtsysex.util.IPAddress;
import com.privinor.util.lua.LuaInterface;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class cxOnline extends cxBase {
    private CityInfomation m_cityinfo = null;
    private IPAddress m_ipaddress = null;
    
    private final static int ONLINE_LOGIN = 0x01;
    private final static int ONLINE_HEART = 0x02;
    private final static int ONLINE_UNLOGIN = 0x03;
    
    public final static int ONLINE_TYPE_DEFAULT = 0x10;
    public final static int ONLINE_TYPE_LIVE = 0x11;
    public final static int ONLINE_TYPE_HDLIVE = 0x12;
    
    /**
     * Holds one of the ONLINE_TYPE_ values. getType turns it into the type field, which is empty
     * for the default and for unknown values.
     */
    private int m_type = ONLINE_TYPE_DEFAULT;
    private String m_improved = "";
    
    /**
     * nType and improved are sent unchanged with every request, and improved is appended without
     * encoding.
     */
    public cxOnline(Context context, int nType, String improved) {
        super(context);
        m_improved = improved;
        m_type = nType;
    }
    
    public cxOnline(Context context) {
        this(context, ONLINE_TYPE_DEFAULT, "");
    }
    
    public void setListener(cxInterface listen){
        m_interface.setListener(listen);
    }
    
    public void setLuaListener(LuaInterface listen) {
        m_interface.setLuaListener(listen);
    }
    
    public Object getInterface() {
        return m_interface;
    }
    
    protected String getOperater(int operater) {
        String szOperater = "unkown";
        switch (operater) {
        case ONLINE_LOGIN:
            szOperater = "login";
            break;
        case ONLINE_HEART:
            szOperater = "heart";
            break;
        case ONLINE_UNLOGIN:
            szOperater = "logout";
            break;
        default:
            szOperater = "unkown";
            break;
        }
        
        return szOperater;
    }
    
    /**
     * Chooses the data string for each operation; an unknown code sends an empty data field.
     */
    private String getPostData(int operater) {
        String szData = "";
        switch (operater) {
        case ONLINE_LOGIN:
            szData = m_interface.getLoginHashStr();
            break;
        case ONLINE_HEART:
            szData = m_interface.getHeartHashStr();
            break;
        case ONLINE_UNLOGIN:
            szData = m_interface.getUnloginHashStr();
            break;
        default:
            break;
        }
        
        return szData;
    }
    
    private String getType(int nType) {
        String szType = "";
        switch (nType) {
        case ONLINE_TYPE_DEFAULT:
            szType = "";
            break;
        case ONLINE_TYPE_LIVE:
            szType = "live";
            break;
        case ONLINE_TYPE_HDLIVE:
            szType = "liveHD";
            break;
        default:
            break;
        }
        
        return szType;
    }
    
    /**
     * Lazily fetches the IPAddress and CityInfomation instances, then returns true only when an
     * address is known and city data is known. Because || short-circuits, GetIPAddress runs only
     * when GetAddress is null, and GetCityInfo runs only when GetISP is null. GetCityInfo uses the
     * address from the first step.
     */
    private boolean LoadCityInfo() {
        boolean ret = false;
        
        if(m_ipaddress==null) {
            m_ipaddress = IPAddress.GetInstand(m_interface.GetContext()); 
        }
        
        if(m_cityinfo==null) {
            m_cityinfo = CityInfomation.GetInstand(m_interface.GetContext()); 
        }

        
        if(m_ipaddress.GetAddress()!=null 
                    || m_ipaddress.GetIPAddress(null)) {
            if(m_cityinfo.GetISP() !=null
                    || m_cityinfo.GetCityInfo(m_ipaddress.GetAddress())){
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Unlike cxBase.loadJson, this posts to its own fixed statistics URL, because this class never
     * sets m_Url. Location fields are appended only when LoadCityInfo succeeds. Errors behave as
     * in cxBase: a non-zero state or an exception gives "".
     */
    private String loadJson(int operater) {
        String szRes = "";
        String szUrl = "http://tj.streamco.example:10086/Statistics/Interface2.php";
        String szData = "operater=" + getOperater(operater) + "&data=" + getPostData(operater) + "&type=" + getType(m_type) + "&improved=" + m_improved;
        if(LoadCityInfo()) {
            szData += "&country=" + m_cityinfo.GetCountry()
                + "&province=" + m_cityinfo.GetProvince()
                + "&city=" + m_cityinfo.GetCity()
                + "&isp=" + m_cityinfo.GetISP();
        }
        try {
            THttp mHttp = new THttp(szUrl, m_interface.GetContext(), true);
            if(mHttp.Post(szData)==0)
            {
                szRes = mHttp.getResult();
            }else
            {
                Log.v("Http Error","State:"+mHttp.getState());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return szRes;
    }
    
    public boolean loginServer() {
        String szJson = loadJson(ONLINE_LOGIN);
        return isSuccessed(szJson);
    }
    
    /**
     * Returns the heartbeat result, not the login result. After a failed heartbeat the re-login
     * outcome is discarded, so callers still see false.
     */
    public boolean heart() {
        String szJson = loadJson(ONLINE_HEART);
        boolean ret = isSuccessed(szJson);
        if (!ret) {
            loginServer();
        }
        return ret;
    }
    
    public boolean logoutServer() {
        String szJson = loadJson(ONLINE_UNLOGIN);
        
        return isSuccessed(szJson);
    }
    
    /**
     * These read from JTSysExInterface rather than from the CityInfomation that loadJson sends.
     */
    public String GetCountry() {
        return m_interface.GetCountry();
    }
    
    public String GetProvince() {
        return m_interface.GetProvince();
    }
    
    public String GetCity() {
        return m_interface.GetCity();
    }
    
    public String GetIP() {
        return m_interface.GetIP();
    }
}
