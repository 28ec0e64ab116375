/*
 * Checks for a firmware update package in the background, downloads it, and hands it to a recovery
 * activity. onHandleIntent starts work only when no download is running and the flag property is
 * empty. downloadUpdate first calls loadUpdateInfo, which reads device properties into an
 * UpdateInfo2 and queries the update server. The server's URL and checksum are kept only when the
 * reply's model matches the device and its host and product each match or are empty.
 * downloadUpdate then resumes or restarts update.zip on external storage, checks its MD5, and on a
 * match starts the recovery intent. The static isDownloading flag is shared by all instances in
 * the process.
 */
package com.live.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.live.util.HttpStreamClient;
import com.live.util.DebugLog;
import com.live.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AliCheckUpdataService extends IntentService{
    /**
     * Property names read through getSystemProperty; the last three are also the keys for model,
     * host and product in the server's JSON reply.
     */
    private final String yunosFlagProp = "persist.sys.yunosflag";
    private final String modelProp = "ro.product.model";
    private final String hostProp = "ro.build.host";
    private final String productProp = "ro.build.product";

    private final String urlKey = "url";
    /**
     * JSON key whose value is the expected MD5 of the package; it is compared case-insensitively
     * with the downloaded file.
     */
    private final String versionKey = "md5";

    /**
     * Static, so it outlives each IntentService instance in the process. downloadUpdate sets it
     * when a transfer starts and only onDestroy clears it, so intents that arrive in between do no
     * work.
     */
    private static boolean isDownloading = false;

    /**
     * Rebuilt by loadUpdateInfo on each attempt; downloadUrl and md5 stay null unless the server
     * record passes the device match.
     */
    private UpdateInfo2 updateInfo;

    public AliCheckUpdataService(){
        super("AliCheckUpdataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String yunosFlag = getSystemProperty(yunosFlagProp);
        DebugLog.logSpecial("AliCheckUpdataService onHandleIntent " + isDownloading + " yunosFlag = " + yunosFlag);
        // getSystemProperty returns null when reflection fails, and TextUtils.isEmpty treats null
        // as empty, so a failed flag lookup still lets the check run.
        if(!isDownloading && TextUtils.isEmpty(yunosFlag)) {
            downloadUpdate();
        }
        this.stopSelf();
    }

    @Override
    public void onDestroy(){
        DebugLog.logSpecial("AliCheckUpdataService onDestroy");
        // Clears the shared flag so the next intent can start a download; downloadUpdate itself
        // only ever sets it to true.
        isDownloading = false;
        super.onDestroy();
    }

    /**
     * Fills updateInfo from device properties, fetches the server's update record, and copies its
     * URL and MD5 only when the record targets this device.
     */
    private void loadUpdateInfo(){
        updateInfo = new UpdateInfo2(this);
        updateInfo.model = getSystemProperty(modelProp);
        updateInfo.buildHost = getSystemProperty(hostProp);
        updateInfo.buildProduct = getSystemProperty(productProp);
        DebugLog.logSpecial("AliCheckUpdataService   " + updateInfo.model + "  " + updateInfo.buildProduct);

        // Hyphens become underscores for the query; for example model X1 with product box-a gives
        // product=X1_box_a.
        String productName = updateInfo.buildProduct.replace("-", "_");

        String ota_url = "http://update.streambox.example:10086/liveApk/Index?product=" + updateInfo.model + "_" + productName + "&type=otas&machine=tv";

        DebugLog.logSpecial("AliCheckUpdataService  url  " + ota_url);

        // A null or empty reply skips all matching, which leaves downloadUrl unset so no download
        // starts.
        String json = HttpStreamClient.fetchString(ota_url, 500);
        DebugLog.logSpecial("AliCheckUpdataService    json:" + json);
        if(!TextUtils.isEmpty(json)){
            String model = null;
            String buildHost = null;
            String buildProduct = null;
            String downloadUrl = null;
            String md5 = null;
            try {
                // Each getString throws when its key is missing, and the catch leaves that field
                // and all later ones null. A reply without the model key is therefore never
                // accepted, and one without url or md5 sets nothing usable.
                JSONObject jsonObject = new JSONObject(json);
                model = jsonObject.getString(modelProp);
                buildHost = jsonObject.getString(hostProp);
                buildProduct = jsonObject.getString(productProp);
                downloadUrl = jsonObject.getString(urlKey);
                md5 = jsonObject.getString(versionKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // host and product must match the device unless the server leaves them empty
            if(!TextUtils.isEmpty(model) && model.equals(updateInfo.model)){
                boolean pass = true;

                // The empty if-branch means the host check passes. For example, an empty server
                // host passes against device host b1, while server host b2 against device b1
                // fails.
                if((!TextUtils.isEmpty(buildHost) && buildHost.equals(updateInfo.buildHost)) || TextUtils.isEmpty(buildHost)){

                }else{
                    pass = false;
                }

                if((!TextUtils.isEmpty(buildProduct) && buildProduct.equals(updateInfo.buildProduct)) || TextUtils.isEmpty(buildProduct)){

                }else{
                    pass = false;
                }
                // Only a fully matching record sets downloadUrl and md5; otherwise both stay null
                // and downloadUpdate stops at its first check.
                if(pass){
                    updateInfo.downloadUrl = downloadUrl;
                    updateInfo.md5 = md5;
                }
            }
        }
    }

    /**
     * Runs one update attempt. It needs both a URL and an MD5 from loadUpdateInfo, then writes the
     * package to update.zip on external storage, resuming from the file's current length.
     */
    @SuppressLint("SdCardPath")
    private void downloadUpdate(){
        loadUpdateInfo();
        if(!TextUtils.isEmpty(updateInfo.downloadUrl) && !TextUtils.isEmpty(updateInfo.md5)) {
            DebugLog.logSpecial("AliCheckUpdataService startDownload");
            // Set before any network work, so intents handled before onDestroy skip the download.
            isDownloading = true;
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/update.zip";
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // resume from the bytes already on disk
            long loadLength = file.length();
            try {
                URL url = new URL(updateInfo.downloadUrl);
                URLConnection conn = url.openConnection();
                // Asks only for the bytes after those already on disk; with 3000 bytes present,
                // the header is bytes=3000-.
                conn.setRequestProperty("RANGE", "bytes=" + loadLength
                        + "-");
                InputStream stream = conn.getInputStream();

                RandomAccessFile tmpFile = new RandomAccessFile(file, "rw");


                byte[] data = new byte[1024 * 100];
                long filePos = loadLength;
                // a server that ignores the range sends the whole file, which replaces the part
                if (((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    filePos = 0;
                    tmpFile.setLength(0);
                }
                int read;
                // Each chunk is written at filePos. A resumed transfer therefore appends after the
                // existing part, and a restarted one overwrites from byte 0.
                while ((read = stream.read(data)) > 0 ) {
                    tmpFile.seek(filePos);
                    tmpFile.write(data, 0, read);
                    if(filePos % 5 == 0)
                    DebugLog.logSpecial("AliCheckUpdataService downLoading "+filePos);
                    filePos += read;
                }
                stream.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // the part stays for the next run to resume
                e.printStackTrace();
                return;
            }

            // The whole file is checked against the server's MD5, whether it was resumed or
            // fetched fresh, so a leftover part from another package fails here.
            String file_md5 = Md5Util.md5File(file);
            if (file_md5.equalsIgnoreCase(updateInfo.md5)) {
                DebugLog.logSpecial("Start update for " + updateInfo.model);
                Intent update_intent = new Intent("softwinner.intent.action.RECOVREY");
                update_intent.putExtra("privinor_update", "/mnt/sdcard/update.zip");
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                update_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(update_intent);
            } else {
                // checksum mismatch: discard the file, and start over once if it was resumed from a part
                DebugLog.logSpecial("AliCheckUpdataService downLoadFailed " + updateInfo.model);
                file.delete();
                // The file was just deleted, so the retry runs with loadLength 0, and a second
                // mismatch ends without another retry.
                if (loadLength > 0)
                    downloadUpdate();
            }
        }
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties; any failure is logged
     * and the method returns null.
     */
    private String getSystemProperty(String name) {
        String value;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }

        return value;
    }
}
