/*
 * Runs a single-active-download queue for videos, backed by the download database session. It
 * keeps the in-progress and finished DownloadEntity lists in memory, a URL-to-DownloadTask map for
 * driving each transfer, and a URL-to-File map of completed files. init must be called first: it
 * stores the context, opens the database if needed, reloads both lists and all tasks, and
 * subscribes to network changes. Off Wi-Fi it moves DOWNLOADING entries to WAIT; back on Wi-Fi it
 * promotes the first WAIT entry unless one is already downloading. Status changes are mostly
 * written back to the database, and screens are told of them through EventBus events.
 */
package com.draralio.tech.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.common.net.FSNetMonitor;
import com.draralio.tech.common.net.FSNetObserver;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.download.event.DownloadListEvent;
import com.draralio.tech.download.event.DownloadShowEvent;
import com.draralio.tech.download.event.RecentDownloadRecordEvent;
import com.draralio.tech.download.util.DownloadConstant;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import com.draralio.tech.provider.net.entity.media.MediaPlayEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    /**
     * 当前网络状态是否可用
     */
    private boolean isAllowAutoDownload = false;
    /**
     * Filled from the database by queryDownloadingList and extended through onDownloadListEvent.
     * The scheduling methods read each entry's status here to decide what starts next.
     */
    private List<DownloadEntity> downloadingList = new LinkedList<>(); // 下载中
    /**
     * Kept newest first, because onDownloadListEvent inserts finished entries at index 0.
     */
    private List<DownloadEntity> downloadFinishList = new LinkedList<>(); // 已完成
    /**
     * Filled lazily on the first call to getDefaultDirectory, then reused.
     */
    private String DEFAULT_FILE_DIR;
    /**
     * One task per URL, and a later put for the same URL replaces the earlier task. download,
     * pause, waitDownload and cancel do nothing for a URL that has no entry here.
     */
    private Map<String, DownloadTask> mDownloadTasks = new HashMap<String, DownloadTask>();
    /**
     * Filled only through addCompleteFile and emptied entry by entry in delete.
     */
    private Map<String, File> mCompleteFiles = new HashMap<>();
    private Context mContext;

    public void init(Context context) {
        this.mContext = context;
        // The database is opened only when its session is missing, so a second init does not
        // reopen it.
        if (DB.instance().getDownloadDbSession() == null) {
            DB.instance().init(mContext);
        }
        Log.i("DownloadTask", "DownloadManager init");
        // Runs before the observer is registered, so the first start depends on isWifi() alone.
        // isAllowAutoDownload stays false until the first network notification arrives.
        initDownload();

        // 监听网络状态
        FSNetObserver observer = new FSNetObserver() {
            @Override
            public void notify(FSNetObserver.NetAction action) {

                // Any non-Wi-Fi state, including a mobile connection, lands here, so the else-if
                // branch below only runs when isWifi() is true.
                if (!action.isWifi()) {
                    LogUtil.i("DownloadService mobile");
                    setAllowAutoDownload(false);
                    //暂停全部Downloading任务
                    downloadingToWait();

                    //通知
                    EventBus.getDefault().post(new DownloadShowEvent(null));
                    EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));
                } else if (action.isWifi()) {
                    LogUtil.i("DownloadService wifi");
                    setAllowAutoDownload(true);

                    //通知
                    EventBus.getDefault().post(new DownloadShowEvent(null));
                    EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));

                    // If any entry is already DOWNLOADING, the handler returns before
                    // waitToDownding, so a second transfer is not started.
                    for (DownloadEntity downloadEntity : downloadingList) {
                        if (downloadEntity.getDownloadStatus() == DownloadConstant.DOWNLOAD_STATE_DOWNLOADING) {
                            return;
                        }
                    }

                    waitToDownding();
                }
            }
        };
        // Registered once per init call, so calling init again adds another observer.
        FSNetMonitor.getInstance().addObserver(observer);
    }

    private void initDownload() {
        //从数据库中查找下载中和下载完成的集合
        getDownloadList();

        //更新最近下载记录list
        EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));

        // 判断是否是wifi，开始下载
        startDownload();
    }

    /**
     * 继续下载中的任务，没有则开始一个等待中的任务
     */
    private void startDownload() {
        // Nothing resumes off Wi-Fi or with an empty list; entries keep their stored status until
        // a later trigger.
        if (downloadingList == null || downloadingList.isEmpty() || !isWifi()) {
            return;
        }
        //下载
        for (DownloadEntity downloadEntity : downloadingList) {
            // Only the first DOWNLOADING entry in list order is resumed, and the method returns at
            // once. If none exists, the first WAIT entry is promoted instead.
            if (DownloadConstant.DOWNLOAD_STATE_DOWNLOADING == downloadEntity.getDownloadStatus()) {
                download(downloadEntity.getUrl());
                //更新数据库
                try {
                    // Database failures are ignored, so the in-memory status and the stored status
                    // may differ afterwards.
                    DB.instance().getDownloadDbSession().updateRecord(downloadEntity);
                } catch (Exception exception) {
                }
                return;
            }
        }

        waitToDownding();
    }

    public boolean isWifi() {
        return FSDevice.Network.getType(mContext) == FSDevice.Network.Type.WIFI;
    }

    private void newDownload(DownloadEntity downloadEntity) {

        // Only entities whose task was registered by add or queryDownloadingList can start here.
        if (!mDownloadTasks.containsKey(downloadEntity.getUrl())) {
            return;
        }


        // 判断下载列表中有没有任务正在下载
        if (downloadingList.size() > 1) {
            // This check runs only when the list holds more than one entry. For example, with [A
            // DOWNLOADING, B new] the method returns and B stays WAIT; with a single entry it goes
            // straight to starting.
            for (DownloadEntity downloadingEntity : downloadingList) {
                if (downloadingEntity.getDownloadStatus() == DownloadConstant.DOWNLOAD_STATE_DOWNLOADING) {
                    return;
                }
            }
        }

        // The status is set before the task starts, so a concurrent scan of the list already sees
        // this entry as active.
        downloadEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_DOWNLOADING);
        //开始下载
        download(downloadEntity.getUrl());
        //更新数据库
        try {
            DB.instance().getDownloadDbSession().updateRecord(downloadEntity);
        } catch (Exception exception) {
        }

        //最近任务显示
        EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(downloadEntity));
    }

    /**
     * 开始下载
     *
     * @param extras URL
     */
    public void download(String... extras) {
        // Each URL is handled on its own, and URLs with no task are skipped silently.
        for (String url : extras) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).start();
            }
        }
    }


    /**
     * 上一条任务下载结束后或删除后执行
     */
    public void waitToDownding() {
        // The null argument means no entry is excluded from promotion.
        waitToDownding(null);
    }

    /**
     * 开始视频下载，将第一个等待中的视频开始下载
     *
     * @param downloadEntity 被动执行该方法的实体，主动为null
     */
    public void waitToDownding(DownloadEntity downloadEntity) {
        // Returns on an empty list and promotes at most one entry per call.
        if (downloadingList == null || downloadingList.size() == 0) {
            return;
        }

        for (DownloadEntity entity : downloadingList) {
            // Skips the entity the caller just paused or changed, so it is not restarted straight
            // away. Example: after pausing A in [A, B WAIT], B starts.
            if (downloadEntity != null && downloadEntity.getUrl().equals(entity.getUrl())) {
                continue;
            }

            if (DownloadConstant.DOWNLOAD_STATE_WAIT == entity.getDownloadStatus()) {
                // Only the in-memory status changes here; this method writes nothing to the
                // database.
                entity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_DOWNLOADING);
                //开始下载
                download(entity.getUrl());
                break;
            }
        }
    }

    /**
     * 用户登出时执行
     */
    public void logoutAccount() {
        // Active tasks are set to wait before the map is cleared. After that, control calls ignore
        // every URL until loginAccount rebuilds the tasks.
        downloadingToWait();

        mDownloadTasks.clear();
    }

    /**
     * 用户登录时执行
     */
    public void loginAccount() {
        // Reloads both lists and builds a fresh task for every downloading record from the
        // database, then tries to start one.
        initDownload();
    }

    /**
     * 网络断开时、用户登出时执行
     * 有视频下载中时，更改为等待下载
     */
    public void downloadingToWait() {
        downloadingToWait(null);
    }

    /**
     * 有视频下载中时，更改为等待下载
     * @param downloadEntity 被动执行该方法的实体，主动为null
     */
    public void downloadingToWait(DownloadEntity downloadEntity) {
        if (downloadingList == null || downloadingList.size() == 0) {
            return;
        }


        // Every DOWNLOADING entry except the given one is moved to WAIT, and each change is
        // persisted.
        for (DownloadEntity entity : downloadingList) {

            // 传入的视频不用执行
            if (downloadEntity != null && downloadEntity.getUrl().equals(entity.getUrl())) {
                continue;
            }

            if (DownloadConstant.DOWNLOAD_STATE_DOWNLOADING == entity.getDownloadStatus()) {
                entity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_WAIT);
                //等待下载
                waitDownload(entity.getUrl());
                DB.instance().getDownloadDbSession().updateRecord(entity);
            }
        }
    }


    public String getFileName(String url) {
        // Returns the text after the last '/'. For example, "path/to/a.mp4" gives "a.mp4"; with no
        // slash, lastIndexOf returns -1 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 暂停下载
     *
     * @param urls URL
     */
    public void pause(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).pause();
            }
        }
    }

    /**
     * Tells each mapped task to enter its waiting state; URLs with no task are ignored.
     */
    public void waitDownload(String... urls) {
        for (String url : urls) {
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).waitDownload();
            }
        }
    }

    /**
     * 取消下载
     *
     * @param extras URL
     */
    public void cancel(String... extras) {
        for (String url : extras) {
            LogUtil.i("DownlaodManager cancel url = " + url);
            if (mDownloadTasks.containsKey(url)) {
                mDownloadTasks.get(url).cancel();
                LogUtil.i("DownlaodManager cancel url2 ");
            }
        }
    }

    /**
     * 删除下载缓存文件
     *
     * @param extras URL
     */
    public void delete(String... extras) {
        for (String url : extras) {
            LogUtil.i("DownlaodManager delete url = " + url);
            // Only files registered through addCompleteFile are removed. The map entry is dropped
            // whatever File.delete returns.
            if (mCompleteFiles.containsKey(url)) {
                File file = mCompleteFiles.get(url);
                file.delete();
                mCompleteFiles.remove(url);
                LogUtil.i("DownlaodManager delete url2 ");
            }
        }
    }

    public void add(String url, String title, String img, MediaPlayEntity mediaPlayEntity, String from) {
        // Null path and name make the full overload fall back to the default directory and the
        // last URL segment.
        add(url, null, null, title, img, mediaPlayEntity, from);
    }

    public void add(String url, String filePath, String fileName, String title, String img, MediaPlayEntity mediaPlayEntity, String from) {
        // The download action is reported before any task or record is created.
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.DOWNLOAD_VIDEO.getName(), from, title, "", "");

        String file_dir;
        String file_name;
        //添加下载任务
        if (TextUtils.isEmpty(filePath)) {
            //默认路径
            file_dir = getDefaultDirectory();
        } else {
            file_dir = filePath;
        }
        if (TextUtils.isEmpty(fileName)) {
            file_name = getFileName(url);
        } else {
            file_name = fileName;
        }
        // A new entity always starts as WAIT, and its task is stored under the URL without being
        // started.
        DownloadEntity downloadEntity = new DownloadEntity(url, file_dir, file_name, title, img, mediaPlayEntity);
        LogUtil.i("DownloadManager add record = " + downloadEntity.toString());
        LogUtil.i("DownloadManager add info = " + img);
        downloadEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_WAIT);
        DownloadTask task = new DownloadTask(downloadEntity, this);
        //存入Map等待，并没有执行下载
        mDownloadTasks.put(url, task);

        //加入下载列表
        EventBus.getDefault().post(new DownloadListEvent(downloadEntity, DownloadConstant.DOWNLOADING_LIST_ADD));

        //存入数据库
        DB.instance().getDownloadDbSession().addRecord(downloadEntity);

        // The new entry is shown as the recent download. It starts immediately only if the last
        // network notification was Wi-Fi, and otherwise waits in the queue.
        EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(downloadEntity));

        //当前网络状态可用
        if (isAllowAutoDownload) {
            //开始下载
            newDownload(downloadEntity);
        }
    }

    public void addCompleteFile(String url, File file) {
        // Overwrites any file already recorded for the same URL.
        mCompleteFiles.put(url, file);
    }

    /**
     * 获取默认下载路径
     *
     * @return path
     */
    private String getDefaultDirectory() {
        if (TextUtils.isEmpty(DEFAULT_FILE_DIR)) {
            // Builds the path from the app-specific external files directory, a media subfolder
            // and a trailing separator.
            DEFAULT_FILE_DIR = mContext.getExternalFilesDir(null) + File.separator + "media"
                    + File.separator;
            LogUtil.i("file_dir:" + DEFAULT_FILE_DIR);
        }
        return DEFAULT_FILE_DIR;
    }

    /**
     * 下载列表
     */
    public void onDownloadListEvent(DownloadEntity downloadEntity, int downloadState) {

        // Any other state value changes no list but still posts the show event.
        switch (downloadState) {
            // 添加新的下载
            case DownloadConstant.DOWNLOADING_LIST_ADD:
                downloadingList.add(downloadEntity);
                break;
            // 下载完成
            case DownloadConstant.DOWNLOAD_FINISH_LIST_ADD:
                downloadFinishList.add(0, downloadEntity);
                break;
            // 手动取消下载
            case DownloadConstant.DOWNLOADING_LIST_REMOVE:
                // Removing the task as well means later control calls for this URL do nothing.
                downloadingList.remove(downloadEntity);
                // 移除对应的task
                mDownloadTasks.remove(downloadEntity.getUrl());
                break;
        }
        // Posted after every event so the download screens refresh with the affected entity.
        EventBus.getDefault().post(new DownloadShowEvent(downloadEntity));
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, or null if the digest or
     * the encoding is unavailable.
     */
    public String getMD5(String val) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] m = md5.digest(val.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder(2 * m.length);
            for (byte aM : m) {
                // Masking turns the signed byte into 0 to 255; for example, -1 becomes 255, which
                // prints as "ff".
                int count = aM & 0xFF;

                // Values below 16 give one hex digit, so a zero is added first; 10 becomes "0a"
                // and every byte uses two characters.
                if (count < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(count));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DownloadEntity> getDownloadingList() {
        return downloadingList;
    }

    public List<DownloadEntity> getDownloadFinishList() {
        return downloadFinishList;
    }

    /**
     * Swaps the list reference, so every method afterwards reads and changes the supplied list.
     */
    public void setDownloadingList(List<DownloadEntity> downloadingList) {
        this.downloadingList = downloadingList;
    }

    public void setDownloadFinishList(List<DownloadEntity> downloadFinishList) {
        this.downloadFinishList = downloadFinishList;
    }

    public boolean isAllowAutoDownload() {
        return isAllowAutoDownload;
    }

    public void setAllowAutoDownload(boolean allowAutoDownload) {
        isAllowAutoDownload = allowAutoDownload;
    }

    /**
     * 从数据库中查询下载中和下载完成的列表
     */
    public void getDownloadList() {

        // Reloading the downloading list also rebuilds mDownloadTasks; the finished list does not
        // touch any task.
        queryDownloadingList();
        queryDownloadFinishList();

    }

    private void queryDownloadFinishList() {

        try {

            LogUtil.i("App getDownloadFinishList");

            List<DownloadEntity> downloads = new ArrayList<>();
            // Without a database session the finished list is left unchanged.
            if (DB.instance().getDownloadDbSession() != null) {
                List<DownloadEntity> records = DB.instance().getDownloadDbSession().queryDownloadFinishList();

                LogUtil.i("records.size = " + records.size());

                for (DownloadEntity downloadEntity : records) {
                    // Media details are stored as a JSON string in info and are parsed back into a
                    // MediaPlayEntity on each load.
                    downloadEntity.setMediaPlayEntity(JSON.parseObject(downloadEntity.getInfo(), MediaPlayEntity.class));
                    downloads.add(downloadEntity);
                }

                // Clearing happens only after every record has parsed, so a failure earlier in the
                // try block leaves the old contents in place.
                if (downloadFinishList.size() > 0) {
                    downloadFinishList.clear();
                }
                getDownloadFinishList().addAll(downloads);
            }
        } catch (Exception exception) {
        }
    }

    private void queryDownloadingList() {
        List<DownloadEntity> downloads = new ArrayList<>();
        Map<String, DownloadTask> map = new HashMap<>();

        // Each record gets a new DownloadTask, collected in a separate map so the live map is
        // swapped only after the query finishes.
        if (DB.instance() != null && DB.instance().getDownloadDbSession() != null) {
            List<DownloadEntity> dbs = DB.instance().getDownloadDbSession().queryDownloadingList();
            for (DownloadEntity downloadEntity : dbs) {
                downloadEntity.setMediaPlayEntity(JSON.parseObject(downloadEntity.getInfo(), MediaPlayEntity.class));
                downloads.add(downloadEntity);
                DownloadTask task = new DownloadTask(downloadEntity, this);
                map.put(downloadEntity.getUrl(), task);
            }

        }
        if (downloadingList.size() > 0) {
            downloadingList.clear();
        }
        downloadingList.addAll(downloads);

        // The old tasks are dropped, not stopped, when the map is replaced.
        if (mDownloadTasks.size() > 0) {
            mDownloadTasks.clear();
        }
        mDownloadTasks.putAll(map);
    }

    /**
     * 暂停下载
     *
     * @param downloadEntity
     */
    public void pauseDownload(DownloadEntity downloadEntity) {
        // The pause is stored before anything else, so the paused entry is not picked again by the
        // promotion below.
        downloadEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_PAUSED);
        pause(downloadEntity.getUrl());
        DB.instance().getDownloadDbSession().updateRecord(downloadEntity);

        // Off Wi-Fi no other entry is started after a pause.
        if (!isWifi()) {
            return;
        }

        for (DownloadEntity entity : downloadingList) {
            if (DownloadConstant.DOWNLOAD_STATE_DOWNLOADING == entity.getDownloadStatus()) {
                return;
            }
        }
        // Passing the paused entity keeps it out of promotion, even though its status is already
        // PAUSED.
        waitToDownding(downloadEntity);
    }

    /**
     * 重新下载
     *
     * @param downloadEntity
     */
    public void startDownload(DownloadEntity downloadEntity) {
        // Other active downloads are demoted to WAIT first, so this entity becomes the only one
        // marked DOWNLOADING.
        downloadingToWait(downloadEntity);
        downloadEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_DOWNLOADING);
        //开始下载
        download(downloadEntity.getUrl());
        DB.instance().getDownloadDbSession().updateRecord(downloadEntity);
    }

    public void deleteDownloadingRecord(DownloadEntity downloadEntity) {
        // The entry leaves the in-memory list before its task is cancelled and its record deleted.
        // Its mapped task is not removed here.
        getDownloadingList().remove(downloadEntity);
        cancel(downloadEntity.getUrl());
        DB.instance().getDownloadDbSession().deleteRecord(downloadEntity);

    }

    public void clearDownloadingList(String... urls) {
        // The whole in-memory list is cleared, but only the URLs passed in have their tasks
        // cancelled.
        getDownloadingList().clear();
        cancel(urls);
        DB.instance().getDownloadDbSession().deleteDownloadingList();
    }

    public void deleteDownloadFinishRecord(DownloadEntity downloadEntity) {

        getDownloadFinishList().remove(downloadEntity);
        // Deletes the finished file only if it was recorded through addCompleteFile.
        delete(downloadEntity.getUrl());
        DB.instance().getDownloadDbSession().deleteRecord(downloadEntity);
    }

    public void clearDownloadFinishList(String... urls) {

        // The in-memory list is cleared, and only the given URLs lose their files on disk.
        getDownloadFinishList().clear();
        delete(urls);
        DB.instance().getDownloadDbSession().deleteDownloadFinishList();
    }

    public void updateFailRecord(DownloadEntity downloadEntity) {
        // The failed status is stored and shown before the next waiting entry is promoted.
        downloadEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_FAILED);
        DB.instance().getDownloadDbSession().updateRecord(downloadEntity);
        // 通知更新
        EventBus.getDefault().post(new DownloadShowEvent(downloadEntity));

        // Promotes the next WAIT entry with no Wi-Fi check and no exclusion. The failed entry is
        // skipped because its status is no longer WAIT.
        waitToDownding();
    }
}
