/*
 * Client for a live-stream interface: each Load method pairs an operation code with a data string
 * from JTSysExInterface and posts it through cxBase.loadJson. LoadXml, LoadJson and
 * LoadLive64maXml post to the fixed m_Url. The 64ma and priv calls instead take a server prefix
 * and append "live/Interface.php". Results are raw response text, empty on failure.
 */
package com.android.chenxin;

import android.content.Context;

import com.android.jtsysex.JTSysExInterface;

public class cxLive extends cxBase {    
    private final static int LIVE_XML = 0x0100;
    private final static int LIVE_JSON = 0x0101;
    
    private final static int LIVE_LIVE64MAXML = 0x0200;
    private final static int LIVE_LIVE64MASOURCE = 0x0201;
    private final static int LIVE_LIVE64MATN = 0x0202;
    private final static int LIVE_LIVE64MAGETOS = 0x0203;
    private final static int LIVE_LIVE64MAGETURL = 0x0204;
    
    private final static int LIVE_LIVEPRIV = 0x0300;
    
    public cxLive(Context context) {
        super(context);
        m_Url = "http://live.streamco.example:10086/live/Interface.php";
    }

    public cxLive(JTSysExInterface sys) {
        super(sys);
        m_Url = "http://live.streamco.example:10086/live/Interface.php";
    }

    /**
     * Gives the operater name that is sent for each code; codes not listed give "unkown".
     */
    protected String getOperater(int operater) {
       String szOperater = "";
       switch (operater) {
       case LIVE_XML:
           szOperater = "xml";
           break;
       case LIVE_JSON:
           szOperater = "json";
           break;
       case LIVE_LIVE64MAXML:
           szOperater = "live64xml";
           break;
       case LIVE_LIVE64MASOURCE:
           szOperater = "live64Source";
           break;
       case LIVE_LIVE64MATN:
           szOperater = "live64tn";
           break;
       case LIVE_LIVE64MAGETOS:
           szOperater = "live64getos";
           break;
       case LIVE_LIVE64MAGETURL:
           szOperater = "live64geturlbyos";
           break;
       case LIVE_LIVEPRIV:
           szOperater = "livepriv";
           break;
       default:
           szOperater = "unkown";
           break;
       }
       
       return szOperater;
    }

    public String LoadXml() {
        return loadJson(LIVE_XML, m_interface.getLiveHashStr());
    }
    
    public String LoadJson() {
        return loadJson(LIVE_JSON, m_interface.getLiveHashStr());
    }
    
    public String LoadLive64maXml() {
        return loadJson(LIVE_LIVE64MAXML, m_interface.getLiveHashStr());
    }
    
    /**
     * server must end with "/", because "live/Interface.php" is appended with no separator. The
     * same holds for the other server-taking methods below.
     */
    public String LoadLive64maSource(String server, String pid) {
        return loadJson(server + "live/Interface.php", LIVE_LIVE64MASOURCE, m_interface.get64maSourceHashStr(pid));
    }
    
    public String LoadLive64maGetOS(String server, String pid, int idx) {
        return loadJson(server + "live/Interface.php", LIVE_LIVE64MAGETOS, m_interface.get64maGetOSHashStr(pid, idx));
    }
    
    public String LoadLive64maGetUrlByOS(String server, String os, String pid) {
        return loadJson(server + "live/Interface.php", LIVE_LIVE64MAGETURL, m_interface.get64maGetUrlByOSHashStr(pid, os));
    }
    
    public String LoadLive64maTn(String server, String pid, int idx) {
        return loadJson(server + "live/Interface.php", LIVE_LIVE64MATN, m_interface.get64maTnHashStr(pid, idx));
    }
    
    /**
     * Sends a request only when url has "_" after its first character and also contains the fixed
     * host marker after position 0. Every other url returns the fixed loopback URL without any
     * network call.
     */
    public String LoadLivePriv(String server, String url) {
        String szPlayUrl = "";
        
        int idx = url.indexOf("_");
        if (idx > 0) {
            if (url.indexOf("playsource.example") > 0) {
                // The text after the first "_" gains "&id=1000" and goes to getLiveStr. Example:
                // "p_q=5" becomes "q=5&id=1000".
                String str = url.substring(idx + 1) + "&id=1000";
                szPlayUrl = loadJson(server + "live/Interface.php", LIVE_LIVEPRIV, m_interface.getLiveStr(str));
            } else {
                szPlayUrl = "http://127.0.0.1";
            }
        } else {
            szPlayUrl = "http://127.0.0.1";
        }
        
        return szPlayUrl;
    }
}
