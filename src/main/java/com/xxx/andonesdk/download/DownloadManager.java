/*
 * Runs at most one background download per package name, each as a DownloadTask thread registered
 * in a shared concurrent map. A task first requests the URL without following redirects to pick up
 * a Location header. It then reads the file name and size from a second response and reuses a
 * finished file of matching size if one exists. Otherwise it resumes into a ".tmp" file with a
 * Range request and moves that file into place. Progress and the final state go out through a
 * status-bar notification, the optional IDownloadLinstener, and RefreshHandler refreshes relayed
 * to the IUiCallBack. The static notification manager is filled in by download(), which must run
 * before any task posts or cancels a notification.
 */
package com.xxx.andonesdk.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.RefreshHandler;
import com.xxx.andonesdk.util.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件下载器
 */
public final class DownloadManager implements RefreshHandler.IRefreshListener {

    /**
     * Single shared instance created lazily by getInstanse; the Context passed on every later call
     * is ignored.
     */
    private static DownloadManager downloadManager = null;
    /**
     * Static, and set only on the first download() call; tasks cancel their notifications through
     * it, so it must already exist when a task finishes.
     */
    public static NotificationManager notificationManager = null;
    private RefreshHandler mRefreshHandler;
    private Context appContext = null;
    /**
     * Bound to the thread that builds the manager; postNotify hands notification updates to it so
     * they run there instead of on the download thread.
     */
    private Handler mUiHandler = new Handler();
    private IUiCallBack mUiCallBack = null; // UI回调
    /**
     * Keyed by package name; an entry lives from download() until completed() or the "file already
     * exists" branch removes it, and isDownloading reports exactly that.
     */
    private ConcurrentHashMap<String, DownloadTask> taskMap;

    /**
     * 构造函数
     */
    private DownloadManager(Context appContext) {
        taskMap = new ConcurrentHashMap<String, DownloadTask>();
        mRefreshHandler = new RefreshHandler();
        // Only the application context is kept, so the static singleton does not hold on to an
        // activity.
        this.appContext = appContext.getApplicationContext();
        // Refresh requests made by tasks come back through onRefresh, which passes them to the UI
        // callback.
        mRefreshHandler.setRefreshListener(this);
    }

