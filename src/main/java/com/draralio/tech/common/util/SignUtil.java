/*
 * Builds a request signature: the parameters sorted by key and joined into one string, followed by
 * "&salt=" plus the salt, then MD5-hashed. Returns "" for a null map or salt.
 */
package com.draralio.tech.common.util;

import android.util.Log;

import com.draralio.captainamerican.net.MD5Util;

import java.util.Map;

public class SignUtil {

    private static final String TAG = "SignUtil";

    public static final String SALT_KEY = "salt";
    public static final String SALT = "YOUR_SIGN_SALT";

    public static String getSign(Map<String, String> paramMap, String salt){
        if (paramMap == null || salt == null) {
            return "";
        }
        //1. 对map的key进行排序, 然后将参数转换成 string 并拼接salt
        String beforeTransfer = FSString.Map2String(FSString.sortMapByKey(paramMap)) + "&salt=" + salt;

        //2. 对string进行md5运算
        String result = MD5Util.getMD5(beforeTransfer);
        // Logs every computed signature at error level.
        Log.e(TAG, "sign-> result: " + result);
        return result;
    }
}
