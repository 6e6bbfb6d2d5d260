/*
 * Gathers app, OS, storage, memory and network facts as static helpers grouped into nested
 * classes. A single static flag is set through setSensitiveEnable once the privacy dialog is
 * accepted. The methods that read device identifiers, MAC or IP addresses, the serial number, the
 * active network, the SIM operator or the external storage directory check this flag first, and
 * return empty values, null, UNKNOWN or a persisted random ID until it is set. Storage discovery
 * tries a reflective storage-manager volume list, then vold.fstab, then the external storage
 * directory. Each candidate passes through getVolumeWritePath and a duplicate check. The MAC
 * address is held in static fields and in SharedPreferences for 24 hours.
 */
package com.draralio.tech.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.draralio.tech.common.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取设备信息接口
 */
public class FSDevice {


    /**
     * Defaults to false, so gated methods return their empty results until
     * setSensitiveEnable(true) runs. The field is a plain static shared by every nested class, and
     * nothing here resets it except another setSensitiveEnable call.
     */
    static boolean SENSITIVE_ENABLE; // 同意隐私政策弹框动作完成，才允许获取敏感内容

    public static void setSensitiveEnable(boolean isEnable) {
        SENSITIVE_ENABLE = isEnable;
    }

    public static boolean isSensitiveEnable() {
        return SENSITIVE_ENABLE;
    }

    /**
     * With consent this always returns true. Before consent, only a non-null URL containing
     * "privacy" or the Chinese phrase for privacy policy passes, so the policy page itself can
     * load. For example, "/static/privacy.html" gives true and "/home" gives false before consent.
     */
    public static boolean canInitWebView(String url) {
        if (SENSITIVE_ENABLE) {
            return true;
        } else if (url == null || (!url.contains("privacy") && !url.contains("隐私政策"))) {
            return false;
        }

        return true;
    }

    public static boolean canInitWebView() {
        return SENSITIVE_ENABLE;
    }

    public static class App {
        public static String getSid(Context context) {
            // The context is not read; the call simply delegates to the no-argument form.
            return getSid();
        }

        /**
         * Resolution order is the stored preference value, then the channel the Walle reader finds
         * in the installed package, then the literal "dev". The result is written back on every
         * call, so after the first call the preference holds a non-empty value and later calls
         * stop at the first step.
         */
        public static String getSid() {
            String sid = Preference.instance().getString(Item.PREF_SID);
            if (TextUtils.isEmpty(sid)) {
                sid = WalleChannelReader.getChannel(BaseApp.get());
            }
            if (TextUtils.isEmpty(sid)) {
                sid = "dev";
            }
            Preference.instance().putString(Item.PREF_SID, sid);
            return sid;
        }
    }

