/*
 * Static helpers used across the app: they check for installed packages, append the current user's
 * identity and device details to a URL, convert characters and strings, write to the clipboard and
 * normalise text for display or parsing. The methods are independent of each other except
 * pageBarParams, which calls isAppInstalled and reads the logged-in user from the User singleton.
 */
package com.draralio.tech.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;

import java.util.List;
import java.util.Locale;

public class CommonUtil {

    /**
     * Scans every installed package and compares its lower-cased name with pkgName exactly as
     * given, so pkgName must already be lower case to match; a null package list or no match
     * returns false.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos!=null){
            for (int i = 0; i < packageInfos.size(); i++) {
                String str = packageInfos.get(i).packageName.toLowerCase(Locale.ENGLISH);
                if (str.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the package manager for the one named package; a null or empty name, or a
     * NameNotFoundException, yields false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo != null;
    }

    /**
     * Appends user and device query parameters only when a user is logged in; otherwise the url
     * comes back unchanged. The separator depends on an existing query, so "page?a=1" gets
     * "&uid=..." and "page" gets "?uid=...". wx is "1" when isAppInstalled finds the named
     * package.
     */
    public static String pageBarParams(Context ctx, String url){
        UserEntity user = User.getInstance().getUser();
        String result = url;
        if(user != null){
            String separator = "";
            if(result.contains("?")){
                separator = "&";
            }else{
                separator = "?";
            }
            result +=  separator + "uid=" + user.userid + "&yltoken=" + user.yltoken +
                    "&wx=" +
                    (isAppInstalled(ctx, "com.tencent.mm") ? "1" : "0") +
                    "&udid=" + FSUdid.getInstance().get() + "&version=" + FSDevice.ApplicationInfos.getCurrentVersionName(ctx);
        }
        return result;
    }

    /**
     * Turns a code point into its UTF-16 form: one char for the basic plane and a surrogate pair
     * above it, so 0x1F600 gives two chars.
     */
    public static String getEmojiStringByUnicode(int unicode){
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(Character.toChars(unicode)));
        return sb.toString();
    }

    /**
     * Converts full-width forms to half-width: the ideographic space becomes ' ', and
     * U+FF01..U+FF5E shift down by 65248 to U+0021..U+007E, so U+FF21 becomes 'A'.
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        return new String(c);
    }

    public static void copyToClipboard(Context ctx, String content){
        ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }

    /**
     * Pads a single decimal digit to two, so "12.5" becomes "12.50", while "12", "12.50" and "12."
     * come back unchanged; a null balance throws.
     */
    public static String formatBalance(String balance){
        if(balance.contains(".")
                && balance.split("\\.").length == 2 && balance.split("\\.")[1].length()<2){
            balance = balance+"0";
        }
        return balance;
    }

    /**
     * A parse failure of any kind returns false, so "12" is true but " 12" and "2147483648" are
     * false.
     */
    public static boolean canParseInt(String value){
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前是否小米推送
     */
    public static boolean checkXiaomiChannel(){

        return false;
    }

}
