/*
 * Binder returned by onBind; it only holds a reference to its CxMediaService.
 */
package com.live.service;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final CxMediaService service;

    public ServiceBinder(CxMediaService service) {
        super();
        this.service = service;
    }
}