    public static final class ApplicationInfos {
        /**
         * Null sorts below any non-null string, and two nulls are equal. Versions are split on
         * runs of non-alphanumeric characters, and each pair of segments is compared numerically
         * first and then as strings. For example, "1.10" against "1.9" splits to [1,10] and [1,9],
         * and the second pair gives 10 - 9 = 1, so "1.10" is greater. Callers should test only the
         * sign, because the value can be any int.
         */
        public static int compareVersionName(String v1, String v2) {
            if (v1 == null && v2 == null) {
                return 0;
            }
            if (v1 == null) {
                return -1;
            }
            if (v2 == null) {
                return 1;
            }
            String[] parts1 = v1.split("[^a-zA-Z0-9]+");
            String[] parts2 = v2.split("[^a-zA-Z0-9]+");
            int count = Math.min(parts1.length, parts2.length);
            // The loop runs one step past the shorter length so that it can tell an exhausted list
            // from a longer one: "1.2" against "1.2.0" reaches i == 2, where parts1 has ended, and
            // returns -1, so the longer version sorts higher even when the extra segment is zero.
            for (int i = 0; i <= count; ++i) {
                if (i == parts1.length) {
                    if (i == parts2.length) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
                if (i == parts2.length) {
                    return 1;
                }
                // A segment that does not parse as an int, such as letters or a number beyond int
                // range, is treated as Integer.MAX_VALUE. It therefore sorts above every numeric
                // segment: "2" against "beta" gives 2 - MAX_VALUE, which is negative.
                int integerA = Integer.MAX_VALUE;
                int integerB = Integer.MAX_VALUE;
                try {
                    integerA = Integer.parseInt(parts1[i]);
                } catch (Exception e) {
                }
                try {
                    integerB = Integer.parseInt(parts2[i]);
                } catch (Exception e) {
                }
                if (integerA != integerB) {
                    // Both operands lie in 0..MAX_VALUE, because '-' is a separator and never
                    // reaches parseInt, so this subtraction cannot overflow.
                    return integerA - integerB;
                }
                // This is reached only when the numeric values tie, for example when both segments
                // fail to parse, or for "01" against "1" (both 1). In that case compareTo puts
                // "01" first, since '0' sorts before '1'.
                int compareValue = parts1[i].compareTo(parts2[i]);
                if (compareValue != 0) {
                    return compareValue;
                }
            }
            return 0;
        }

        /**
         * Returns the int versionCode widened to long, or -1 when the lookup throws for any
         * reason, including a null context.
         */
        public static long getCurrentVersionCode(Context context) {
            try {
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return p.versionCode;
            } catch (Exception e) {
                return -1;
            }
        }

        public static String getCurrentVersionName(Context context) {
            try {
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return p.versionName;
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Turns the last dot-separated part into a parenthesised suffix: "3.2.1" becomes "3.2(1)",
         * and "5" with no dot stays "5". A null context or NameNotFoundException yields "".
         */
        public static String getCurrentVersion(Context context) {
            String version = "";
            if (context == null) {
                return version;
            }
            try {
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int pos = p.versionName.lastIndexOf(".");
                if (pos != -1) {
                    version = p.versionName.substring(0, pos)+ "(" + p.versionName.substring(pos + 1, p.versionName.length()) +")";
                } else {
                    version = p.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }

        /**
         * Throwable is caught, so any failure, including a null context, yields "".
         */
        public static String getCurrentAppName(Context context) {
            try {
                PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Throwable e) {
            }
            return "";
        }


        /**
         * Unlike the other lookups, a failure here yields null rather than "", so callers must
         * check for null.
         */
        public static String getPackageName(Context context) {
            String packageName = null;
            PackageInfo p = null;
            try {
                p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = p.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return packageName;
        }
    }

    /**
     * Returns Build constants directly, with no consent check and no fallback.
     */
    public static final class OS {
        public static String getVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getBrand() {
            return Build.BRAND;
        }

        public static String getModel() {
            return Build.MODEL;
        }

        public static String getManufacturerl() {
            return Build.MANUFACTURER;
        }

        /**
         * Before consent this returns the per-install random ID from getPrivacyCompliantAndroidID;
         * after consent it returns the real Settings.Secure value. The two differ, so the ID a
         * caller sees changes once consent is given.
         */
        public static String getAndroidID(Context context) {
            if(!SENSITIVE_ENABLE){
                return getPrivacyCompliantAndroidID(context);
            }
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        /**
         * 获取隐私合规的Android ID
         * 在用户未同意隐私政策前，返回一个随机生成的ID
         */
        public static String getPrivacyCompliantAndroidID(Context context) {
            try {
                // The random ID is generated once and stored under "random_android_id", so it
                // stays stable across launches until app data is cleared. A missing or empty
                // stored value triggers regeneration, and any exception returns the fixed fallback
                // string without storing it.
                SharedPreferences prefs = context.getSharedPreferences("fs_device_privacy_settings", Context.MODE_PRIVATE);
                String randomAndroidId = prefs.getString("random_android_id", null);

                if (randomAndroidId == null || randomAndroidId.isEmpty()) {
                    // 生成随机的Android ID（16位十六进制字符串）
                    randomAndroidId = generateRandomAndroidID();
                    // apply() writes asynchronously; the new value is returned from memory right
                    // away.
                    prefs.edit().putString("random_android_id", randomAndroidId).apply();
                }

                return randomAndroidId;
            } catch (Exception e) {
                return "privacy_fallback_id";
            }
        }

        /**
         * 生成随机的Android ID
         */
        private static String generateRandomAndroidID() {
            try {
                // 生成16位十六进制字符串（类似于真实的Android ID格式）
                UUID uuid = UUID.randomUUID();
                String hex = uuid.toString().replace("-", "");
                return hex.substring(0, 16).toLowerCase();
            } catch (Exception e) {
                // 如果UUID生成失败，使用时间戳生成
                long timestamp = System.currentTimeMillis();
                return Long.toHexString(timestamp).toLowerCase();
            }
        }
    }

    /**
     * The MAC address is kept at three levels: static fields for this process, the
     * "fs_device_cache" preferences with a timestamp, and a live NetworkInterface scan.
     * clearMacAddressCache resets the first two.
     */
    public final static class Wifi {
        private static final String MAC_ADDRESS_CACHE_KEY = "cached_mac_address";
        private static final String MAC_ADDRESS_CACHE_TIME_KEY = "cached_mac_address_time";
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms. The product fits in int before it is widened to
         * long.
         */
        private static final long MAC_ADDRESS_CACHE_DURATION = 24 * 60 * 60 * 1000; // 24小时

        // 静态变量保存 MAC 地址，避免重复获取
        private static String mMacAddress;
        /**
         * Written only under mMacAddressLock, but read without it on the fast path in
         * getMacAddress.
         */
        private static boolean mMacAddressInitialized = false;
        private static final Object mMacAddressLock = new Object();

        /**
         * Before consent this returns "" and touches no cache. getMacAddressFromSystem never
         * returns empty, so once a value is set, even the all-zero default, the fast path keeps
         * returning it for the rest of the process unless clearMacAddressCache runs.
         */
        public static String getMacAddress(Context context) {
            if(!SENSITIVE_ENABLE){
                return "";
            }
            // 双重检查锁定，确保线程安全
            if (mMacAddressInitialized && !TextUtils.isEmpty(mMacAddress)) {
                return mMacAddress;
            }

            synchronized (mMacAddressLock) {
                // 再次检查，避免重复初始化
                if (mMacAddressInitialized && !TextUtils.isEmpty(mMacAddress)) {
                    return mMacAddress;
                }

                if (context == null) {
                    // A null context falls back to the application context so that the preference
                    // access below works.
                    context = BaseApp.get();
                }

                // 首先尝试从持久化缓存获取MAC地址
                String cachedMacAddress = getCachedMacAddress(context);
                if (!TextUtils.isEmpty(cachedMacAddress)) {
                    mMacAddress = cachedMacAddress;
                    mMacAddressInitialized = true;
                    return mMacAddress;
                }

                // 如果缓存中没有或已过期，则获取新的MAC地址
                mMacAddress = getMacAddressFromSystem(context);
                mMacAddressInitialized = true;
                
                // 将新获取的MAC地址保存到持久化缓存
                cacheMacAddress(context, mMacAddress);

                return mMacAddress;
            }
        }

        /**
         * 从系统获取 MAC 地址
         */
        private static String getMacAddressFromSystem(Context context) {
            try {
                // The interface name comes from the "wifi.interface" system property and defaults
                // to "wlan0". Interfaces are scanned in enumeration order, and only the one whose
                // name equals that value is used; other hardware addresses are formatted and then
                // ignored. The result is 12 lowercase hex digits with no separators.
                String wifiInterface = SystemPropertiesProxy.get(context, "wifi.interface");
                if (TextUtils.isEmpty(wifiInterface)) {
                    wifiInterface = "wlan0";
                }

                // 使用 NetworkInterface 获取 MAC 地址
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder result = new StringBuilder();
                        for (byte b : macBytes) {
                            // For a Byte argument, %02X prints the unsigned byte value, so byte -1
                            // becomes "FF" rather than a sign-extended int.
                            result.append(String.format("%02X", b));
                        }
                        String interfaceMac = result.toString();

                        // 检查是否是目标接口（如wlan0）
                        if (TextUtils.equals(wifiInterface, networkInterface.getName())) {
                            return interfaceMac.toLowerCase();
                        }
                    }
                }
            } catch (Exception e) {
                // 获取失败时返回默认值
            }

            // Returned when no interface matches, the match has no hardware address, or the scan
            // throws; this is the same value cacheMacAddress refuses to store.
            return "000000000000"; // 默认值
        }

        /**
         * 从持久化缓存获取MAC地址
         * @param context 上下文
         * @return 缓存的MAC地址，如果缓存不存在或已过期则返回空字符串
         */
        private static String getCachedMacAddress(Context context) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("fs_device_cache", Context.MODE_PRIVATE);
                // A missing timestamp reads as 0, so the elapsed time exceeds the window and the
                // cache counts as empty. For example, a value stored at 10:00 and read at 09:59
                // the next day is 86,340,000 ms old, which is under the window, so it is a hit.
                long cacheTime = prefs.getLong(MAC_ADDRESS_CACHE_TIME_KEY, 0);
                long currentTime = System.currentTimeMillis();

                if (currentTime - cacheTime < MAC_ADDRESS_CACHE_DURATION) {
                    return prefs.getString(MAC_ADDRESS_CACHE_KEY, "");
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * 将MAC地址保存到持久化缓存
         * @param context 上下文
         * @param macAddress MAC地址
         */
        private static void cacheMacAddress(Context context, String macAddress) {
            try {
                // Empty values and the all-zero default are not persisted, so only a real address
                // gets the 24-hour lifetime.
                if (!TextUtils.isEmpty(macAddress) && !"000000000000".equals(macAddress)) {
                    SharedPreferences prefs = context.getSharedPreferences("fs_device_cache", Context.MODE_PRIVATE);
                    prefs.edit()
                            .putString(MAC_ADDRESS_CACHE_KEY, macAddress)
                            .putLong(MAC_ADDRESS_CACHE_TIME_KEY, System.currentTimeMillis())
                            .apply();
                }
            } catch (Exception e) {
                // 保存失败时忽略
            }
        }

        /**
         * 清除MAC地址缓存
         * @param context 上下文
         */
        public static void clearMacAddressCache(Context context) {
            // Holding the same lock as getMacAddress keeps a concurrent lookup from repopulating
            // the static fields in the middle of the reset. The preference removal is applied
            // asynchronously.
            synchronized (mMacAddressLock) {
                mMacAddress = null;
                mMacAddressInitialized = false;
                try {
                    SharedPreferences prefs = context.getSharedPreferences("fs_device_cache", Context.MODE_PRIVATE);
                    prefs.edit()
                            .remove(MAC_ADDRESS_CACHE_KEY)
                            .remove(MAC_ADDRESS_CACHE_TIME_KEY)
                            .apply();
                } catch (Exception e) {
                    // 清除失败时忽略
                }
            }
        }

        /**
         * Always returns ""; no user agent is read.
         */
        public static String getUserAgent() {
            try {
                // 返回空字符串，不获取 UserAgent
                return "";
            } catch (Exception e) {
                return "";
            }
        }
    }

    public final static class FileSystem {
        public final static int DIR_NEED_BLOCK_SIZE = 32;

        /**
         * Returns false for an empty path. A missing directory is created first, and "mkdirs() ||
         * isDirectory()" also accepts one that appeared between the two calls. The directory is
         * left in place afterwards even when this method created it.
         */
        public static boolean isWritable(String filePath) {
            try {
                if (TextUtils.isEmpty(filePath)) {
                    FSLogcat.i("sdcard", "isWritable return false because dir is empty");
                    return false;
                }
                boolean exist = true;
                File f = new File(filePath);
                if (!f.exists()) {
                    exist = false;
                    if (f.mkdirs() || f.isDirectory()) {
                        FSLogcat.i("sdcard", filePath + " not exist and mkdirs success");
                    } else {
                        FSLogcat.i("sdcard", filePath + " not exist and mkdirs error");
                        return false;
                    }
                } else {
                    FSLogcat.i("sdcard", filePath + " exist and mkdirs success");
                }

                final String TEST_FILE = FSString.randomString(16) + ".funshion";
                f = new File(filePath, TEST_FILE);
                // The probe entry is created whether or not the directory existed before this
                // call, and the method returns false when it cannot be made.
                if (!f.mkdirs() && !f.isDirectory()) {
                    FSLogcat.i("sdcard", f.getAbsolutePath() + " isWritable return false 2");
                    return false;
                }
                // The delete result is ignored; a probe that cannot be removed does not change the
                // true result.
                f.delete();
                FSLogcat.i("sdcard", filePath + " isWritable return true");
                return true;
            } catch (Exception e) {
                FSLogcat.i("sdcard", filePath + " isWritable error", e);
                return false;
            }
        }

        /**
         * Returns true when the directory now exists, whether it was created here or was already
         * present. It returns false for empty input, for a path that names a file, or when an
         * exception occurs.
         */
        public static boolean mkdir(String dir) {
            if (TextUtils.isEmpty(dir)) {
                return false;
            }

            try {
                File f = new File(dir);
                if (f.mkdirs() || f.isDirectory()) {
                    return true;
                }
            } catch (Exception e) {
                FSLogcat.i("sdcard", dir + " isWritable error", e);
            }
            return false;
        }

        /**
         * Returns null for an empty path or when StatFs throws, for example on a path that does
         * not exist. blockSize is held as a long, so both products are computed in long
         * arithmetic.
         */
        public static State getState(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            try {
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long totalSize = blockSize * stat.getBlockCount();
                long available = blockSize * stat.getAvailableBlocks();

                return new State(totalSize, available);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Returns 0 for empty input or failure, so a caller cannot tell a failure from a reported
         * size of zero.
         */
        public static long getBlockSize(String path) {
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            try {
                StatFs stat = new StatFs(path);
                return stat.getBlockSize();
            } catch (Exception e) {
                return 0;
            }
        }

        public static long getTotalSize(String path) {
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            try {
                StatFs stat = new StatFs(path);
                // blockCount is a long, so blockCount * blockSize is computed in long even though
                // blockSize is an int.
                long blockCount = stat.getBlockCount();
                int blockSize = stat.getBlockSize();
                return blockCount * blockSize;
            } catch (Exception e) {
                return 0;
            }
        }

        public static long getAvailableSize(String path) {
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            try {
                StatFs stat = new StatFs(path);
                // As in getTotalSize, the long operand keeps the product from overflowing, and
                // failures return 0.
                long availableBlocks = stat.getAvailableBlocks();
                int blockSize = stat.getBlockSize();
                return availableBlocks * blockSize;
            } catch (Exception e) {
                return 0;
            }
        }

        public static boolean isDirectory(String dir) {
            if (TextUtils.isEmpty(dir)) {
                return false;
            }
            File f = new File(dir);
            if (f.exists() && f.isDirectory()) {
                return true;
            }
            return false;
        }

        /**
         * Returns null before consent, so getValidVolumes ends with null if both scans also found
         * nothing. The casts to long come before the multiplication: 1,000,000 blocks of 4096
         * bytes is 4,096,000,000, which is beyond int's 2,147,483,647. The volume always gets the
         * phone-storage label, and isExternal stays false.
         */
        public static Volume getExternalStorage() {
            if (!isSensitiveEnable()) {
                return null;
            }
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(externalStorageDirectory.getPath());
                long totalSize = ((long) stat.getBlockCount()) * stat.getBlockSize();
                long availableSize = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
                FSLogcat.e("FSDevice", "getExternalStorage() found volume:" + externalStorageDirectory.getPath());
                return new Volume("手机存储", externalStorageDirectory.getPath(), new State(totalSize, availableSize));
            } catch (Exception e) {
                FSLogcat.e("FSDevice", "Error in getExternalStorage()", e);
                return null;
            }
        }

        public static String getExternalStorageDir() {
            // Before consent this returns the system data directory rather than external storage,
            // so a path is still returned. After consent, null is returned only if the lookup
            // throws.
            if (!isSensitiveEnable()) {
                return Environment.getDataDirectory().getAbsolutePath();
            }
            try {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                return externalStorageDirectory.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }

        public static String getAppDataDir(Context context) {
            try {
                // An Environment method is called by reflection. If it is missing, returns null,
                // or its directory cannot be created, the method falls back to
                // getDefaultAppDataDir, which can itself return null. A null File makes
                // path.exists() throw, which reaches the same fallback.
                Method method = Class.forName("android.os.Environment").getMethod("getExternalStorageAppDataDirectory", String.class);
                File path = (File) method.invoke(Environment.class, context.getPackageName());
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
                return getDefaultAppDataDir(context);
            } catch (Exception e) {
                return getDefaultAppDataDir(context);
            }
        }

        public static String getDefaultAppDataDir(Context context) {
            try {
                // The fallback path is built under the system data directory as
                // <data>/com.draralio.tech.app.data/<package>/com.draralio.tech.app.data, and null is
                // returned when it cannot be created.
                File path = new File(new File(Environment.getDataDirectory(), "com.draralio.tech.app.data"), context.getPackageName() + "/com.draralio.tech.app.data");
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static String getAppMediaDir(Context context) {
            try {
                // Follows the same reflective pattern as getAppDataDir, with a fallback to a
                // "media" folder under the package folder in the data directory.
                Method method = Class.forName("android.os.Environment").getMethod("getExternalStorageAppMediaDirectory", String.class);
                File path = (File) method.invoke(Environment.class, context.getPackageName());
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
                return getDefaultAppMediaDir(context);
            } catch (Exception e) {
                return getDefaultAppMediaDir(context);
            }
        }

        public static String getDefaultAppMediaDir(Context context) {
            try {
                File path = new File(new File(Environment.getDataDirectory(), "com.draralio.tech.app.data"), context.getPackageName() + "/media");
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static String getAppFilesDir(Context context) {
            try {
                // Follows the same reflective pattern, with a fallback to context.getFilesDir().
                Method method = Class.forName("android.os.Environment").getMethod("getExternalStorageAppFilesDirectory", String.class);
                File path = (File) method.invoke(Environment.class, context.getPackageName());
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
                return getDefaultAppFilesDir(context);
            } catch (Exception e) {
                return getDefaultAppFilesDir(context);
            }
        }

        public static String getDefaultAppFilesDir(Context context) {
            try {
                File path = context.getFilesDir();
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static String getAppCacheDir(Context context) {
            try {
                // Follows the same reflective pattern, with a fallback to context.getCacheDir().
                Method method = Class.forName("android.os.Environment").getMethod("getExternalStorageAppCacheDirectory", String.class);
                File path = (File) method.invoke(Environment.class, context.getPackageName());
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
                return getDefaultAppCacheDir(context);
            } catch (Exception e) {
                return getDefaultAppCacheDir(context);
            }
        }

        public static String getDefaultAppCacheDir(Context context) {
            try {
                File path = context.getCacheDir();
                if (path.exists() || path.mkdirs()) {
                    return path.getAbsolutePath();
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static Volume[] getValidVolumes(Context context) {
            List<Volume> volumes = null;
            // Sources are tried in order: the reflective volume list, then vold.fstab, then the
            // single external storage volume. A later source is used only when the earlier ones
            // returned null or an empty list. When all three yield nothing, the result is null,
            // not an empty array.
            volumes = getVolumes1(context);
            if (volumes == null || volumes.size() == 0) {
                volumes = getVolumes2(context);
            }
            if (volumes == null || volumes.size() == 0) {
                Volume v = getExternalStorage();
                if (v != null) {
                    if (volumes == null) {
                        volumes = new ArrayList<Volume>();
                    }
                    volumes.add(v);
                }
            }
            if (volumes != null && !volumes.isEmpty()) {
                return volumes.toArray(new Volume[volumes.size()]);
            }
            return null;
        }

        private static String getAndroidDataDir(String rootPath) {
            // Given a root, this returns "<root>/Android/" plus the fixed data folder name; a null
            // root gives a fixed absolute path instead.
            if (rootPath == null) {
                return "/com.draralio.tech.app.data/com.draralio.tech.app.data";
            } else {
                return rootPath + "/Android/com.draralio.tech.app.data";
            }
        }

        /**
         * Returns null only when the volume reports zero total space, which makes the callers skip
         * it. Otherwise the root is preferred if it is writable. Next comes
         * "<dataDir>/<package>/files" when the Android data folder exists, or
         * "<root>/<package>/files" when it does not. If neither is writable, or any step throws,
         * the root path is returned unchanged. Checking a candidate with isWritable also creates
         * it.
         */
        private static String getVolumeWritePath(String rootPath, String packageName) {
            try {
                File file = new File(rootPath);
                long blockSize = getBlockSize(rootPath);
                long freeSize = file.getUsableSpace();
                long totalSize = file.getTotalSpace();
                String androidDataDir = getAndroidDataDir(rootPath);
                FSLogcat.i("sdcard", rootPath + " info: " + totalSize + " | " + freeSize + " | " + blockSize);
                if (totalSize == 0) {
                    FSLogcat.i("sdcard", "no use path because totalSize is 0:" + rootPath);
                    return null;
                }
                if (isWritable(rootPath)) {
                    return rootPath;
                } else {
                    String path = null;
                    if (FSDir.exist(androidDataDir)) {
                        path = androidDataDir + "/" + packageName + "/files";
                    } else {
                        path = rootPath + "/" + packageName + "/files";
                    }
                    if (isWritable(path)) {
                        return path;
                    }
                }

            } catch (Exception e) {
            }
            return rootPath;
        }

        /**
         * Volumes are read through storage-manager methods looked up by reflection. If the list
         * cannot be read, or getPath fails for any volume, the whole method returns null and
         * getValidVolumes moves to the next source. A missing description or isRemovable method
         * only changes how the volume is classified.
         */
        private static List<FileSystem.Volume> getVolumes1(Context context) {
            List<FileSystem.Volume> result = new ArrayList<Volume>();
            boolean external = true;
            String name = "";
            try {
                Object object = context.getClass().getMethod("getSystemService", String.class).invoke(context, "storage");
                Object[] volumes = (Object[]) object.getClass().getMethod("getVolumeList").invoke(object);
                for (int i = 0; i < volumes.length; i++) {
                    Object volume = volumes[i];
                    Method getPath = volume.getClass().getMethod("getPath");
                    getPath.setAccessible(true);
                    String path = (String) getPath.invoke(volume);
                    String vname = "";
                    try {
                        Method getDescription = volume.getClass().getMethod("getDescription", Context.class);
                        getDescription.setAccessible(true);
                        vname = (String) getDescription.invoke(volume, context);
                    } catch (Exception e) {
                    }
                    // 无法判断是否可移除时按可移除处理
                    external = true;
                    try {
                        Method methodIsRemovable = volume.getClass().getMethod("isRemovable");
                        methodIsRemovable.setAccessible(true);
                        external = (Boolean) methodIsRemovable.invoke(volume);
                    } catch (Exception e) {
                    }

                    // A volume counts as internal when it is not removable, or when its
                    // description contains one of the listed Chinese or English markers. Internal
                    // volumes get the phone-storage label and all others the SD-card label; for
                    // example, a removable volume described as "SD card" is external.
                    if (!external || vname.contains("内") || vname.contains("手机存储") || vname.contains("internal")) {
                        external = false;
                        name = "手机存储";
                    } else {
                        external = true;
                        name = "sd卡";
                    }
                    String vpath = getVolumeWritePath(path, context.getPackageName());
                    FSLogcat.e("sdcard", "getVolumeWritePath " + vpath);
                    if (vpath == null) {
                        continue;
                    }

                    FileSystem.Volume v = new FileSystem.Volume(name, vpath, getState(vpath));
                    // The first volume seen wins, and a later one that matches it by root prefix
                    // and total size is dropped. The result therefore follows the order of
                    // getVolumeList.
                    if (!existVolumeInList(v, result, context.getPackageName())) {
                        v.setExternal(external);
                        v.setName(name);
                        result.add(v);
                    }
                }
            } catch (Exception e) {
                FSLogcat.e("sdcard", "Error in getVolumes1()", e);
                return null;
            }
            FSLogcat.i("sdcard", "getVolumes1() found volumes:" + result.toString());
            return result;
        }

        /**
         * Only lines starting with "dev_mount" are used. Each is split on single spaces, with the
         * label in field 1 and the mount path in field 2. For example, "dev_mount sdcard
         * /mnt/sdcard auto" gives label "sdcard" and path "/mnt/sdcard", which is classified as
         * external. Any exception, such as a missing file or a line with fewer than three fields,
         * returns null.
         */
        private static List<FileSystem.Volume> getVolumes2(Context context) {
            List<FileSystem.Volume> result = new ArrayList<Volume>();
            Scanner scanner = null;
            boolean external = true;
            String name = "";
            try {
                scanner = new Scanner(new File("/system/etc/vold.fstab"));
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if (!line.startsWith("dev_mount")) {
                        continue;
                    }
                    String[] lineElements = line.split(" ");
                    String label = lineElements[1];
                    String path = lineElements[2];
                    // Everything from the first colon onward is dropped, so "/mnt/sdcard:extra"
                    // becomes "/mnt/sdcard".
                    if (path.contains(":")) {
                        path = path.substring(0, path.indexOf(":"));
                    }

                    if (path.contains("usb")) {
                        continue;
                    }
                    // This is a plain substring test, so any label or path containing "int"
                    // anywhere, such as "internal", is treated as phone storage.
                    if (label.contains("int") || path.contains("int")) {
                        external = false;
                        name = "手机存储";
                    } else {
                        external = true;
                        name = "sd卡";
                    }

                    String vpath = getVolumeWritePath(path, context.getPackageName());
                    if (vpath == null) {
                        continue;
                    }

                    FSDevice.FileSystem.Volume v = new FSDevice.FileSystem.Volume(name, vpath, getState(vpath));
                    if (!existVolumeInList(v, result, context.getPackageName())) {
                        v.setExternal(external);
                        v.setName(name);
                        result.add(v);
                    }
                }
                scanner.close();
                FSLogcat.i("FSDevice", "getVolumes2() found volumes:" + result.toString());
                return result;
            } catch (Exception e) {
                FSLogcat.e("FSDevice", "Error in getVolumes2()", e);
                return null;
            }
        }

        /**
         * Any exception during the scan counts as "not present", so the volume is added.
         */
        private static boolean existVolumeInList(FileSystem.Volume v, List<Volume> list, String packageName) {
            try {
                for (FileSystem.Volume volume : list) {
                    if (v.equals(volume, packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * Holds the byte totals the caller passes in; the value is computed once and is not
         * refreshed.
         */
        public static class State {

            private long total = 0;
            private long available = 0;

            public State(long total, long available) {
                this.total = total;
                this.available = available;
            }

            public long getTotal() {
                return this.total;
            }

            public long getAvailable() {
                return this.available;
            }
        }

        /**
         * The scanners set name and isExternal after construction; isExternal defaults to false.
         */
        public static class Volume {

            private String name = null;
            private String path = null;
            private State state = null;
            private boolean isExternal = false;

            public Volume(String name, String path, State state) {
                this.name = name;
                this.path = path;
                this.state = state;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return this.name;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getPath() {
                return this.path;
            }

            public State getState() {
                return this.state;
            }

            public boolean isExternal() {
                return this.isExternal;
            }

            public void setExternal(boolean isExternal) {
                this.isExternal = isExternal;
            }

            /**
             * The path is cut at the first occurrence of a fixed folder name, and then at the
             * first "/<package>" segment. Neither cut happens for a match at index 0, because the
             * test is "> 0". For example, with package "a.b", "/storage/sd1/Android/x/a.b/files"
             * becomes "/storage/sd1/Android/x".
             */
            public String getRootPath(String packageName) {
                int fsIndex = this.path.indexOf("/funshion");
                String value = this.path;
                if (fsIndex > 0) {
                    value = value.substring(0, fsIndex);
                }
                int packageIndex = value.indexOf("/" + packageName);
                if (packageIndex > 0) {
                    value = value.substring(0, packageIndex);
                }
                return value;
            }

            @Override
            public String toString() {
                if (this.state != null) {
                    return "name: " + this.name + ", path: " + this.path + ", total: " + this.state.getTotal() + "B" + ", available: " + this.state.getAvailable() + "B";
                } else {
                    return "name: " + this.name + ", path: " + this.path;
                }
            }

            /**
             * Two volumes match when one root, with a trailing slash added, is a prefix of the
             * other and their total sizes are equal. The added slash keeps "/mnt/sd" from matching
             * "/mnt/sdcard", because "/mnt/sd/" is not a prefix of "/mnt/sdcard/". A null state on
             * either side throws, is caught, and gives false. This method is an overload, not an
             * override of Object.equals.
             */
            public boolean equals(Object object, String packageName) {
                try {
                    if (!(object instanceof FileSystem.Volume)) {
                        return false;
                    }
                    FileSystem.Volume other = (FileSystem.Volume) object;
                    String o = other.getRootPath(packageName) + "/";
                    String t = getRootPath(packageName) + "/";
                    if ((o.startsWith(t) || t.startsWith(o)) && other.getState().getTotal() == getState().getTotal()) {
                        FSLogcat.i("sdcard", t + " equals true " + o);
                        return true;
                    } else {
                        FSLogcat.i("sdcard", t + " equals false " + o);
                        return false;
                    }


                } catch (Exception e) {
                    FSLogcat.i("sdcard", "equals error", e);
                }
                return false;
            }
        }
    }

    public static final class Dev {
        public static String getDeviceID(Context context) {
            // Always returns ""; no device identifier is read.
            return "";
        }

        /**
         * A null context gives false. On API 23 and later, checkSelfPermission is reached by
         * reflection on Context, and any throwable counts as denied. Earlier versions ask the
         * package manager about this package.
         */
        public static boolean checkPermission(Context context, String permission) {
            if (context == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class<?> contextCompat = Class.forName("android.content.Context");
                    Method checkPermission = contextCompat.getMethod("checkSelfPermission", String.class);
                    int result = (Integer) checkPermission.invoke(context, permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                } catch (Throwable e) {
                    return false;
                }
            } else {
                int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns "" before consent. On API 26 and later it calls the static Build.getSerial by
         * reflection, where the receiver argument is ignored; any throwable, such as a missing
         * permission, leaves "". API 9 to 25 read Build.SERIAL, and older versions keep "".
         */
        public static String getSerialNum() {
            if (!SENSITIVE_ENABLE) {
                return "";
            }
            String serial = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Class<?> c = Class.forName("android.os.Build");
                        Method m = c.getMethod("getSerial");
                        serial = (String) m.invoke(c);
                    } catch (Throwable e) {
                    }
                } else {
                    serial = Build.SERIAL;
                }
            }

            return serial;
        }

        // 检查设备是否在锁屏状态
        public static boolean isLockScreen(Context context) {
            // A null context and any exception both report the screen as locked. Only a successful
            // query showing no restricted input mode gives false.
            if (context == null) {
                return true;
            }
            try {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                FSLogcat.i("FSDevice", "isLockScreen() ", e);
            }
            return true;
        }

        /**
         * /proc/meminfo is read whole in 4096-byte chunks, and every "Key: digits" pair is
         * collected. The method returns null unless MemTotal, MemFree, Buffers and Cached are all
         * present. The file reports kB, so total and free are divided by 1024 to give MB while
         * buffers and cached stay in kB; for example, MemTotal 3,932,160 becomes 3840.
         */
        public static MemInfo getMemInfo() {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream("/proc/meminfo");
                byte[] buf = new byte[4096];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int len = fis.read(buf);
                while (len != -1) {
                    os.write(buf, 0, len);
                    len = fis.read(buf);
                }
                fis.close();
                String data = os.toString();
                HashMap<String, Long> map = new HashMap<String, Long>();
                Pattern p = Pattern.compile("(\\w+):\\s*(\\d+)");
                Matcher m = p.matcher(data);
                while (m.find()) {
                    // If a key appears twice, the later value replaces the earlier one.
                    map.put(m.group(1), FSString.str2Long(m.group(2)));
                }
                if (!map.containsKey("MemTotal") || !map.containsKey("MemFree") || !map.containsKey("Buffers") || !map.containsKey("Cached")) {
                    return null;
                }
                MemInfo info = new MemInfo(map.get("MemTotal") / 1024, map.get("MemFree") / 1024, map.get("Buffers"), map.get("Cached"));
                return info;
            } catch (Exception e) {
            }
            // Reached only after an exception, because the success path has already closed the
            // stream and returned.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static final class Network {
        /**
         * MOBILE and MOBILE2G both have id 2, so getId alone cannot tell them apart.
         */
        public static enum Type {
            UNKNOWN(0),
            WIFI(1),
            MOBILE(2),
            MOBILE2G(2),
            MOBILE3G(3),
            MOBILE4G(4),;

            private final int id;

            private Type(int _id) {
                id = _id;
            }

            public int getId() {
                return id;
            }
        }

        public static enum Operator {
            /**
             * UNKNOWN has id 4, after the three named operators with ids 1 to 3.
             */
            UNKNOWN(4),
            CHINA_TELECOM(1),
            CHINA_MOBILE(2),
            CHINA_UNICOM(3),;

            private final int id;

            private Operator(int _id) {
                id = _id;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Returns null before consent, when there is no ConnectivityManager or no active network,
         * or when the lookup throws. isAvailable, isConnected and the type methods therefore
         * report false, UNKNOWN or null before consent.
         */
        public static NetworkInfo getCurrentActiveNetwork(Context context) {
            if (!SENSITIVE_ENABLE) {
                return null;
            }
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null) {
                        return info;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        public static boolean isAvailable(Context context) {
            NetworkInfo info = getCurrentActiveNetwork(context);
            return (info != null && info.isAvailable());
        }

        public static boolean isConnected(Context context) {
            NetworkInfo info = getCurrentActiveNetwork(context);
            return (info != null && info.isConnected());
        }

        public static Type getType(Context context) {
            Type type = Type.UNKNOWN;
            // The network is looked up through BaseApp.get(), so the context argument is not read.
            // Only Wi-Fi and mobile are told apart; any other type stays UNKNOWN, and mobile gets
            // no generation here.
            NetworkInfo info = getCurrentActiveNetwork(BaseApp.get());
            if (info != null) {
                int result = info.getType();
                switch (result) {
                    case ConnectivityManager.TYPE_WIFI:
                        type = Type.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        type = Type.MOBILE;
                        break;
                }
            }
            return type;
        }

        public static String getTypeName(Context context) {
            String subtype = null;
            NetworkInfo info = getCurrentActiveNetwork(context);
            if (info != null) {
                // Null is returned when there is no active network or before consent.
                subtype = info.getTypeName();
            }
            return subtype;
        }


        /**
         * Wi-Fi maps to WIFI, and a missing network or any other type stays UNKNOWN. Mobile
         * networks are graded by subtype: the listed 2G and 3G codes map directly, and LTE returns
         * MOBILE4G at once. Any other subtype counts as 3G when its name is one of the three
         * listed technology names, and as generic MOBILE otherwise.
         */
        public static Type getDetailType(Context context) {
            Type type = Type.UNKNOWN;
            NetworkInfo info = getCurrentActiveNetwork(context);
            if (info != null) {
                int result = info.getType();
                switch (result) {
                    case ConnectivityManager.TYPE_WIFI:
                        type = Type.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        {
                            int subType = info.getSubtype();
                            String subTypeName = info.getSubtypeName();
                            switch (subType) {
                                // 2G
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = Type.MOBILE2G;
                                    break;
                                // 3G
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    type = Type.MOBILE3G;
                                    break;
                                // 4G
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return Type.MOBILE4G;
                                default:
                                    {
                                        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                            type = Type.MOBILE3G;
                                        } else {
                                            type = Type.MOBILE;
                                        }
                                        break;
                                    }
                            }
                            break;
                        }
                }
            }
            return type;
        }

        public static String getSubTypeName(Context context) {
            String subtype = null;
            NetworkInfo info = getCurrentActiveNetwork(context);
            if (info != null) {
                subtype = info.getSubtypeName();
            }
            return subtype;
        }

        public static String getIPAddress() {
            if (!SENSITIVE_ENABLE) {
                return "";
            }
            try {
                Enumeration<NetworkInterface> nilist;
                nilist = NetworkInterface.getNetworkInterfaces();
                while (nilist.hasMoreElements()) {
                    NetworkInterface ni = nilist.nextElement();
                    if (ni != null) {
                        Enumeration<InetAddress> ialist = ni.getInetAddresses();

                        while (ialist.hasMoreElements()) {
                            InetAddress address = ialist.nextElement();
                            if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                                return address.getHostAddress().toString();
                            }
                        }
                    }

                }
            } catch (Exception slientException) {
            }
            return "0.0.0.0";
        }

        /**
         * Returns UNKNOWN before consent. The SIM operator string is matched exactly against fixed
         * codes: three map to CHINA_MOBILE, one to CHINA_UNICOM and one to CHINA_TELECOM. An empty
         * or unlisted value gives UNKNOWN.
         */
        public static Operator getOperation(Context context) {
            if (!SENSITIVE_ENABLE) {
                return Operator.UNKNOWN;
            }
            String IMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (IMSI != null) {
                if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
                    return Operator.CHINA_MOBILE;
                }
                if (IMSI.equals("46001")) {
                    return Operator.CHINA_UNICOM;
                }
                if (IMSI.equals("46003")) {
                    return Operator.CHINA_TELECOM;
                }
            }
            return Operator.UNKNOWN;
        }

        public static String getStringOperation() {
            if (!SENSITIVE_ENABLE) {
                return "";
            }
            // Uses the application context and returns the raw operator string. It returns ""
            // before consent or when no TelephonyManager is available.
            TelephonyManager tm = (TelephonyManager) BaseApp.get().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getSimOperator();
            }
            return "";
        }
    }

    /**
     * A plain holder with public fields and no behaviour.
     */
    public static class InstallAppInfo {
        public String versionName;
        public int versionCode;
        public String appName;
        public String packageName;
    }

    /**
     * As filled by getMemInfo, total and left are in MB, while buffers and cached are in kB.
     */
    public static class MemInfo {

        public long total = 0;
        public long left = 0;

        public long buffers = 0;
        public long cached = 0;

        public MemInfo(long _total, long _left, long _buffers, long _cached) {
            total = _total;
            left = _left;
            buffers = _buffers;
            cached = _cached;
        }
    }
}
