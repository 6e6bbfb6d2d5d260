package com.draralio.sdk.common.net;

/**
 * 上传进度回调
 */
public interface OnMultiCallBack {
    /**
     * @param total   总字节数
     * @param current 已写出的字节数
     */
    void onProgress(long total, long current);
}
