/*
 * A single hook through which the SDK hands the current Context and a MediaInfo to the host so the
 * host can share it.
 */
package com.draralio.sdk.ui.configs.callback;

import android.content.Context;

import com.draralio.sdk.data.entity.MediaInfo;

/**
 * 分享回调: 用户在 sdk 页面点分享时调用, 由宿主 app 完成分享
 */
public interface ShareCallback {
    void onShare(Context context, MediaInfo item);
}
