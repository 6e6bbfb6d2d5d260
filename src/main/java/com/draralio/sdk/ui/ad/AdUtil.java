/*
 * Static helpers for ad requests. One builds a keyword string of device, network and channel
 * facts, and it calls a second that maps the detailed network type to a numeric connection code.
 * Two more test or open a deep link by resolving a VIEW intent against installed activities
 * through the package manager; they return false instead of throwing.
 */
package com.draralio.sdk.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSDevice;

import java.util.List;

public class AdUtil {

    /**
     * 获取广告keyword
     */
    public static String getKeywords(String channel , String index , String cp) {
        // Builds comma-separated key=value pairs. For example, channel "c", an empty index and cp
        // "x" give ver=..,sid=..,connectiontype=2,mccmnc=..,model=..,make=..,channel=c,cp=x. An
        // empty cp leaves a trailing comma, and a null value is written as the text null.
        StringBuilder sb = new StringBuilder();
        String ver = FSDevice.ApplicationInfos.getCurrentVersionName(BaseApp.get());
        if (!TextUtils.isEmpty(ver)) {
            ver = ver.trim();
        }
        sb.append("ver=" + ver + ",");
        sb.append("sid=" + FSDevice.App.getSid() + ",");
        sb.append("connectiontype=" + getConnectType() + ",");
        sb.append("mccmnc=" + FSDevice.Network.getStringOperation() + ",");
        String model = FSDevice.OS.getModel();
        if (!TextUtils.isEmpty(model)) {
            // All spaces are stripped, so a model "Pixel 7" is written as Pixel7; the brand is
            // handled the same way below.
            model = model.replaceAll(" ", "").trim();
        }
        sb.append("model=" + model + ",");

        String make = FSDevice.OS.getBrand();
        if (!TextUtils.isEmpty(make)) {
            make = make.replaceAll(" ", "").trim();
        }
        sb.append("make=" + make + ",");

        if (!TextUtils.isEmpty(channel)) {
            sb.append("channel=" + channel + ",");
        }
        if (!TextUtils.isEmpty(index)) {
            sb.append("index=" + index + ",");
        }
        if (!TextUtils.isEmpty(cp)) {
            sb.append("cp=" + cp);
        }
        return sb.toString();
    }

    public static int getConnectType() {
        //0：连接类型未知 2：wifi 3：蜂窝网络未知 4：2G蜂窝网络 5：3G蜂窝网络 6:4G蜂窝网络
        FSDevice.Network.Type type = FSDevice.Network.getDetailType(BaseApp.get());
        // Types not matched by a case keep 0; switching on a null type would throw a
        // NullPointerException.
        int connectType = 0;
        switch (type) {
            case MOBILE4G:
                connectType = 6;
                break;
            case MOBILE3G:
                connectType = 5;
                break;
            case MOBILE2G:
                connectType = 4;
                break;
            case WIFI:
                connectType = 2;
                break;
            case MOBILE:
                connectType = 3;
                break;
        }
        return connectType;
    }

    public static boolean checkDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        try {
            //如果scheme可以正常解析,说明应用已经安装
            Uri uri = Uri.parse(deepLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This only checks whether some activity can handle the link; nothing is launched, and
            // any parse or lookup exception gives false.
            List<ResolveInfo> resolveInfos = BaseApp.get().getPackageManager().queryIntentActivities(intent, 0);
            if (null == resolveInfos || resolveInfos.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean deepLink(Context context, String deeLinkUrl) {
        if (TextUtils.isEmpty(deeLinkUrl)) {
            return false;
        }
        // Web URLs are refused here, so only custom-scheme links are opened as app links.
        if (deeLinkUrl.startsWith("http://") || deeLinkUrl.startsWith("https://")) {
            return false;
        } else {
            try {
                //如果scheme可以正常解析,说明应用已经安装
                Uri uri = Uri.parse(deeLinkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                if (null == resolveInfos || resolveInfos.isEmpty()) {
                    return false;
                } else {
                    // True is returned only after the activity has been started; an exception
                    // thrown here or in the lookup falls through to false.
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

}
