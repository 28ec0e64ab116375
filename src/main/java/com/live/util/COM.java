/*
 * Java side of a native engine. A static block loads the native libraries, each instance gets an
 * engine handle from init, and state and link queries are forwarded to native calls. getInstance
 * keeps one lazily created instance. Every forwarding method does nothing or returns an empty
 * string while the handle is 0, which happens when no library loaded or init returned 0. finalize
 * releases the handle through destory.
 */
package com.live.util;

import android.content.Context;

public class COM {

    private static COM instance = null;
    /**
     * Set true by any successful loadLibrary, so it only means at least one of the four libraries
     * loaded.
     */
    private static boolean loaded = false;
    private long engineHandle = 0;

    /**
     * Each load failure is logged and does not stop the remaining loads.
     */
    public static void loadNativeLibraries() {
        loadLibrary("crystax");
        loadLibrary("stlport_shared");
        loadLibrary("gnustl_shared");
        loadLibrary("tvlive");
    }

    static {
        loadNativeLibraries();
    }

    static void loadLibrary(String libname) {
        try {
            System.loadLibrary(libname);
            loaded = true;
        } catch (Exception e) {
            System.out.println("Load " + libname + " Failed");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("Load " + libname + " has UnsatisfiedLinkError");
        } catch (Throwable e) {
            System.out.println("Load " + libname + " has Throwabini le error");
        }
    }

    public COM(Context context) {
        DebugLog.logSpecial("COM start ");
        if (loaded) {
            engineHandle = init(context);
        }

        DebugLog.logSpecial("m_engine = " + engineHandle);
    }

    public static COM getInstance(Context context) {
        // The first caller's context creates the instance, and contexts passed later are ignored.
        if (instance == null) {
            instance = new COM(context);
        }
        return instance;
    }

    public long getEngineHandle() {
        return engineHandle;
    }

    public void putState(String state) {
        if (engineHandle != 0) {
            setState(engineHandle, state);
        }
    }

    public String queryState(String state) {
        if (engineHandle != 0) {
            return getState(engineHandle, state);
        }

        return "";
    }

    public String getLinkUrl(String url, String playerPort, String downRate,
                             String num, String vlcnum) {
        if (engineHandle != 0) {
            return getlinkurl(engineHandle, url, playerPort, downRate, num,
                    vlcnum);
        }

        return "";
    }

    @Override
    protected void finalize() {
        try {
            if (engineHandle != 0) {
                destory(engineHandle);
                engineHandle = 0;
            }
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private native long init(Context context);

    private native String getlinkurl(long engineHandle, String url,
                                     String playerPort, String downRate, String num, String vlcnum);

    private native String getState(long engineHandle, String state);

    private native int setState(long engineHandle, String state);

    private native void destory(long engineHandle);
}
