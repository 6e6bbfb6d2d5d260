/*
 * Downloads the file named by a URL intent extra, shows progress in a notification and broadcasts
 * each state change to DownloadReceiver within the process. onStartCommand derives the file paths
 * and a notification id from the URL. preDeal then skips URLs that are already downloading,
 * already finished or already on disk, and initDownload enqueues an OkHttp call whose callback
 * streams the body through download. Bytes go to a .tmp file that onDownloadComplete renames on
 * the main thread, while onDownloadError deletes it. Both update the static lists that later
 * preDeal calls consult.
 */
package com.draralio.tech.app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draralio.tech.app.R;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSFile;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.captainamerican.net.MD5Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * description: 下载Service
 */

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    public static final String EXTRA = "extra";
    public static final String SAVE_PATH = "save_path";//保存路径
    public static final String TMP = ".tmp";//临时文件后缀
    public static final String REQUEST_URL = "request_path";
    public static final String SHOW_NAME = "file_name";

    private ExecutorService executor;//管理提交的下载任务
    private OkHttpClient mOkHttpClient;
    private NotificationManager notificationManager;

    private Handler mHandler;
    private String defaultSaveDir;
    /**
     * These lists are static, so they persist across service instances within the process.
     * Membership in them is decided by Download.equals.
     */
    private static List<Download> mDownloadedList = new ArrayList<>();//已经下载完成的列表
    private static List<Download> mDownloadingList = new ArrayList<>();//正在下载的列表


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        // Only initDownload runs on these threads; the transfer itself runs on OkHttp's callback
        // threads because the call is enqueued.
        executor = Executors.newFixedThreadPool(4);
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // This directory is used when the intent has no SAVE_PATH, so downloads land in the app's
        // private cache directory.
        defaultSaveDir = getCacheDir().getAbsolutePath();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String requestUrl = intent.getStringExtra(REQUEST_URL);
        if (TextUtils.isEmpty(requestUrl)) {
            FSLogcat.e(TAG, "empty request url ");
            return super.onStartCommand(intent, flags, startId);
        }
        String saveDir = TextUtils.isEmpty(intent.getStringExtra(SAVE_PATH)) ? defaultSaveDir : intent.getStringExtra(SAVE_PATH);
        String extra = intent.getStringExtra(EXTRA);
        String showName = intent.getStringExtra(SHOW_NAME);
        // Naming files by the MD5 of the URL maps one URL to the same saveDir/HASH and
        // saveDir/HASH.tmp paths on every request, which is what lets preDeal find earlier
        // results.
        String md5 = MD5Util.getMD5(requestUrl);
        String absolutePath = saveDir + File.separator + md5;
        String tmpPath = saveDir + File.separator + md5 + TMP;
        String displayName = TextUtils.isEmpty(showName) ? FSFile.guessFileName(requestUrl) : showName;
        File parentFile = new File(saveDir);
        parentFile.mkdirs();
        // Because the URL hash is the notification id, every progress, completion or failure post
        // for one URL replaces the same notification.
        int notifyId = requestUrl.hashCode();
        final Download download = new Download();
        download.setTmpPath(tmpPath);
        download.setRequestUrl(requestUrl);
        download.setNotifyId(notifyId);
        download.setAbsolutePath(absolutePath);
        download.setTmpPath(tmpPath);
        download.setShowName(displayName);
        download.setExtra(extra);
        if (preDeal(download)) {
            return super.onStartCommand(intent, flags, startId);
        }

        executor.execute(() -> {
            initDownload(download);
        });
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The checks run in order: in progress, finished in this process, then final file on disk. A
     * stale temp file is removed only after all three fail, and returning false is the only path
     * to a new transfer.
     */
    private boolean preDeal(Download download) {
        //正在下载
        if (mDownloadingList.contains(download)) {
            showCenter("正在下载" + download.getShowName());
            return true;
        }
        //已经下载完成
        int indexOf = mDownloadedList.indexOf(download);
        // Re-broadcasting the stored entry, which already has finished set to 1, makes
        // DownloadReceiver run its install step again.
        if (indexOf != -1) {
            Download download2 = mDownloadedList.get(indexOf);
            sendPercent(download2);
            return true;
        }

        //目标文件已存在
        File apkFile = new File(download.getAbsolutePath());
        // The final path is only written by the rename in onDownloadComplete, so an existing file
        // is treated as complete.
        if (apkFile.exists()) {
            download.setFinished(1);
            download.setProgress(100);
            mDownloadedList.add(download);
            sendPercent(download);
            return true;
        }

        //移除临时文件
        File tmpFile = new File(download.getTmpPath());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        return false;
    }


    private void initDownload(final Download download) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setDefaults(1)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getResources().getString(R.string.app_name))
                .setDefaults(8)
                .setContentText("正在下载" + download.getShowName());
        notifys(builder, download.getNotifyId());

        Request request = new Request.Builder()
                .url(download.getRequestUrl())
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        onDownloadError(download, builder, e);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // A non-2xx response is closed and reported with its status code (for
                        // example, a 404 becomes "HTTP 404"), and no temp file is written.
                        if (!response.isSuccessful()) {
                            response.close();
                            onDownloadError(download, builder, new IOException("HTTP " + response.code()));
                            return;
                        }
                        ResponseBody body = response.body();
                        try {
                            download(download, builder, body);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onDownloadError(download, builder, e);
                        }
                    }
                });
    }


    /**
     * This method runs on an OkHttp callback thread. Any IOException from reading or writing
     * reaches onResponse, which routes it to onDownloadError.
     */
    public void download(final Download download, final NotificationCompat.Builder builder, ResponseBody body) throws IOException {
        showCenter("开始下载应用 " + download.getShowName());
        // The entry joins mDownloadingList only here, once a successful response is streaming, so
        // preDeal cannot see it earlier.
        mDownloadingList.add(download);
        final byte[] buf = new byte[1024];
        long total = body.contentLength();
        InputStream inputStream = new BufferedInputStream(body.byteStream(), 8 * 1024);//输入流
        final File apk = new File(download.getTmpPath());
        OutputStream outputStream = new FileOutputStream(apk);//输出流
        long time = System.currentTimeMillis();
        long sum = 0;
        int len = 0;
        int nextSecond = 1;
        while ((len = inputStream.read(buf)) != -1) {
            sum += len;
            // Example: with a total of 20971520 bytes and 5242880 bytes read, totalFileSizeInMB is
            // 20 and progress is 5242880 * 100 / 20971520 = 25. The current size is rounded, so
            // 1.6 MB reports as 2.
            int totalFileSizeInMB = (int) (total / Math.pow(1024, 2));
            double currentFileSizeInMB = sum / Math.pow(1024, 2);
            int progress = (int) (sum * 100L / total);
            long currentTime = System.currentTimeMillis() - time;

            currentFileSizeInMB = Math.round(currentFileSizeInMB);
            download.setTotalFileSize(totalFileSizeInMB);
            // Updates are throttled by elapsed time, since nextSecond starts at 1 and rises by one
            // per update: the first update comes after 1000 ms and the next after 2000 ms. After a
            // read that stalls several seconds, consecutive reads each update until the count
            // catches up.
            if (currentTime > nextSecond * 1000) {
                nextSecond++;
                download.setCurrentFileSize((int) currentFileSizeInMB);
                download.setProgress(progress);
                sendNotification(download, builder);
            }
            outputStream.write(buf, 0, len);
        }
        final Download finalDownload1 = download;
        final NotificationCompat.Builder finalBuilder1 = builder;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDownloadComplete(finalDownload1, finalBuilder1);
            }
        });
        outputStream.flush();//写完成后，一定不要忘了刷新
        outputStream.close();
        inputStream.close();
    }

    /**
     * 更新下载的进度和notification的进度
     */
    private void sendNotification(final Download download, final NotificationCompat.Builder builder) {
        sendPercent(download);
        builder.setProgress(100, download.getProgress(), false);
        notifys(builder, download.getNotifyId());
    }

    /**
     * Every notification post goes through here. On Android 8.0 and later the builder must name a
     * channel, so channel "1", named after this class, is created before each post.
     */
    private void notifys(NotificationCompat.Builder builder, int notifyId) {
        //兼容8-0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1", channelName = getClass().getSimpleName();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
            notificationManager.notify(notifyId, builder.build());
        } else {
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * 广播出去更新进度
     */
    private void sendPercent(Download download) {
        // Each state change, including every throttled progress step, is delivered within the
        // process to DownloadReceiver.
        Intent intent = new Intent(DownloadReceiver.ACTION);
        intent.putExtra(DownloadReceiver.DATA, download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 下载完成
     */
    private void onDownloadComplete(Download download, NotificationCompat.Builder builder) {
        // Moving the entry to the finished list makes a later preDeal for this URL re-broadcast
        // instead of downloading again.
        mDownloadingList.remove(download);
        mDownloadedList.add(download);
        download.setProgress(100);
        download.setFinished(1);
        sendPercent(download);

        notificationManager.cancel(0);
        builder.setProgress(0, 0, false);
        builder.setContentText("下载完成" + download.getShowName());
        builder.setOngoing(false);

        File from = new File(download.getTmpPath());
        File to = new File(download.getAbsolutePath());
        from.renameTo(to);
        Intent intentApk = new Intent(Intent.ACTION_VIEW);
        intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //7.0 需要使用Provider去获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0, the APK is exposed as a FileProvider content URI. Its authority
            // must match a provider declared for this package, and that provider's paths must
            // cover the save directory.
            intentApk.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(download.getAbsolutePath()));
            intentApk.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intentApk.setDataAndType(Uri.fromFile(new File(download.getAbsolutePath())), "application/vnd.android.package-archive");
        }
        builder.setContentIntent(PendingIntent.getActivity(DownloadService.this, 0, intentApk, 0));
        notifys(builder, download.getNotifyId());
    }

    /**
     * 下载失败 -1代表错误
     */
    private void onDownloadError(final Download download, NotificationCompat.Builder builder, Exception e) {
        builder.setContentText("下载[" + download.getShowName() + "]失败")
                .setOngoing(false);
        notifys(builder, download.getNotifyId());

        download.setProgress(-1);
        File tmpFile = new File(download.getTmpPath());
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        mDownloadingList.remove(download);
        sendPercent(download);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        notificationManager.cancel(0);
    }


    /**
     * This method can be called from any thread, because the toast is built inside a post to
     * mHandler, which onCreate bound to the main looper.
     */
    public void showCenter(final String msg) {
        mHandler.post(() -> {
            Toast toast = new Toast(BaseApp.get());
            View view = View.inflate(BaseApp.get(), R.layout.layout_ad_toast_center, null);
            TextView contentTv = view.findViewById(R.id.content);
            contentTv.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
