/*
 * Plain user record serialized to JSON by YLUser, which fills the package-private fields; all of
 * them start as empty strings.
 */
package com.draralio.sdk.data.user;

/**
 * sdk 的登录用户
 */
public class UserInfo {
    String userid = "";
    String name = "";
    String avatar = "";
    String mhash = "";//手机号 hash
    String yltoken = "";//登录凭证

    public String getMhash() {
        return mhash;
    }

    public String getYltoken() {
        return yltoken;
    }
}