    public static DownloadManager getInstanse(Context appContext) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(appContext);
        }
        return downloadManager;
    }

    public final void setOnRefreshListener(IUiCallBack uiCallBack) {
        mUiCallBack = uiCallBack;
    }

    /**
     * True from the moment a task is registered until it completes or finds the file already
     * present.
     */
    public final boolean isDownloading(String packageName) {
        if (taskMap.containsKey(packageName))
            return true;
        else
            return false;
    }

    public final DownloadTask getDownloadTask(String packageName) {
        return taskMap.get(packageName);
    }

    public final void download(Context context, DownloadParams param, IDownloadLinstener downloadLinstener) {
        // Fetched once and shared by every task afterwards.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // With no connection nothing is registered, so a later call starts fresh.
        if (!Tools.isConnect(context)) {
            Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // A package already in the map only gets a toast; the running task keeps going and the new
        // listener and params are dropped.
        if (!taskMap.containsKey(param.packageName)) {
            Toast.makeText(context, "开始下载,请稍侯留意提示", Toast.LENGTH_SHORT).show();
            DownloadTask task = new DownloadTask(param, downloadLinstener);
            taskMap.put(param.packageName, task);
            // Each task gets its own plain thread, with no pool and no cap on how many run at
            // once.
            Thread thread = new Thread(task);
            thread.start();
        } else {
            Toast.makeText(context, "正在下载,请稍侯留意提示", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the shell chmod with the given mode on the file path and returns true only when the
     * process exits with 0; any IO error or interruption leaves false.
     */
    public static boolean setFileMode(File file, String mode) {
        boolean flag = false;
        try {
            String path = file.getPath();
            String command = "chmod " + mode + " " + path;
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            flag = process.waitFor() == 0;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Adds onApkExist, called instead of completed() when a file of the expected size is already
     * on disk; the inherited onRefresh receives every refresh request.
     */
    public interface IUiCallBack extends RefreshHandler.IRefreshListener {
        public void onApkExist(DownloadTask task, File file);
    }

    /**
     * APK下载任务,支持断点续传
     */
    public class DownloadTask implements Runnable {
        /**
         * Shared with the notification intents; the run writes the rate, file name and
         * notification id back into it, so a "redownload" intent carries the latest values.
         */
        DownloadParams downloadParams;
        private Notification mNotification;
        private IDownloadLinstener iDownloadLinstener;
        public String message;
        public long fileSize; // 资源文件大小
        /**
         * Counts bytes already in the tmp file as well as new ones, so after a resume it starts at
         * the tmp length rather than 0.
         */
        public long received = 0; // 已经下载到本地的大小
        /**
         * Integer percent computed in downloading(): 512000 of 2048000 bytes gives
         * 512000*100/2048000 = 25.
         */
        public long rate; // 下载进度百分比,如20表示20%
        public int point;
        public String packageName;
        public String fileName;
        private String notifyFileName;
        /**
         * Seeded from the params but replaced by the tmp file's length before the ranged request
         * is sent.
         */
        private int startPos;
        private File fileDir;
        private String url; // 下载链接

        /**
         * Time and byte count at the last notification refresh, used by downloading() to throttle
         * updates.
         */
        private long updateTime;
        private long updateDownloaded;

        public DownloadParams getDownloadParams() {
            return downloadParams;
        }

        /**
         * Mutates the passed params by stamping a notification id on them; progress is taken from
         * the params, and the file name starts as the package name until a response supplies one.
         */
        public DownloadTask(DownloadParams downloadParams, IDownloadLinstener downloadLinstener) {
            iDownloadLinstener = downloadLinstener;
            mNotification = new Notification(android.R.drawable.stat_sys_download, "正在下载...", 0);
            // Boot-relative milliseconds truncated to int, so tasks created at different moments
            // get different notification slots.
            int notificationId = (int) SystemClock.elapsedRealtime();
            downloadParams.setNotificationID(notificationId);
            rate = downloadParams.getRate();
            fileSize = 0;
            this.downloadParams = downloadParams;
            url = downloadParams.url;
            packageName = downloadParams.packageName;
            notifyFileName = downloadParams.notifyFileName;
            fileName = downloadParams.packageName;
            point = downloadParams.point;
            fileDir = downloadParams.fileDir;
            startPos = downloadParams.startPos;
            received = downloadParams.startPos;
            message = downloadParams.message;
        }

        /**
         * 获取远程网络请求结果
         */
        private HttpResponse connect(String requestURL, boolean useRedirect) {
            HttpResponse response = null;
            if (!Tools.isCmwap(appContext)) { // 非cmwap方式
                // 替换空格字符
                String url = requestURL.replaceAll(" ", "%20");
                try {
                    HttpGet get = new HttpGet(url);
                    HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 20000); // 设置连接超时
                    HttpConnectionParams.setSoTimeout(params, 30000); // 设置超时
                    HttpClient httpClient = new DefaultHttpClient(params);
                    HttpClientParams.setRedirecting(params, useRedirect);
                    response = httpClient.execute(get);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // cmwap方式
                try {
                    URL url = new URL(requestURL);
                    // Fixed proxy route, used whenever Tools.isCmwap is true.
                    HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                    HttpHost target = new HttpHost(url.getHost(), url.getPort(), "http");

                    String newUrl = requestURL;
                    newUrl = newUrl.replaceFirst("http://" + url.getHost(), "");
                    HttpGet get = new HttpGet(newUrl);

                    HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 15000); // 设置连接超时
                    HttpConnectionParams.setSoTimeout(params, 30000); // 设置超时
                    DefaultHttpClient httpClient = new DefaultHttpClient(params);
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    HttpClientParams.setRedirecting(params, useRedirect);
                    response = httpClient.execute(target, get);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return response;
        }

        /**
         * Resolves the real URL, decides the file name and size, reuses or resumes a local file,
         * streams the body, and always ends in completed() or the onApkExist path. Each early exit
         * passes null, which shows the "interrupted, tap to resume" notification.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Sends an event built from isis and the code 4 through AdvApiUrls before any download
            // work starts.
            AdvApiUrls.getInstance(appContext).buildEventUrl(appContext, downloadParams.isis, 4);
            // Fires onStartDownload and posts the "getting file size" notification before the
            // first request.
            start();
            try {
                // On the proxy route, a request to a fixed page is made first and its response is
                // discarded.
                if (Tools.isCmwap(appContext)) {
                    // 连接代理服务器
                    URL url = new URL("http://wap.baidu.com/");
                    HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                    HttpHost target = new HttpHost(url.getHost(), url.getPort(), "http");
                    String newUrl = "http://wap.baidu.com/";
                    newUrl = newUrl.replaceFirst("http://" + url.getHost(), "");
                    HttpGet get = new HttpGet(newUrl);
                    HttpParams params = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(params, 15000); // 设置连接超时
                    HttpConnectionParams.setSoTimeout(params, 30000); // 设置超时
                    DefaultHttpClient httpClient = new DefaultHttpClient(params);
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    HttpClientParams.setRedirecting(params, false);
                    httpClient.execute(target, get);
                }

                HttpResponse response = null;

                // 附加platform字段参数
                String url = this.url + "&platform=" + Tools.getPlatform(appContext);
                String requestURL = url;
                Logger.d("download.requestURL:" + requestURL);
                // Redirects are off here, so a 3xx reply keeps its Location header readable.
                response = connect(requestURL, false);

                // 有些URL会链接到下一个URL
                if (response != null && response.getStatusLine() != null) {
                    int code = response.getStatusLine().getStatusCode();
                    // Any status below 400 that carries a Location swaps in that URL; a 200
                    // without one keeps the original.
                    if (code < 400) {
                        // 应该下载的URL地址(重定向后可能与原来的请求地址不同)
                        Header header = response.getFirstHeader("location");
                        if (header != null) {
                            requestURL = header.getValue();
                        }
                    }
                }
                // Redirects are followed this time; only this response's headers are used (name
                // and length), and its body is not read.
                response = connect(requestURL, true);

                if (null == response) {
                    completed(null);
                    return;
                }
                if (response.getStatusLine() == null) {
                    completed(null);
                    return;
                }
                if (response.getStatusLine().getStatusCode() >= 400) {
                    completed(null);
                    return;
                }
                if (response.getEntity() == null) {
                    completed(null);
                    return;
                }

                // 文件名
                fileName = getFileName(requestURL, response);
                downloadParams.setFilename(fileName);
                if (TextUtils.isEmpty(notifyFileName)) {
                    notifyFileName = fileName;
                }
                // 文件大小
                fileSize = (int) response.getEntity().getContentLength();
                if (fileSize <= 0) {
                    completed(null);
                    return;
                }

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                // 目标文件
                File targetFile = new File(fileDir, fileName);
                // A same-size file counts as finished. With a UI callback the task is removed, its
                // notification cancelled, and onApkExist is given the file, with no
                // IDownloadLinstener call. Without one, completed() takes the install path.
                if (targetFile.exists()) {
                    // 本地存在的同名文件和所请求的下载文件一样大, 就不再下载,直接安装
                    if (targetFile.length() == fileSize) {
                        if (mUiCallBack != null) {
                            taskMap.remove(packageName);
                            DownloadManager.notificationManager.cancel(downloadParams.getNotificationID());
                            mRefreshHandler.requestRefresh();
                            mUiCallBack.onApkExist(this, targetFile);
                        } else {
                            completed(targetFile);
                        }
                        return;
                    } else {
                        // A size mismatch means the file is stale; it is deleted so the move at
                        // the end can write a fresh one.
                        targetFile.delete(); // 删除目标文件
                    }
                }

                // 表示正在下载的临时文件
                File tmp = new File(fileDir, fileName + ".tmp");
                if (!tmp.exists()) {
                    tmp.createNewFile();
                } else {
                    // A tmp file at least as large as the remote file cannot be resumed, so it is
                    // recreated empty; with fileSize 1000 and a 600-byte tmp, the download resumes
                    // with "bytes=600-".
                    if (tmp.length() >= fileSize) {
                        tmp.delete();
                        tmp.createNewFile();
                    }
                }

                // The resume offset comes from the tmp file on disk, not from the params.
                startPos = (int) tmp.length();
                // 下面从tmp文件末尾开始下载
                RandomAccessFile outputStream = new RandomAccessFile(tmp, "rw");
                outputStream.seek(startPos);
                response = null;
                if (!Tools.isCmwap(appContext)) {
                    // 替换空格字符
                    url = requestURL.replaceAll(" ", "%20");
                    try {
                        HttpGet get = new HttpGet(url);
                        // Open-ended range from the resume offset to the end of the file.
                        get.addHeader("Range", "bytes=" + startPos + "-");
                        HttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 15000); // 设置连接超时
                        HttpConnectionParams.setSoTimeout(params, 30000); // 设置超时
                        HttpClient httpClient = new DefaultHttpClient(params);
                        response = httpClient.execute(get);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        URL targetUrl = new URL(requestURL);
                        HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                        HttpHost target = new HttpHost(targetUrl.getHost(), targetUrl.getPort(), "http");

                        String newUrl = requestURL;
                        newUrl = newUrl.replaceFirst("http://" + targetUrl.getHost(), "");
                        HttpGet get = new HttpGet(newUrl);
                        get.addHeader("Range", "bytes=" + startPos + "-");
                        HttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 15000); // 设置连接超时
                        HttpConnectionParams.setSoTimeout(params, 30000); // 设置超时
                        DefaultHttpClient httpClient = new DefaultHttpClient(params);
                        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                        response = httpClient.execute(target, get);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (response == null) {
                    completed(null);
                    return;
                }
                if (response.getStatusLine() == null) {
                    completed(null);
                    return;
                }
                if (response.getStatusLine().getStatusCode() >= 400) {
                    completed(null);
                    return;
                }
                if (response.getEntity() == null) {
                    completed(null);
                    return;
                }
                // Any success other than 206 means the full body is coming. Clearing the file also
                // moves the write pointer back to 0, because it sat past the new length. Without
                // this, a full copy would be appended after the partial bytes: a 600-byte tmp
                // answered with 200 is emptied and rewritten from 0.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
                    // 服务器忽略了Range, 返回的是整个文件, 从头写入
                    startPos = 0;
                    outputStream.setLength(0);
                }
                // Restarts the counter at the real write position so percentages include bytes
                // already on disk.
                received = startPos;
                // 读取输入流写入本地文件
                byte[] b = new byte[1024];
                int readByte = 0;
                InputStream inputStream = response.getEntity().getContent();
                // fileSize comes from the earlier unranged response, so progress is measured
                // against the whole file even when resuming.
                while ((readByte = inputStream.read(b)) > 0) {
                    outputStream.write(b, 0, readByte);
                    received += readByte;
                    downloading(received, fileSize);
                }
                outputStream.close();
                inputStream.close();
                // 把下载的tmp文件转存到正式的安装文件并安装它
                Tools.moveTo(targetFile, tmp);
                completed(targetFile);
                return;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when an exception left the block above, so every failure still clears
            // the map entry and shows the resume notification.
            completed(null);
        }

        // 通知栏提示更新
        private void postNotify() {
            // One Notification object is reused and mutated, so each post shows whatever state the
            // object holds when the handler runs it.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    notificationManager.notify(downloadParams.getNotificationID(), mNotification);
                }
            });
        }

        /**
         * Prefers the last segment of the resolved URL, including any query string, e.g.
         * "x/app.apk?v=2" yields "app.apk?v=2". Only when that segment is blank, "." or ".." does
         * it look at content-disposition. As a last resort it uses a random UUID name.
         */
        public String getFileName(String requestURL, HttpResponse response) {
            // Get file name
            String fileName = lastSegment(requestURL);
            if (fileName == null) {
                Header header = response.getFirstHeader("content-disposition");
                if (header != null) {
                    String str = header.getValue();
                    // The greedy prefix makes the capture start after the last "filename=",
                    // keeping quotes and any trailing parameters; lastSegment then drops directory
                    // parts.
                    Pattern pattern = Pattern.compile(".*filename=(.*)");
                    Matcher matcher = pattern.matcher(str);
                    if (matcher.find()) {
                        String headerName = lastSegment(matcher.group(1));
                        if (headerName != null) {
                            return headerName;
                        }
                    }
                }
                // Unique on every call, so such a download never matches an existing file or an
                // earlier tmp and always starts from zero.
                fileName = UUID.randomUUID() + ".tmp";
            }
            return fileName;
        }

        private String lastSegment(String name) {
            if (name == null) {
                return null;
            }
            // Keeps the text after the last '/' or '\\'; with neither present both indexes are -1
            // and the whole string is kept, e.g. "dir\\a.apk" gives "a.apk".
            String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            String trimmed = base.trim();
            // Blank and dot-only names are rejected, but the untrimmed text is returned, so
            // surrounding spaces stay in the name.
            if (trimmed.length() == 0 || ".".equals(trimmed) || "..".equals(trimmed)) {
                return null;
            }
            return base;
        }

        // 开始下载
        private void start() {
            if (iDownloadLinstener != null) {
                iDownloadLinstener.onStartDownload(url);
            }
            // Resetting the throttle here means the first progress update is posted no sooner than
            // 1.5 s after the start.
            updateTime = System.currentTimeMillis();
            updateDownloaded = 0;
            Intent completingIntent = new Intent(appContext, Notification.class);
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, completingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = contentIntent;
            mNotification.setLatestEventInfo(appContext, "正在下载:" + notifyFileName, "正在获取文件大小...", contentIntent);
            postNotify();
            mRefreshHandler.requestRefresh();
        }

        // 下载中
        private void downloading(long downloaded, long totalSize) {
            // totalSize is always positive here because run() stops earlier on a non-positive
            // size; the rate is saved on every chunk, even when the notification is throttled.
            rate = downloaded * 100 / totalSize;
            // 保存下载进度百分比
            downloadParams.setRate(rate);
            // 距上次更新至少1.5秒且新增下载至少4K时才刷新通知
            if ((System.currentTimeMillis() - updateTime) < 1500 || downloaded - updateDownloaded < 1024 * 4) {
                return;
            }

            updateDownloaded = downloaded;
            updateTime = System.currentTimeMillis();

            Intent completingIntent = new Intent(appContext, Notification.class);
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, completingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.contentIntent = contentIntent;
            mNotification.setLatestEventInfo(appContext, "正在下载:" + notifyFileName, "大小:"
                    + Formatter.formatFileSize(appContext, totalSize) + ",已下载完成:" + rate + "%", contentIntent);
            postNotify();
            mRefreshHandler.requestRefresh();
        }

        // 下载完成
        private void completed(File targetFile) {
            // Removed first, so a new download() for this package can start while the end
            // notification is still showing.
            taskMap.remove(packageName);
            if (iDownloadLinstener != null) {
                iDownloadLinstener.onDownloadCompleted(url, targetFile);
            }
            // The failure notification opens DownloadActivity in "redownload" mode with the
            // params, carrying the last rate and name; using isis as the request code keeps
            // pending intents for different isis values apart.
            if (targetFile == null) { // 下载中断
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.defaults = Notification.DEFAULT_SOUND;// 声音
                mNotification.icon = android.R.drawable.stat_sys_download_done;
                Intent installIntent = new Intent(appContext, DownloadActivity.class);
                installIntent.putExtra("mode", "redownload");
                installIntent.putExtra("DownloadParams", downloadParams);
                mNotification.tickerText = "下载中断,已下载:" + rate + "%...点击续传";
                PendingIntent contentIntent = PendingIntent.getActivity(appContext, downloadParams.isis, installIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.contentIntent = contentIntent;
                mNotification.setLatestEventInfo(appContext, notifyFileName, "下载中断,已下载:" + rate + "%...点击续传", contentIntent);
                postNotify();
                mRefreshHandler.requestRefresh();
            } else {// 下载完成阶段
                // On success the file is given mode 644 so other processes can read it.
                // DownloadActivity is then started in "install" mode, which needs NEW_TASK because
                // appContext is not an activity, and the progress notification is cancelled.
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.defaults = Notification.DEFAULT_SOUND;// 声音
                mNotification.icon = android.R.drawable.stat_sys_download_done;
                DownloadManager.setFileMode(targetFile, "644");
                Intent installIntent = new Intent(appContext, DownloadActivity.class);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.putExtra("mode", "install");
                installIntent.putExtra("DownloadParams", downloadParams);
                appContext.startActivity(installIntent);
                DownloadManager.notificationManager.cancel(downloadParams.getNotificationID());
            }
        }
    }

    public interface IDownloadLinstener {
        public void onStartDownload(String downloadUrl);

        public void onDownloadCompleted(String downloadUrl, File targetFile);
    }

    @Override
    public final void onRefresh() {
        // Refreshes are dropped while no UI callback is set.
        if (mUiCallBack != null) {
            mUiCallBack.onRefresh();
        }
    }

    /**
     * Returns the live map, so callers see tasks appear and disappear as they run.
     */
    public final ConcurrentHashMap<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

}
