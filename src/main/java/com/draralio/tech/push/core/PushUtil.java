/*
 * Helpers for the push client id. getPushId reads the id stored under PREF_JPUSH_CLIENTD, logs it
 * when it is non-empty, runs a device-model check and returns the stored string unchanged.
 * reportPushTime sends a given id as a common report event. onAppStart and onPushClick have empty
 * bodies.
 */
package com.draralio.tech.push.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashSet;
import java.util.Set;

public class PushUtil {
    private final static String TAG = "PushUtil";

    /**
     * 获取推送id
     */
    public static String getPushId(Context context) {
        String jId = Preference.instance().getString(PreferenceItem.PREF_JPUSH_CLIENTD);

        if (TextUtils.isEmpty(jId)) {
            if (!TextUtils.isEmpty(jId)) {
                Preference.instance().putString(PreferenceItem.PREF_JPUSH_CLIENTD, jId);
                reportPushTime(jId);
            }
        } else {
            Log.e(TAG, "xxxx hit [jpush] jpushClientID  : " + jId + " ");
        }

        // Runs on every call, whether or not a stored id was found.
        initJpushTag(context);

        return jId;
    }

    public static void onAppStart(Context context) {
    }

    /**
     * 上报极光注册id
     */
    private static void reportPushTime(String jpushClientID) {
        long currentTimeMillis = System.currentTimeMillis();
        long pushTime = 0;

        // Sends the id under the JIGUANGID event, with the time argument passed as the string "0".
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.JIGUANGID, "", jpushClientID,
                String.valueOf(pushTime), "");
    }

    /**
     * 初始化极光推送tag
     */
    private static void initJpushTag(Context context) {
        String model = FSDevice.OS.getModel();
        String manufacturer = FSDevice.OS.getBrand();

        // Only the model is lowercased. The brand comparison below is case-sensitive, so a brand
        // reported as "xiaomi" or "XIAOMI" does not match.
        if (!TextUtils.isEmpty(model)) {
            model = model.toLowerCase();
        }
        //hit rules
        if (TextUtils.equals("Xiaomi", manufacturer)) {
            if (model.contains("hm") || model.contains("redmi")) {
                Set<String> set = new HashSet<>();
                set.add("redmi");
            }
        }
    }

    public static void onPushClick(Context context, String umessage) {
    }

}
