/*
 * Downloads one file over HTTP by splitting it into up to three byte ranges, each handed to a
 * DownloadThread worker, and retries through a Timer. download() schedules a task every 10
 * seconds. Its first run calls startDownload, which reads Content-Length, deletes earlier files,
 * starts the workers and polls them until all finish or bStop is set. Failures go through
 * responseError and changeDownUrl, which alternate between the first URL and a backup from the
 * host list and stop the workers, leaving bStop set so the next timer run restarts. The listener
 * gets begin, progress and end callbacks, or an error once the retry count is exhausted; success
 * or stopFileDownLoader cancels the timer.
 */
package com.mirono.android.client.UpAndAu.downloader;

import com.mirono.android.client.UpAndAu.constants.AuxiliaryConstants;
import com.mirono.android.client.UpAndAu.model.LocalProxyInfo;
import com.mirono.android.client.UpAndAu.model.parser.MironoData;
import com.mirono.android.client.UpAndAu.util.Logger;
import com.mirono.android.client.UpAndAu.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FileDownloader {
    // 文件下载列表
    private DownloadThread[] fileSplitterFetch;

    /**
     * Start offset of each thread's byte range, filled in by startDownload.
     */
    private long[] nStartPos;

    /**
     * End offset of each range, equal to the next range's start; the last one is the file length.
     */
    private long[] nEndPos;
    // 文件总长度
    private int nFileLength;
    private DataOutputStream output;
    private boolean bFirst = true;
    /**
     * Set by stopDownLoadTask to end startDownload's polling loop; the timer task clears it when
     * it restarts.
     */
    boolean bStop = false;
    /**
     * Cap on the requested thread count: a request of 5 becomes 3 in prepare.
     */
    private int maxThreadCount = 3;
    private int defaultThreadCount = 1;
    private File tmpFile;

    /**
     * Static, so every FileDownloader instance shares this one monitor for downloadingSize
     * updates.
     */
    private static final String lock = "Lock";

    private FileDownLoaderListener upgradeListener;
    private int downLoadFileSize = -1;
    /**
     * Running byte total across all threads, reset by prepare and clamped to nFileLength in
     * append.
     */
    private int downloadingSize = 0;

    private String downloadUrl;
    /**
     * Together with bStop and downloadSuccess, decides whether the timer task restarts the
     * download.
     */
    boolean needDownLoad = true;
    boolean downloadSuccess = false;
    private String fileSaveDirStr;
    private String fileName;
    /**
     * 下载地址列表
     * */
    private ArrayList hostList = new ArrayList<String>();
    DoDownLoadUrl doDownLoadUrl = new DoDownLoadUrl();
    private String tag = FileDownloader.class.getSimpleName();

    /**
     * Backup URL, taken from the second entry of hostList when one exists; changeDownUrl
     * alternates to it.
     */
    private String bkeDownLoadUrl;
    /**
     * 当前下载地址循环次数
     * */
    int cycleCount = 0;
    /**
     * 下载地址总循环次数
     * */
    int totalCycleCount = 3;

    /**
     * 是否已切换下载地址
     * */
    boolean isChangedDownUrl = false;

    /**
     * java.util.Timer runs its tasks one at a time on a single thread, so a restart never overlaps
     * a running startDownload.
     */
    Timer timer = new Timer();
    TimerTask task;
    boolean isFirstTime = true;

    /**
     * Diagnostics only, printed by cancelTimerTask.
     */
    int restartCount = 0;
    int stopCount = 0;
    private String firstDownLoadUrl;

    // 播放器代理地址
    private String proxyUrl = "http://127.0.0.1:5656/info";

    /**
     * isStopDownLoadTask alternates proxyUrl between these two ports when a query returns nothing.
     */
    private String proxyUrl5657 = "http://127.0.0.1:5657/info";

    private String proxyUrl5656 = "http://127.0.0.1:5656/info";

    public FileDownloader(String downloadUrl, String fileSaveDirStr,
            String fileName, FileDownLoaderListener upgradeListener) {
        this.downloadUrl = downloadUrl;
        firstDownLoadUrl = downloadUrl;
        this.fileSaveDirStr = fileSaveDirStr;
        this.fileName = fileName;
        this.upgradeListener = upgradeListener;

        Logger.debug(tag, "YP -->> downloadUrl :" + downloadUrl);
        // 获得所有下载地址
        setHostList(downloadUrl);
    }

    // fid and version name the package on the upgrade server; the download needs only its URL.
    public FileDownloader(String downloadUrl, String fileSaveDirStr,
            String fileName, int threadCount, String fid, String version,
            FileDownLoaderListener upgradeListener) {
        this(downloadUrl, fileSaveDirStr, fileName, upgradeListener);
        defaultThreadCount = threadCount;
    }

    /**
     * Switches to the backup URL only when the current URL is the first one and a backup exists;
     * otherwise it returns to the first URL, so with no backup it keeps retrying the same address.
     * Each call counts one cycle. From the third cycle on, it hands over to responseError instead
     * of stopping the workers for a restart.
     */
    public void changeDownUrl(boolean isTimeout) {
        Utility.log("timeout:" + isTimeout + " start change downurl current url:" + downloadUrl);
        if (downloadUrl.equals(firstDownLoadUrl)
                && StringUtil.isNotNull(bkeDownLoadUrl)) {
            downloadUrl = bkeDownLoadUrl;
        } else {
            downloadUrl = firstDownLoadUrl;
        }
        Utility.log("end change downurl current url:" + downloadUrl);
        cycleCount++;
        if (cycleCount >= totalCycleCount) {
            responseError("timeout");
        } else {
            isChangedDownUrl = true;
            // Stopping sets bStop, so the timer task's next run calls startDownload with the new
            // URL. isChangedDownUrl keeps the current run from judging the partial file.
            stopDownLoadTask();
        }

    }

    private void setHostList(String downloadUrl) {
        try {
            // If this throws, hostList stays the empty initial list and no backup URL is set.
            hostList = doDownLoadUrl.prepareDownLoadUrl(downloadUrl);
            if (hostList.size() > 1) {
                bkeDownLoadUrl = (String) hostList.get(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets per-attempt state before every startDownload; the range arrays are rebuilt only while
     * bFirst is set.
     */
    private void prepare() {
        isChangedDownUrl = false;
        synchronized (lock) {
            downloadingSize = 0;
        }
        if (bFirst) {
            if (defaultThreadCount > maxThreadCount) {
                defaultThreadCount = maxThreadCount;
            }
            nStartPos = new long[defaultThreadCount];
            nEndPos = new long[defaultThreadCount];
        }
    }

    /**
     * Always returns true after refreshing nFileLength and deleting the partial and final files,
     * so each attempt starts without the earlier files.
     */
    private boolean checkWhetherNeedDownLoad() {
        nFileLength = getFileSizeFromNetWork();
        dealReDownLoad();
        return true;
    }

    // 删除临时文件和已下载的文件，重新下载
    private void dealReDownLoad() {
        delFile(tmpFile);
        delFile(getFileByPath(fileSaveDirStr + File.separator + fileName));
    }

    /**
     * Returns the file's first line, an empty string when the file cannot be read, or null when
     * the file is empty.
     */
    private String getLocalVersion(String versionFilePath) {
        BufferedReader reader = null;
        String version = "";
        try {
            reader = new BufferedReader(new FileReader(versionFilePath));
            version = reader.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    private void writeVersionFile(String versionFilePath, String content) {
        BufferedWriter writer = null;
        try {
            // FileWriter without append replaces any previous content.
            writer = new BufferedWriter(new FileWriter(versionFilePath));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkNetworkFileLegality() {
        // -1 and -2 are getFileSizeFromNetWork's failure values: no usable length, or an HTTP
        // error status.
        if (nFileLength == -1 || nFileLength == -2) {
            return false;
        }
        return true;
    }

    public void startDownload() {
        prepare();
        long start = System.currentTimeMillis();
        try {
            needDownLoad = checkWhetherNeedDownLoad();
            if (needDownLoad && checkNetworkFileLegality()) {
                if (bFirst) {
                    // Integer division sends the remainder to the last range: 1000 bytes over 3
                    // threads give starts 0, 333 and 666 and ends 333, 666 and 1000.
                    for (int i = 0; i < nStartPos.length; i++) {
                        // 均分
                        nStartPos[i] = (nFileLength / nStartPos.length) * i;

                    }
                    for (int i = 0; i < nEndPos.length - 1; i++) {
                        nEndPos[i] = nStartPos[i + 1];
                    }
                    nEndPos[nEndPos.length - 1] = nFileLength;
                }
                upgradeListener.onFileDownLoadBegin(nFileLength);
                fileSplitterFetch = new DownloadThread[nStartPos.length];
                for (int i = 0; i < nStartPos.length; i++) {
                    fileSplitterFetch[i] = new DownloadThread(downloadUrl,
                            fileSaveDirStr + File.separator + fileName,
                            nStartPos[i], nEndPos[i], i, this);
                    Utility.log("Thread " + i + " , nStartPos = "
                            + nStartPos[i] + ", nEndPos = " + nEndPos[i]);
                    fileSplitterFetch[i].start();
                }

                boolean breakWhile = false;
                // Polls every 500 ms until each worker reports bDownOver or a stop is requested.
                while (!bStop) {
                    Utility.sleep(500);
                    breakWhile = true;
                    for (int i = 0; i < nStartPos.length; i++) {
                        if (!fileSplitterFetch[i].bDownOver) {
                            breakWhile = false;
                            break;
                        }
                    }
                    if (breakWhile) {
                        break;
                    }
                }
                // 切换下载地址后不进行这里,不然会回调onFileDownLoadEnd
                if (!isChangedDownUrl) {
                    long end = System.currentTimeMillis();
                    Utility.log("download over casttime:"
                            + (end - start)
                            / 1000 + "s");
                    // A size equal to Content-Length counts as success. Any other size deletes
                    // both files and goes through responseError, which either retries through
                    // changeDownUrl or reports the error.
                    if (getDownLoadedFileSize(fileSaveDirStr + File.separator
                            + fileName) == nFileLength) {
                        upgradeListener.onFileDownLoadEnd();
                        downloadSuccess = true;
                        cancelTimerTask();
                        delFile(tmpFile);
                    } else {
                        responseError("download over but file error!");
                        delFile(tmpFile);
                        delFile(getFileByPath(fileSaveDirStr + File.separator
                                + fileName));
                    }
                }
            }
        } catch (Exception e) {
            // The full stack text, causes included, becomes the error string passed on.
            responseError(getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    public int getFileSize() {
        return nFileLength;
    }

    private int getFileSizeFromNetWork() {
        int nFileLength = -1;
        HttpURLConnection connection = null;
        try {
            // 获取网络文件大小
            if (downloadUrl.indexOf("http") < 0) {
                downloadUrl = "http://" + downloadUrl;
            }
            URL url = new URL(downloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection
                    .setRequestProperty("User-Agent", "NetFox");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int code = connection.getResponseCode();
            // Statuses of 400 and above call changeDownUrl and return -2 without reading any
            // length.
            if (code >= 400) {
                // 请求失败，尝试另一个下载地址
                changeDownUrl(false);
                processErrorCode(code);
                disConnect(connection);
                return -2;
            } else {
                // Index 0 is the status line and has no key, so the scan starts at 1 and stops at
                // the first null key.
                for (int i = 1;; i++) {
                    String mine = connection.getHeaderFieldKey(i);
                    if (mine == null)
                        break;
                    if ("Content-Length".equalsIgnoreCase(mine)) {
                        nFileLength = Integer.parseInt(connection
                                .getHeaderField(mine));
                        break;
                    }
                }
                // With no Content-Length the result stays -1, which checkNetworkFileLegality
                // rejects after responseError has already run.
                if (nFileLength == -1) {
                    responseError("no Content-Length in response");
                }
            }
            disConnect(connection);
        } catch (Exception e) {
            disConnect(connection);
            responseError(getExceptionInfo(e));
            e.printStackTrace();
        }
        Utility.log(nFileLength);
        return nFileLength;
    }

    private void disConnect(HttpURLConnection connection){
        if (null != connection) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a worker's byte count to the shared total under lock and reports it. Clamping keeps
     * progress at most the file length: 990 + 20 bytes of a 1000-byte file reports 1000.
     */
    protected void append(int size, String whichThread) {
        synchronized (lock) {
            downloadingSize += size;
            if (downloadingSize > nFileLength) {
                downloadingSize = nFileLength;
            }
            upgradeListener.onFileDownLoadProgress(downloadingSize);
        }
    }

    private void processErrorCode(int nErrorCode) {
        System.err.println("Error Code : " + nErrorCode);
    }

    /**
     * Asks each started worker to stop and sets bStop. The arrays are still null before the first
     * startDownload, which the guard covers.
     */
    protected void stopDownLoadTask() {
        stopCount++;
        if (nStartPos != null && fileSplitterFetch != null) {
            for (int i = 0; i < nStartPos.length; i++) {
                // 停止分段下载

                if (fileSplitterFetch[i] != null) {
                    fileSplitterFetch[i].stopSelf();
                }
            }
        }
        bStop = true;
    }

    /**
     * Failures are logged and swallowed, and a missing file is not treated as an error.
     */
    private void delFile(File tmpFile) {
        String fileName = "";
        try {
            if (tmpFile.exists()) {
                fileName = tmpFile.getName();
                tmpFile.delete();
            }
            Utility.log("delete " + fileName + " file success....");
        } catch (Exception e) {
            Utility.log("delete " + fileName + " file failed....");
            e.printStackTrace();
        }
    }

    int getDownLoadedFileSize() {
        return getDownLoadedFileSize(fileSaveDirStr + File.separator + fileName);
    }

    /**
     * Passes the size straight to the listener without touching downloadingSize.
     */
    void showDownloadingSize(int size) {
        upgradeListener.onFileDownLoadProgress(size);
    }

    /**
     * Returns 0 when the file does not exist or its length cannot be read.
     */
    private int getDownLoadedFileSize(String fileName) {
        int downLoadFileLength = 0;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                downLoadFileLength = (int) file.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downLoadFileLength;
    }

    private File getFileByPath(String fileName) {
        File file = null;
        try {
            file = new File(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Reports the error to the listener only once cycleCount exceeds totalCycleCount; otherwise it
     * tries another URL. Starting from cycleCount 2, changeDownUrl raises it to 3 and calls back
     * here, which calls changeDownUrl again (4). That call's return here finally reports the error
     * and cancels the timer.
     */
    protected void responseError(String error) {
        Utility.log(">>>>>>>>>>>>>>>>>>>>responseError:"+error);
        if (cycleCount > totalCycleCount) {
            upgradeListener.onFileDownLoadError(error);
            cancelTimerTask();
        } else {
            changeDownUrl(false);
        }
    }

    /**
     * Returns true when the text names IOException, MalformedURLException, UnknownHostException or
     * ConnectException anywhere.
     */
    private boolean checkNeedCallBackDownLoadError(String error) {
        boolean isCallBack = false;
        if (error.indexOf("IOException") > -1) {
            isCallBack = true;
        } else if (error.indexOf("MalformedURLException") > -1) {
            isCallBack = true;
        } else if (error.indexOf("UnknownHostException") > -1) {
            isCallBack = true;
        } else if (error.indexOf("ConnectException") > -1) {
            isCallBack = true;
        }
        return isCallBack;
    }

    /**
     * The first run comes after 1 ms, then one every 10 seconds. The first run does the initial
     * download. Every run, the first included, restarts after a stop while the file is still
     * needed and not yet downloaded.
     */
    public void download() {
        task = new TimerTask() {

            @Override
            public void run() {
                if (isFirstTime) {
                    isFirstTime = false;
                    startDownload();
                }
                synchronized (this) {

                    if (bStop && needDownLoad && !downloadSuccess) {
                        restartCount++;
                        bStop = false;
                        Utility.log("reDownLoad..........................");
                        startDownload();
                    }
                }
            }
        };
        timer.schedule(task, 1, 1 * 10 * 1000);
    }

    /**
     * Cancelling the Timer is final: a later download() on this instance would throw
     * IllegalStateException when it tries to schedule.
     */
    private void cancelTimerTask() {
        timer.cancel();
        task.cancel();
        stopDownLoadTask();
        System.out.println("restart count:" + restartCount);
        System.out.println("stopDownLoadTask count:" + stopCount);
    }

    /**
     * Asks the local player proxy for its speed, preferring realtime speed over down speed, and
     * returns true when it exceeds 20 (kb in the logs). If the query returns nothing, speed stays
     * 0 and the next call tries the other port.
     */
    private boolean isStopDownLoadTask() {
        boolean isStopDownLoadTask = false;
        try {
            LocalProxyInfo proxyInfo = MironoData.getInstance()
                    .parserLocalProxyInfo(proxyUrl);
            // 如果未获到信息，换一个地址获取
            if (null == proxyInfo) {
                if (proxyUrl.equals(proxyUrl5657)) {
                    proxyUrl = proxyUrl5656;
                } else {
                    proxyUrl = proxyUrl5657;
                }
            }
            Utility.log("current proxyUrl:" + proxyUrl);
            float speed = 0;
            if (null != proxyInfo) {
                String realTimeSpeed = proxyInfo.getRealtimeSpeed();
                if (StringUtil.isNotNull(realTimeSpeed)) {
                    speed = StringUtil.getDownSpeed(realTimeSpeed);
                } else {
                    String downspeed = proxyInfo.getDownspeed();
                    if (StringUtil.isNotNull(downspeed)) {
                        speed = StringUtil.getDownSpeed(downspeed);
                    }
                }

            }
            if (speed > 20) {
                isStopDownLoadTask = true;
                Utility.log("isStopDownLoadTask player proxy is working "
                        + speed + "kb >20kb so  stop download......");
            } else {
                Utility.log("isStopDownLoadTask player proxy is notworking "
                        + speed + "kb <20kb so  go download......");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStopDownLoadTask;
    }

    private String getExceptionInfo(Exception e) {
        // 取异常及其所有cause的堆栈信息
        String callBack = "";
        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            callBack = writer.toString();
            writer.close();
        } catch (Exception e2) {
        }
        return callBack;
    }

    public void stopFileDownLoader() {
        cancelTimerTask();
    }

    /**
     * Writes a static flag in AuxiliaryConstants, so the setting affects every downloader, not
     * just this instance.
     */
    public void setCheckProxySpeed(boolean isCheckProxySpeed) {
        AuxiliaryConstants.isCheckProxySpeed = isCheckProxySpeed;
    }

}
