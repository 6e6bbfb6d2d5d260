/*
 * Builds the flat string map of query parameters sent with each ad request. getRequestParam starts
 * from a freshly built base map and adds the slot id under "pid". The base map holds device, app,
 * screen and network details read through the FSDevice and FSScreen helpers on the application
 * context. Operator and connection type become numeric codes through two private switches, and
 * each switch leaves 0 for any value it does not list. Nothing is cached, so every call reads the
 * device state again.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;

import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSDigest;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;

import java.util.HashMap;
import java.util.Map;

public class MTAdRequestHelper {

    public static Map<String, String> getRequestParam(String adSlotId) {
        Map<String, String> requestParam = new HashMap<>();
        Map<String, String> baseParam = createBaseParam();
        requestParam.putAll(baseParam);
        // String.valueOf turns a null slot id into the text "null" instead of leaving the key out.
        requestParam.put("pid",String.valueOf(adSlotId));
        return requestParam;
    }

    private static Map<String, String> createBaseParam() {
        Map<String, String> baseParam = new HashMap<>();
        baseParam.put("of", "5");
        String imei = FSDevice.Dev.getDeviceID(BaseApp.get());
        // The IMEI and its MD5 are added only when a device id is available, and both use the
        // upper-cased form so the digest matches the value sent.
        if (!TextUtils.isEmpty(imei)) {
            baseParam.put("imei", imei.toUpperCase());
            baseParam.put("imeimd5", FSDigest.md5(imei.toUpperCase()));
        }
        String mac = FSDevice.Wifi.getMacAddress(BaseApp.get());
        if (!TextUtils.isEmpty(mac)) {
            baseParam.put("mac", FSString.getFormatedMac(mac.toUpperCase()));
        }
        // Unlike the IMEI and MAC, the remaining entries are put unconditionally, so a null from a
        // helper is stored as a null value, and the string concatenations further down turn it
        // into "null".
        baseParam.put("adid", FSDevice.OS.getPrivacyCompliantAndroidID(BaseApp.get()));
        baseParam.put("t1", "1");
        baseParam.put("t2", "2");
        baseParam.put("t3", FSDevice.ApplicationInfos.getPackageName(BaseApp.get()));
        baseParam.put("t5", String.valueOf(getConnectType()));
        baseParam.put("t8", String.valueOf(FSScreen.getScreenWidth(BaseApp.get())));
        baseParam.put("t9", String.valueOf(FSScreen.getScreenHeight(BaseApp.get())));
        baseParam.put("t10", FSDevice.Wifi.getUserAgent());
        baseParam.put("t11", String.valueOf(getOperation()));
        baseParam.put("t12", FSDevice.OS.getBrand());
        baseParam.put("t13", FSDevice.OS.getModel());
        baseParam.put("t14", FSDevice.OS.getVersion());
        String currentVersionName = FSDevice.ApplicationInfos.getCurrentVersionName(BaseApp.get());
        baseParam.put("t15", "" + currentVersionName);
        baseParam.put("t16", "" + FSScreen.getScreenDensity(BaseApp.get()));
        return baseParam;
    }


    /**
     * Maps the network operator enum to a numeric code; operators not listed among the three cases
     * keep the default 0.
     */
    private static int getOperation() {
        FSDevice.Network.Operator operation = FSDevice.Network.getOperation(BaseApp.get());
        int code = 0;
        switch (operation) {
            case CHINA_MOBILE:
                code = 70120;
                break;
            case CHINA_TELECOM:
                code = 70121;
                break;
            case CHINA_UNICOM:
                code = 70123;
                break;
        }
        return code;
    }

    /**
     * Connection type code: WIFI gives 1, 2G gives 3, 3G gives 4 and 4G gives 5, and any other
     * type stays 0; a 3G connection therefore sends "4" as t5.
     */
    private static int getConnectType() {
        int code = 0;
        FSDevice.Network.Type type = FSDevice.Network.getDetailType(BaseApp.get());
        switch (type) {
            case WIFI:
                code = 1;
                break;
            case MOBILE2G:
                code = 3;
                break;
            case MOBILE3G:
                code = 4;
                break;
            case MOBILE4G:
                code = 5;
                break;
        }
        return code;
    }
}
