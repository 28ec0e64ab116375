/*
 * Holds the device properties and the matched download URL and MD5 for one update check, plus its
 * owning service.
 */
package com.live.service;

class UpdateInfo2 {
    public String downloadUrl;
    public String md5;
    public String model;
    public String buildHost;
    public String buildProduct;
    final AliCheckUpdataService service;

    UpdateInfo2(AliCheckUpdataService service) {
        this.service = service;
    }
}
