/*
 * Background thread that gets the shared COM engine and asks it to start a server, trying up to
 * 100 consecutive ports from service.port.
 */
package com.live.service;

import com.live.util.COM;

class ServerStartThread extends Thread {
    final CxMediaService service;

    ServerStartThread(CxMediaService service) {
        super();
        this.service = service;
    }

    public void run() {
        service.engine = COM.getInstance(service.appContext);
        String res = null;
        if (service.engine != null) {
            // try successive ports until the native server reports success
            for (int i = 0; i < 100; i++) {
                service.engine.putState("startServer=" + service.port);
                res = service.engine.queryState("getserver");
                // A getserver reply of 0 counts as started. Otherwise the port goes up by one, so
                // the stored port is either the one that started or one past the last port tried.
                if (Integer.parseInt(res) == 0) {
                    service.serverStarted = true;
                    break;
                }
                service.port++;
            }
        }

    }
}
