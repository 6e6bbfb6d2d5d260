/*
 * Builds signed parameter maps for report requests. A singleton keeps the application context and
 * a base map of app and device fields, built once by init. Each getParams(Map) call copies that
 * base into a key-sorted map and adds network, user and analytics ids. It then merges the caller's
 * fields, the current load id and a millisecond sn, and hashes them all into an m field. loadid is
 * sent empty until newLoadId has been called.
 */
package com.draralio.tech.provider.net.params;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralio.sdk.common.util.NFSDevice;
import com.draralio.tech.common.AppInfo;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSDigest;
import com.draralio.tech.common.util.FSFile;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ReportParam {

    private static ReportParam _instance;
    private Map mReportParam;
    private String loadId;
    private Context context;

    /**
     * Numbers placed before and after the key=value text that is hashed into m.
     */
    private long signPrefix = 50534;
    private long signSuffix = 64652;


    public static ReportParam instance() {
        if (_instance == null) {
            synchronized (ReportParam.class) {
                if (_instance == null) {
                    _instance = new ReportParam();
                }
            }
        }

        return _instance;
    }

    /**
     * Stores the application context on every call but builds the base map only on the first. A
     * missing MAC is sent as an empty string.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        if (mReportParam != null)
            return;

        mReportParam = new HashMap();
        mReportParam.put("app", AppInfo.instance().getType());
        String mac = FSDevice.Wifi.getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            mac = "";
        }

        mReportParam.put("mac", mac.toUpperCase());
        mReportParam.put("rver", "2");
        mReportParam.put("ver", FSDevice.ApplicationInfos.getCurrentVersionName(context));
        mReportParam.put("udid", FSUdid.getInstance().get());
        mReportParam.put("sid", FSDevice.App.getSid(context));
        mReportParam.put("model", FSDevice.OS.getModel());
    }

    private Map<String, Object> getParams() {
        // sorted by key so the signature in getParams(Map) is built in a stable order
        Map commonParam = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });

        if (mReportParam != null) {
            commonParam.putAll(mReportParam);
        }

        if (!commonParam.containsKey("aaid")) {
            commonParam.put("oaid", NFSDevice.instance.getOAID());
            commonParam.put("vaid", NFSDevice.instance.getVAID());
            commonParam.put("aaid", NFSDevice.instance.getAAID());
        }
        // Carrier and detailed network type are read on every call, so they follow changes made
        // after init.
        commonParam.put("telecom", FSDevice.Network.getOperation(context).getId());
        commonParam.put("nt", FSDevice.Network.getDetailType(context).getId());

        // uid is 0 when no user is stored. It is left out altogether when a stored user parses to
        // null or has an empty token.
        String str = Preference.instance().getString(PreferenceItem.PREF_USER);
        if (!TextUtils.isEmpty(str)) {
            UserEntity u = JSON.parseObject(str, UserEntity.class);
            if (u != null && !TextUtils.isEmpty(u.getYltoken())) {
                commonParam.put("uid", u.getUserid());
            }
        } else {
            commonParam.put("uid", "0");
        }

        commonParam.put("umid", getUmengId());

        commonParam.put("platform", "qianpai");

        return commonParam;
    }

    /**
     * Caller fields override base fields with the same key. Because the sorted map compares keys
     * as Strings, every caller key must be a non-null String.
     */
    public Map getParams(Map param) {

        Map<String, Object> p = getParams();
        if (param != null)
            p.putAll(param);

        // For a map holding only a=1 and b=null, the hashed text would be 50534a=1b=64652.
        StringBuilder builder = new StringBuilder(String.valueOf(signPrefix));

        // loadid and sn are added before hashing so that m covers them. sn changes on every call.
        p.put("loadid", loadId);
        p.put("sn", System.currentTimeMillis());

        // Keys are visited in ascending order and appended as key=value with no separator. A null
        // value is written as an empty string and also replaced in the map. Replacing the value of
        // an existing key does not change the TreeMap's structure, so putting inside this loop is
        // allowed.
        for (String key : p.keySet()) {
            Object valueObject = p.get(key);
            String value = "";
            if (valueObject == null) {
                p.put(key, value);
            } else {
                value = valueObject.toString();
            }
            builder.append(key + "=" + value);
        }

        builder.append(String.valueOf(signSuffix));

        String m = FSDigest.md5(builder.toString());
        // m is added after hashing, so it is never part of its own input.
        p.put("m", m);
        return p;
    }

    /**
     * Sets the load id sent by every later getParams(Map) call.
     */
    public void newLoadId() {
        loadId = UUID.randomUUID().toString();
    }

    /**
     * Prefers the id cached in preferences. Otherwise it reads exid.dat from the app files
     * directory as JSON and caches a non-empty umid. It returns empty when context is null or no
     * id is found.
     */
    private String getUmengId() {
        String umengId = Preference.instance().getString(PreferenceItem.PREF_UM_ID);
        if (!TextUtils.isEmpty(umengId))
            return umengId;

        if (context != null) {
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "exid.dat";
            File f = new File(path);
            try {
                String json = FSFile.read(f);

                Umeng umeng = JSON.parseObject(json, Umeng.class);
                if (umeng != null && !TextUtils.isEmpty(umeng.getUmid())) {
                    Preference.instance().putString(PreferenceItem.PREF_UM_ID, umeng.getUmid());
                    return umeng.getUmid();
                }
            } catch (Exception ex) {
                // unreadable or missing file: fall back to an empty id
            }
        }

        return "";
    }

    /**
     * Target type for parsing exid.dat; only umid is read from it.
     */
    public static class Umeng {
        private String umid;

        public String getUmid() {
            return umid;
        }

        public void setUmid(String umid) {
            this.umid = umid;
        }
    }

}
