/*
 * Produces one device identifier per app install and caches it in memory. init opens the "hudid"
 * preference file, then load() reads the id from that preference or from hidden files in three
 * fixed directories, copying it from whichever store held it into the other. If neither store
 * holds it, generate() hashes brand, model, Android ID and a hardware value (or a random UUID),
 * and persist() writes the result to both stores. The file reads and writes run only when
 * FSDevice.isSensitiveEnable() is true, and genType reports which source the last generate used.
 */
package com.draralio.tech.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class FSUdid {

    /**
     * Name of the hidden file placed in each of path1, path2 and path3.
     */
    private final String PERSIST_UDID_FILE = ".hudid" ;
    /**
     * Key of the identifier inside the preference file named by PREF_FUDID.
     */
    private final String PERSIST_UDID_KEY = "hudid" ;
    private static final String PREF_FUDID = "hudid";

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can exist, each
     * with its own cached strUDID.
     */
    private static FSUdid instance = null ;
    /**
     * Null until init succeeds; once set, init returns at once, and only reGenerate replaces it.
     */
    private String strUDID = null ;
    /**
     * Stays null if getSharedPreferences threw; loadFromPreference then swallows the resulting
     * exception and returns null, and persistToPreference returns early.
     */
    private SharedPreferences sp  = null;

    public static FSUdid getInstance(){
        if(instance == null){
            instance = new FSUdid();
            return instance ;
        }
        return instance ;
    }
    public FSUdid() {

    }

    /**
     * Must run before get returns anything but "". Exceptions are swallowed, so a failed run
     * leaves strUDID null and a later call tries again.
     */
    public void init(Context ctx){
        if (strUDID != null) {
            return;
        }

        try {
            sp = ctx.getSharedPreferences(PREF_FUDID, Context.MODE_PRIVATE
                    | Context.MODE_MULTI_PROCESS);
        } catch (Exception e) {
        }

        try {
            strUDID = load();
            // Reset to TYPE_FILE before any generate call; if generate runs it overwrites type, so
            // genType after init gives "0" only when the id came from storage.
            type = TYPE_FILE ;

            // load returns null when neither the preference nor the files hold a non-empty value.
            if (strUDID == null) {
                strUDID = generate(ctx,true);
                persist(strUDID);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" rather than null before init or after a failed init.
     */
    public String get(){
        if(strUDID != null){
            return strUDID ;
        }else{
            return "" ;
        }
    }
    /**
     * Codes reported by genType as text: 0 stored value, 1 device ID, 2 serial, 3 MAC, 4 random
     * UUID.
     */
    private final int TYPE_FILE = 0 ;
    private final int TYPE_IMEI = 1 ;
    private final int TYPE_SERINO = 2 ;
    private final int TYPE_MAC = 3 ;
    private final int TYPE_UUDID = 4 ;
    private int type = TYPE_FILE ;
    /**
     * Returns the current code and resets it to 0, so a second call gives "0" unless generate ran
     * in between.
     */
    public String genType(){
        int gtype = type ;
        type = TYPE_FILE ; //复位默认
        return String.valueOf(gtype) ;
    }

    /**
     * The type left behind is that of the last fallback step that ran. Example on SDK 28: device
     * ID empty, serial "ABC", so type is 2 and "ABC" is hashed with brand, model and Android ID.
     * Returns "" for a null context or when the MD5 call throws.
     */
    public String generate(Context context, boolean battery) {

        // Starts empty, so the first check in each branch always passes and the device ID is
        // always tried first.
        String strData = "";

        if(context == null){
            return "" ;
        }
        // Below 23 and at exactly 23 the order is device ID, MAC, serial; from 24 up the serial is
        // tried before the MAC.
        if (Build.VERSION.SDK_INT < 23) {

            if (strData == null || strData.length() == 0) {
                strData = FSDevice.Dev.getDeviceID(context);
                type = TYPE_IMEI ;
            }

            if (TextUtils.isEmpty(strData)) {
                strData = FSDevice.Wifi.getMacAddress(context);
                type = TYPE_MAC ;
            }

            if (TextUtils.isEmpty(strData)) {
                strData = FSDevice.Dev.getSerialNum();
                type = TYPE_SERINO ;
            }

        } else if (Build.VERSION.SDK_INT == 23) {

            if (strData == null || strData.length() == 0)
            { strData = FSDevice.Dev.getDeviceID(context);
                type = TYPE_IMEI ;
            }

            if (TextUtils.isEmpty(strData))
            { strData = FSDevice.Wifi.getMacAddress(context);
                type = TYPE_MAC ;
            }

            if (TextUtils.isEmpty(strData))
            { strData = FSDevice.Dev.getSerialNum();
                type = TYPE_SERINO ;
            }
        } else {

            if (strData == null || strData.length() == 0) {
                strData = FSDevice.Dev.getDeviceID(context);
                type = TYPE_IMEI ;
            }

            if (TextUtils.isEmpty(strData)) {
                strData = FSDevice.Dev.getSerialNum();
                type = TYPE_SERINO ;
            }

            if (TextUtils.isEmpty(strData)) {
                strData = FSDevice.Wifi.getMacAddress(context);
                type = TYPE_MAC ;
            }

        }
        // Used only when every hardware source was empty; because it is random, the id stays
        // stable across runs only through persistence.
        if(TextUtils.isEmpty(strData)){
            strData = UUID.randomUUID().toString() ;
            type = TYPE_UUDID ;
        }

        // Parts are joined without separators before hashing.
        String strPre = FSDevice.OS.getBrand() + FSDevice.OS.getModel()
                + FSDevice.OS.getPrivacyCompliantAndroidID(context)
                + strData;
        // init passes true, so equal inputs give an equal hash; reGenerate passes false, and the
        // appended time yields a new value on each call.
        if (!battery) {
            strPre = strPre + System.currentTimeMillis() ;
        }
        String strAft = "";
        try {
            strAft = FSDigest.md5(strPre) ;
        } catch (Exception e) {
        }
        return strAft;
    }

    /**
     * The preference value wins over the file value; whichever store held it is copied into the
     * other so both agree. Returns null when both are empty.
     */
    private String load() {
        String strPersistUdid = null;
        try
        {
             String strInnerUdid;
             String strPreUdid;

            strPreUdid = loadFromPreference();
            strInnerUdid = loadFromPersistFiles();

            if (!TextUtils.isEmpty(strPreUdid)) {
                strPersistUdid = strPreUdid;
                persistToOtherFiles(strPersistUdid);
            } else if (!TextUtils.isEmpty(strInnerUdid)) {
                strPersistUdid = strInnerUdid;
                persistToPreference(strPersistUdid);
            }
        }
        catch (Exception e) {
        }
        return strPersistUdid;
    }


    private String loadFromPreference() {
        String strRet = null;
        try {
            strRet = this.sp.getString(PERSIST_UDID_KEY, null);
        } catch (Exception e) {
        }
        return strRet;
    }

    private String loadFromPersistFiles() {
        String strRet = null;
        String strExtUdid = loadFromOtherFile();
        if (!TextUtils.isEmpty(strExtUdid)) {
            strRet = strExtUdid;
        }
        return strRet;
    }

    /**
     * Read in this order, with the first non-empty file winning; persistToOtherFiles writes all
     * three, and each read or write fails on its own without stopping the rest.
     */
    private String path1 = "/data/.howto/" ;
    private String path2 = "/sdcard/Android/obj/.howto/" ;
    private String path3 = "/sdcard/Android/data/.howto/" ;
    /**
     * Returns "" when sensitive access is off, so the files are neither read here nor written at
     * persistToOtherFiles.
     */
    private String loadFromOtherFile() {
        if(!FSDevice.isSensitiveEnable()){
            return "" ;
        }
        String strUrl = "";

        try {
            strUrl = FSFile.read(new File(path1 + PERSIST_UDID_FILE));
            if (!TextUtils.isEmpty(strUrl)) {
                return strUrl;
            }
        } catch (Exception e) {
            e.printStackTrace() ;
        }

        try {
            strUrl = FSFile.read(new File(path2 + PERSIST_UDID_FILE));
            if (!TextUtils.isEmpty(strUrl)) {
                return strUrl;
            }
        } catch (Exception e) {
            e.printStackTrace() ;
        }

        try {
            strUrl = FSFile.read(new File(path3 + PERSIST_UDID_FILE));
            if (!TextUtils.isEmpty(strUrl)) {
                return strUrl;
            }
        } catch (Exception e) {
            e.printStackTrace() ;
        }
        return "";
    }

    private void persist(String data) {
        persistToPreference(data);
        persistToOtherFiles(data);
    }
    /**
     * Unlike init, ignores any cached value: blanks both stores, then stores a new time-salted id.
     * If generate returns "", both stores end up blank.
     */
    public void reGenerate(Context context){
        persist("");
        strUDID = generate(context,false);
        persist(strUDID);
    }
    private void persistToOtherFiles(String data) {
        if(!FSDevice.isSensitiveEnable()){
            return ;
        }
        try {
            new File(this.path1).mkdirs();
            File file = new File(this.path1 + PERSIST_UDID_FILE);
            FSFile.write(file, data) ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }

        try {
            new File(this.path2).mkdirs();
            File file = new File(this.path2 + PERSIST_UDID_FILE);
            FSFile.write(file, data) ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }

        try {
            new File(this.path3).mkdirs();
            File file = new File(this.path3 + PERSIST_UDID_FILE);
            FSFile.write(file, data) ;
        } catch (Exception e) {
            e.printStackTrace() ;
        }
    }
    /**
     * commit writes synchronously; its result and any exception are ignored.
     */
    private void persistToPreference(String data) {
        if (this.sp == null) {
            return;
        }
        try {
            SharedPreferences.Editor edit = this.sp.edit();
            edit.putString(PERSIST_UDID_KEY, data);
            edit.commit();
        } catch (Exception e) {
        }
    }
    /**
     * Immutable holder; every field is set once in the constructor and exposed only through a
     * getter.
     */
    public static class Args{
        private int channelID = 0 ;
        private String strMac = null ;
        private String strDeviceID = null ;
        private String strAndroidID = null ;
        private short type ;
        public Args(short type, int channelID, String strMac, String strDeviceID, String strAndroidID) {
            this.type = type ;
            this.channelID = channelID;
            this.strMac = strMac;
            this.strDeviceID = strDeviceID;
            this.strAndroidID = strAndroidID;
        }

        public short getType(){
            return this.type ;
        }
        public int getChannelID() {
            return channelID;
        }

        public String getStrMac() {
            return strMac;
        }

        public String getStrDeviceID() {
            return strDeviceID;
        }

        public String getStrAndroidID() {
            return strAndroidID;
        }
    }

}
