/*
 * Routes a tapped ad to its destination by jump type: a video player, a channel on the main page,
 * a web page, an app download, a provider home page or a deep link. The main activity is started
 * first when it has not started yet. Downloads are handed to DownloadService and recorded in a
 * shared map keyed by download url.
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdUtil;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.download.DownloadService;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.HashMap;
import java.util.Map;

public class AdJumpUtil {

    private static final String TAG = AdJumpUtil.class.getSimpleName();

    /**
     * Public and static, keyed by download url; entries are only added here, after the download
     * service start has been requested.
     */
    public static Map<String, AdEntity> mDownloadingMap = new HashMap<>();

    public static void jump(Context context, String from, AdEntity adEntity) {
        if (context == null) {
            return;
        }

        // Runs before the switch, so the main activity launch is requested even when a branch
        // below returns without opening anything.
        if (!MainActivity.isMainPageHasStarted){
            MainActivity.start(context);
        }

        JumpType mJumpType = adEntity.getJumpType();
        String jumpParam = adEntity.getJumpParam();
        switch (mJumpType) {
            case VIDEO:
                // The video and provider-home branches use the jump param as the id; when it is
                // empty nothing further opens.
                if (TextUtils.isEmpty(jumpParam)){
                    return;
                }

                MediaEntity mediaEntity = new MediaEntity();
                mediaEntity.setId(jumpParam);

                FeedBlackStyleActivity.start(context, mediaEntity, from);

                break;
            case CHANNEL:
                // The channel id reaches MainActivity through ARouter with param_auto_request set
                // to true; jumpParam is not checked here.
                ARouter.getInstance().build("/app/MainActivity").withBoolean("param_auto_request", true).withString("param_channel_id", jumpParam).navigation();
                break;
            case WEB:
                if (TextUtils.isEmpty(adEntity.getLand())){
                    return;
                }

                WebActivity.start(context, adEntity.getLand(), adEntity.getTitle());

                break;
            case ADDOWNLOAD:
                download(context, adEntity);
                break;
            case CPHOME:

                if (TextUtils.isEmpty(jumpParam)){
                    return;
                }

                CpListEntity.Cp mData = new CpListEntity.Cp();
                mData.setCp_id(jumpParam);
                CpDetailActivity.start(context, mData);

                break;
            case DEEPLINK:
                // If the deep link reports failure, the landing page opens instead when one
                // exists; a successful deep link opens nothing else.
                boolean isDeeplinkSuccess = AdUtil.deepLink(context, adEntity.getDeeplink());
                if (!isDeeplinkSuccess && !TextUtils.isEmpty(adEntity.getLand())) {
                    WebActivity.start(context, adEntity.getLand(), adEntity.getTitle());
                }
                break;
        }

    }

    private static void download(Context context, AdEntity adEntity) {
        try {
            String url = adEntity.getDownloadUrl();
            // Only a null url stops here; the url serves both as the request path and as the map
            // key.
            if (url == null) {
                Log.e(TAG, "adEntity not set download or url is empty");
                return;
            }
            Intent intent = new Intent(context, DownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("file_name", "");
            bundle.putString("request_path", url);
            // Saved into the app cache directory with an empty file name and the extra tag ad.
            bundle.putString("save_path", context.getCacheDir().getAbsolutePath());
            bundle.putString("extra", "ad");
            intent.putExtras(bundle);
            context.startService(intent);

            mDownloadingMap.put(url, adEntity);
        } catch (Exception e) {
            // If anything above throws, such as the service start, the error is logged and the
            // entity is not added to the map.
            Log.e(TAG, "ad download cause error");
        }

    }
}
