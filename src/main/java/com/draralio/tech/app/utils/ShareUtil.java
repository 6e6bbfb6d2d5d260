/*
 * Wraps ShareSDK for sharing and third-party login, and init must run before any other call. share
 * turns a ShareEntity or a QuestionEntity into share parameters, or only copies the link, and
 * shareImage sends a local picture. Both end in doShare, which checks that the needed client is
 * installed and maps SDK callbacks to the caller's listener. authorize and removeAuthorize manage
 * login tokens on the same SDK platforms.
 */
package com.draralio.tech.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.provider.net.Net;
import com.mob.MobSDK;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享与第三方授权（MobSDK / ShareSDK）
 */
public class ShareUtil {

    private static final String TAG = "ShareUtil";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ShareUtil instance;

    public static ShareUtil getInstance() {
        if (instance == null) {
            synchronized (ShareUtil.class) {
                if (instance == null) {
                    instance = new ShareUtil();
                }
            }
        }
        return instance;
    }

    private ShareUtil() {
    }

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.init(context, appKey, appSecret);
    }

    /**
     * 分享网页；WEIXIN_PROGRAM 分享小程序，COPYURL 只复制链接
     */
    public void share(Context context, ShareEntity entity, YLPlateForm plateForm, ShareListener listener) {
        if (entity == null || plateForm == null) {
            return;
        }
        // onStart is sent before anything else, including a not-installed error raised later in
        // doShare.
        if (listener != null) listener.onStart(plateForm);

        //复制链接
        if (plateForm == YLPlateForm.COPYURL) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title becomes the clip label and only the link is copied; no SDK call is made.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(entity.title, entity.shareUrl));
            if (listener != null) listener.onComplete(plateForm);
            return;
        }

        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(entity.title);
        params.setText(entity.desc);
        params.setImageUrl(entity.shareImg);
        params.setUrl(entity.shareUrl);
        if (plateForm == YLPlateForm.WEIXIN_PROGRAM) {
            params.setShareType(Platform.SHARE_WXMINIPROGRAM);
            // The mini program path is only set for WEIXIN_PROGRAM, which shares through the same
            // Wechat SDK platform as WEIXIN.
            params.setWxPath(entity.programPath);
        } else {
            params.setShareType(Platform.SHARE_WEBPAGE);
        }
        //微博只有文字，链接拼在后面
        if (plateForm == YLPlateForm.WEIBO) {
            // Replaces the description set above, so the Weibo text is the title, a space and the
            // URL, and desc is dropped.
            params.setText(entity.title + " " + entity.shareUrl);
        }
        doShare(plateForm, params, listener);
    }

    /**
     * 分享问题详情页
     */
    public void share(Context context, QuestionEntity question, YLPlateForm plateForm, ShareListener listener) {
        if (question == null) {
            return;
        }
        ShareEntity entity = new ShareEntity();
        entity.title = question.getTitle();
        entity.desc = question.getDescription();
        entity.shareImg = question.getStill();
        // The question page link is the H5 base plus the id, e.g. id 42 gives the base followed by
        // question/?id=42.
        entity.shareUrl = Net.getH5Url() + "question/?id=" + question.getId();
        share(context, entity, plateForm, listener);
    }

    /**
     * 分享本地图片（imgPath）
     */
    public void shareImage(Context context, ShareEntity entity, YLPlateForm plateForm, ShareListener listener) {
        if (entity == null || plateForm == null) {
            return;
        }
        if (listener != null) listener.onStart(plateForm);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImagePath(entity.imgPath);
        doShare(plateForm, params, listener);
    }

    private void doShare(final YLPlateForm plateForm, Platform.ShareParams params, final ShareListener listener) {
        Platform platform = ShareSDK.getPlatform(plateForm.getSdkName());
        ShareError notInstall = plateForm.getNotInstallError();
        // 未安装客户端时不发起分享
        if (notInstall != null && !platform.isClientValid()) {
            FSLogcat.e(TAG, "share " + plateForm.getPlatform() + ": client not installed");
            if (listener != null) listener.onError(plateForm, notInstall);
            return;
        }
        // Each SDK outcome becomes one listener call; every SDK error is reported as
        // ShareError.FAIL, with the cause only logged.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (listener != null) listener.onComplete(plateForm);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                FSLogcat.e(TAG, "share " + plateForm.getPlatform() + " error: " + t);
                if (listener != null) listener.onError(plateForm, ShareError.FAIL);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (listener != null) listener.onCancel(plateForm);
            }
        });
        platform.share(params);
    }

    /**
     * 第三方登录授权，成功后回调平台的 PlatformDb（token、openid 等）
     */
    public void authorize(final YLPlateForm plateForm, final AuthorizeListener listener) {
        Platform platform = ShareSDK.getPlatform(plateForm.getSdkName());
        ShareError notInstall = plateForm.getNotInstallError();
        if (notInstall != null && !platform.isClientValid()) {
            FSLogcat.e(TAG, "authorize " + plateForm.getPlatform() + ": client not installed");
            if (listener != null) listener.onError(plateForm, notInstall);
            return;
        }
        // 先清掉旧授权，保证拿到新的 token
        platform.removeAccount(true);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The caller receives the platform's stored credentials and the raw result map
                // unchanged.
                if (listener != null) listener.onComplete(plateForm, platform.getDb(), res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                FSLogcat.e(TAG, "authorize " + plateForm.getPlatform() + " error: " + t);
                if (listener != null) listener.onError(plateForm, ShareError.FAIL);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Unlike share cancellation, the SDK action code is passed on.
                if (listener != null) listener.onCancel(plateForm, action);
            }
        });
        platform.authorize();
    }

    /**
     * 退出登录时清除所有可登录平台的授权
     */
    public void removeAuthorize() {
        // Only the Wechat, QQ and Weibo SDK platforms are cleared; WEIXIN_CIRCLE, WEIXIN_PROGRAM
        // and QZONE are not touched.
        ShareSDK.getPlatform(YLPlateForm.WEIXIN.getSdkName()).removeAccount(true);
        ShareSDK.getPlatform(YLPlateForm.TENCENT.getSdkName()).removeAccount(true);
        ShareSDK.getPlatform(YLPlateForm.WEIBO.getSdkName()).removeAccount(true);
    }

    /**
     * 分享平台：platform 为上报和登录接口用的名字，sdkName 为 ShareSDK 的平台名
     */
    public enum YLPlateForm {
        WEIXIN("weixin", "Wechat"),
        WEIXIN_CIRCLE("weixin_circle", "WechatMoments"),
        WEIXIN_PROGRAM("weixin_program", "Wechat"),
        TENCENT("qq", "QQ"),
        QZONE("qzone", "QZone"),
        WEIBO("weibo", "SinaWeibo"),
        /**
         * COPYURL has no SDK platform; share handles it before any SDK lookup.
         */
        COPYURL("copyurl", "");

        private final String platform;
        private final String sdkName;

        YLPlateForm(String platform, String sdkName) {
            this.platform = platform;
            this.sdkName = sdkName;
        }

        public String getPlatform() {
            return platform;
        }

        String getSdkName() {
            return sdkName;
        }

        /**
         * 需要客户端的平台，未安装时的错误
         */
        ShareError getNotInstallError() {
            // Wechat variants and QQ variants need their client app; WEIBO and COPYURL return
            // null, which skips the installation check.
            switch (this) {
                case WEIXIN:
                case WEIXIN_CIRCLE:
                case WEIXIN_PROGRAM:
                    return ShareError.WEIXIN_NOT_INSTALL;
                case TENCENT:
                case QZONE:
                    return ShareError.QQ_NOT_INSTALL;
                default:
                    return null;
            }
        }
    }

    /**
     * A missing Wechat or QQ client, or FAIL for any error the SDK reports.
     */
    public enum ShareError {
        QQ_NOT_INSTALL,
        WEIXIN_NOT_INSTALL,
        FAIL
    }

    /**
     * share reads title, desc, shareImg, shareUrl and programPath, while shareImage reads only
     * imgPath.
     */
    public static class ShareEntity {
        public String title;
        public String desc;
        public String shareImg;
        public String shareUrl;
        public String programPath;
        public String imgPath;
    }

    /**
     * For COPYURL, onComplete follows onStart immediately without any SDK call.
     */
    public interface ShareListener {
        void onStart(YLPlateForm plateForm);

        void onComplete(YLPlateForm plateForm);

        void onCancel(YLPlateForm plateForm);

        void onError(YLPlateForm plateForm, ShareError error);
    }

    /**
     * onError carries either a not-installed error or FAIL.
     */
    public interface AuthorizeListener {
        void onComplete(YLPlateForm plateForm, PlatformDb db, HashMap<String, Object> res);

        void onError(YLPlateForm plateForm, ShareError error);

        void onCancel(YLPlateForm plateForm, int action);
    }
}
