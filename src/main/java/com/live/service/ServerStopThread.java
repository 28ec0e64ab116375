/*
 * Thread that tells the engine to stop its server, but only when an engine exists and a start
 * succeeded.
 */
package com.live.service;

class ServerStopThread extends Thread {
    final CxMediaService service;

    ServerStopThread(CxMediaService service) {
        super();
        this.service = service;
    }

    public void run() {
        if (service.engine != null && service.serverStarted) {
            service.engine.putState("stopServer=0");
        }
    }
}
