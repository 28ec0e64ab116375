/*
 * Client for an app-store browse endpoint. getCategory and getBrower post a data string built by
 * JTSysExInterface through cxBase.loadJson, and the getOperater override turns each operation code
 * into the name that is sent.
 */
package com.android.chenxin;

import android.content.Context;

import com.android.jtsysex.JTSysExInterface;

public class cxAppBrower extends cxBase {
    private final static int APP_CATEGORY = 0x0010;
    private final static int APP_BROWER = 0x0011;
    
    public cxAppBrower(Context context) {
        super(context);
        m_Url = "http://app.streamco.example:10086/cxAppStore/cxAppBrower.php";
    }
    
    public cxAppBrower(JTSysExInterface sys) {
        super(sys);
        
        m_Url = "http://app.streamco.example:10086/cxAppStore/cxAppBrower.php";
    }

    /**
     * Overrides the cxBase default, so loadJson sends "category" or "brower" and any other code
     * sends "unkown".
     */
    protected String getOperater(int operater) {
        String szOperater = "";
        switch (operater) {
        case APP_CATEGORY:
            szOperater = "category";
            break;
        case APP_BROWER:
            szOperater = "brower";
            break;
        default:
            szOperater = "unkown";
            break;
        }
        
        return szOperater;
    }
    
    public String getCategory() {
        return loadJson(APP_CATEGORY, m_interface.getAppCategoryHashStr());
    }
    
    /**
     * The arguments go unchanged to getAppBrowerHashStr. The result is raw response text, and it
     * is empty on any failure.
     */
    public String getBrower(int nIdx, int nCount, int nCategory, int nType, String szCondition) {
        return loadJson(APP_BROWER, m_interface.getAppBrowerHashStr(nIdx, nCount, nCategory, nType, szCondition));
    }
}
