/*
 * Base for the HTTP clients in this package. Subclasses set m_Url and override getOperater, and
 * loadJson posts "operater=<name>&data=<data>" with THttp and returns the response body or an
 * empty string. isSuccessed hands a response to JTSysExInterface, which makes the success check.
 */
package com.android.chenxin;

import android.content.Context;
import android.util.Log;

import com.android.jtsysex.JTSysExInterface;
import com.android.jtsysex.net.THttp;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class cxBase {
    /**
     * Either built from a Context or passed in by the caller, so several clients can share one
     * instance.
     */
    protected JTSysExInterface m_interface = null;
    protected String m_Url = "";
    
    public cxBase(Context context) {
        m_interface = new JTSysExInterface(context);
    }
    
    public cxBase(JTSysExInterface sys) {
        m_interface = sys;
    }

    /**
     * Fallback for classes that add no codes. loadJson calls this virtually, so a subclass
     * override decides the name.
     */
    protected String getOperater(int operater) {
        String szOperater = "unkown";
        
        return szOperater;
    }
    
    /**
     * data is appended as is, without URL encoding. The body is returned only when Post gives 0; a
     * non-zero state is logged and any exception is printed, and both cases return "".
     */
    protected String loadJson(String url, int operater, String data) {
        String szRes = "";
        String szData = "operater=" + getOperater(operater) + "&data=" + data;
        try {
            THttp mHttp = new THttp(url, m_interface.GetContext(), true);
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
    
    /**
     * Posts to m_Url, which subclass constructors set; on a plain cxBase it stays empty.
     */
    protected String loadJson(int operater, String data) {
        return loadJson(m_Url, operater, data);
    }
    
    public boolean isSuccessed(String szJson) {
        return m_interface.parserResult(szJson);
    }
}
