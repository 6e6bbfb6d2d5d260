/*
 * Downloads one DownloadEntity's URL into filePath/fileName and resumes from its currentLength.
 * When fileLength is unknown, start first asks the server for the content length. downloadRange
 * then requests the bytes from currentLength to the end, and write streams them to the file,
 * updating the entity, the database and a sticky ProgressEvent. Completion and failure run on the
 * main thread and report to DownloadManager. Every start and stop increments mGeneration, and each
 * callback carries the generation it began with, so work from a stopped request is dropped.
 */
package com.draralio.tech.download;

import android.os.Handler;
import android.os.Looper;

import com.draralio.tech.download.event.DownloadListEvent;
import com.draralio.tech.download.event.ProgressEvent;
import com.draralio.tech.download.event.RecentDownloadRecordEvent;
import com.draralio.tech.download.util.DownloadConstant;
import com.draralio.tech.download.util.HttpUtil;
import com.draralio.tech.download.util.LogUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 单个视频的下载任务：从已下载的长度按 Range 续传到 filePath/fileName，
 * 进度写入 DownloadEntity 和数据库，并通过 EventBus 通知界面
 */
public class DownloadTask {

    private final DownloadEntity mEntity;
    private final DownloadManager mManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** 每次开始、暂停、等待、取消都会加一，旧请求的回调据此作废 */
    private volatile int mGeneration;
    /**
     * Keeps start from issuing a second request; it is cleared by stop, onFinished and onError.
     */
    private volatile boolean mRunning;

    public DownloadTask(DownloadEntity entity, DownloadManager manager) {
        mEntity = entity;
        mManager = manager;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        final int generation = ++mGeneration;
        LogUtil.i("DownloadTask start url = " + mEntity.getUrl());
        if (mEntity.getFileLength() > 0) {
            downloadRange(generation);
            return;
        }
        try {
            HttpUtil.getInstance().getContentLength(mEntity.getUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onError(generation, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // contentLength is -1 when the server sends no length, and a failed status is
                    // treated the same way, so both end in onError.
                    long length = response.isSuccessful() && response.body() != null ? response.body().contentLength() : -1;
                    response.close();
                    if (length <= 0) {
                        onError(generation, new IOException("no content length, code " + response.code()));
                        return;
                    }
                    mEntity.setFileLength(length);
                    downloadRange(generation);
                }
            });
        } catch (IOException e) {
            onError(generation, e);
        }
    }

    /**
     * pause and waitDownload behave the same here: both only invalidate the generation and leave
     * the file and currentLength, so a later start resumes where it stopped.
     */
    public void pause() {
        stop();
    }

    public void waitDownload() {
        stop();
    }

    public void cancel() {
        stop();
        getFile().delete();
        EventBus.getDefault().post(new DownloadListEvent(mEntity, DownloadConstant.DOWNLOADING_LIST_REMOVE));
    }

    private void stop() {
        mRunning = false;
        mGeneration++;
    }

    private File getFile() {
        return new File(mEntity.getFilePath(), mEntity.getFileName());
    }

    private void downloadRange(final int generation) {
        // A stop between the length request and its response makes this call stale, so no range
        // request is sent.
        if (generation != mGeneration) {
            return;
        }
        final long start = mEntity.getCurrentLength();
        // With nothing left to fetch, for example currentLength 1000 of 1000, the task finishes at
        // once on the main thread.
        if (start >= mEntity.getFileLength()) {
            mMainHandler.post(() -> onFinished(generation));
            return;
        }
        try {
            // The Range end is inclusive, so a length of 1000 resumed at 400 asks for bytes
            // 400-999.
            HttpUtil.getInstance().downloadFileByRange(mEntity.getUrl(), start, mEntity.getFileLength() - 1, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onError(generation, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        write(call, response, generation, start);
                    } catch (IOException e) {
                        onError(generation, e);
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (IOException e) {
            onError(generation, e);
        }
    }

    private void write(Call call, Response response, int generation, long start) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("download code " + response.code());
        }
        // 服务器不支持 Range 时返回 200 和整个文件，从头写
        long offset = response.code() == 206 ? start : 0;
        File file = getFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // For a 200 reply offset is 0, so the file is overwritten from the start and
            // currentLength is rebuilt from zero.
            out.seek(offset);
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked for each 8 KB chunk: after a stop the call is cancelled and the method
                // returns without onFinished, leaving currentLength at the last written count for
                // resuming.
                if (generation != mGeneration) {
                    call.cancel();
                    return;
                }
                out.write(buffer, 0, read);
                offset += read;
                mEntity.setCurrentLength(offset);
                // Integer percent, so 250 of 1000 bytes is 25; the database write and the sticky
                // event happen only when this number changes, at most about a hundred times per
                // download.
                int progress = (int) (offset * 100 / mEntity.getFileLength());
                if (progress != mEntity.getProgress()) {
                    mEntity.setProgress(progress);
                    DB.instance().getDownloadDbSession().updateRecord(mEntity);
                    EventBus.getDefault().postSticky(new ProgressEvent(mEntity));
                }
            }
        }
        mMainHandler.post(() -> onFinished(generation));
    }

    private void onFinished(int generation) {
        // Rechecked on the main thread because a stop may arrive between the post and its
        // execution.
        if (generation != mGeneration) {
            return;
        }
        mRunning = false;
        LogUtil.i("DownloadTask finished url = " + mEntity.getUrl());
        mEntity.setProgress(100);
        mEntity.setDownloadStatus(DownloadConstant.DOWNLOAD_STATE_FINISHED);
        DB.instance().getDownloadDbSession().updateRecord(mEntity);
        // The completed file is registered with the manager before the entity leaves the
        // downloading list and the finish event is posted; waitToDownding runs last, after this
        // task is marked finished.
        mManager.addCompleteFile(mEntity.getUrl(), getFile());
        mManager.getDownloadingList().remove(mEntity);
        EventBus.getDefault().post(new DownloadListEvent(mEntity, DownloadConstant.DOWNLOAD_FINISH_LIST_ADD));
        EventBus.getDefault().postSticky(new RecentDownloadRecordEvent(null));
        mManager.waitToDownding();
    }

    private void onError(final int generation, IOException e) {
        // Stale errors, such as the failure from cancelling a call after a stop, are dropped
        // without logging.
        if (generation != mGeneration) {
            return;
        }
        LogUtil.e("DownloadTask error url = " + mEntity.getUrl() + " " + e);
        mMainHandler.post(() -> {
            // Checked again because a stop or restart can happen after the post, and a new request
            // must not be marked failed by an old one.
            if (generation != mGeneration) {
                return;
            }
            mRunning = false;
            mManager.updateFailRecord(mEntity);
        });
    }
}
