/*
 * Parcelable download record carrying the URL, file paths, display name, kind, notification id,
 * progress and sizes. `writeToParcel` and the Parcel constructor must handle the same fields in
 * the same order and types; a new field has to go at the same place in both. Equality and hash use
 * only `requestUrl`, so two records for one URL are equal whatever their progress or paths.
 */
package com.draralio.tech.app.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * description: 一个下载任务, 由 DownloadService 广播给 DownloadReceiver; 以下载地址区分
 */
public class Download implements Parcelable {

    private String requestUrl;//下载地址
    private String absolutePath;//下载完成后的文件路径
    private String tmpPath;//下载中的临时文件路径
    private String showName;//展示的文件名
    private String extra;//下载类型, "ad" 或 "apk"
    private int notifyId;//通知id
    private int progress;//进度 0-100, -1 代表失败
    private int finished;//1 代表下载完成
    private int totalFileSize;//MB
    private int currentFileSize;//MB

    public Download() {
    }

    /**
     * Reads in exactly the order `writeToParcel` writes; any mismatch shifts every later field.
     */
    protected Download(Parcel in) {
        requestUrl = in.readString();
        absolutePath = in.readString();
        tmpPath = in.readString();
        showName = in.readString();
        extra = in.readString();
        notifyId = in.readInt();
        progress = in.readInt();
        finished = in.readInt();
        totalFileSize = in.readInt();
        currentFileSize = in.readInt();
    }

    /**
     * Required by Parcelable to rebuild records from a parcel, singly or as arrays.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestUrl);
        dest.writeString(absolutePath);
        dest.writeString(tmpPath);
        dest.writeString(showName);
        dest.writeString(extra);
        dest.writeInt(notifyId);
        dest.writeInt(progress);
        dest.writeInt(finished);
        dest.writeInt(totalFileSize);
        dest.writeInt(currentFileSize);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 同一地址即同一任务, DownloadService 以此查找下载中和已完成的任务
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Download)) return false;
        // `TextUtils.equals` treats two nulls as equal, so records without a URL equal each other,
        // matching the hash of 0 below.
        return TextUtils.equals(requestUrl, ((Download) o).requestUrl);
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0, keeping `hashCode` consistent with `equals`.
        return requestUrl == null ? 0 : requestUrl.hashCode();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getTmpPath() {
        return tmpPath;
    }

    public void setTmpPath(String tmpPath) {
        this.tmpPath = tmpPath;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    /**
     * The class has no getters for the two sizes; they are set here and carried through the
     * parcel.
     */
    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }
}
