/*
 * Keeps the signed-in user in memory and mirrors it to preferences as JSON, so the constructor
 * restores it on first use. login replaces the user and saves it, and logout clears both.
 */
package com.draralio.sdk.data.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.draralio.sdk.data.DataPreference;

/**
 * sdk 的登录用户, 以 JSON 存在 DataPreference 的 yl_user 中; 宿主登录/登出时同步调用
 */
public class YLUser {

    private static YLUser instance;

    private UserInfo user;

    public static YLUser getInstance() {
        if (instance == null) {
            synchronized (YLUser.class) {
                if (instance == null)
                    instance = new YLUser();
            }
        }
        return instance;
    }

    /**
     * 读出上次保存的用户, 重启后仍是登录状态
     */
    private YLUser() {
        String json = DataPreference.getUser();
        if (!TextUtils.isEmpty(json)) {
            // Any non-empty stored JSON counts as a logged-in user after a restart.
            user = new Gson().fromJson(json, UserInfo.class);
        }
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * 未登录时为 null
     */
    public UserInfo getUser() {
        return user;
    }

    /**
     * 未登录时为 ""
     */
    public String getUserJson() {
        // Serialized afresh on each call, so it always reflects the in-memory user.
        return user == null ? "" : new Gson().toJson(user);
    }

    public void login(String name, String avatar, String mhash, String userid) {
        UserInfo info = new UserInfo();
        info.name = name;
        info.avatar = avatar;
        info.mhash = mhash;
        info.userid = userid;
        user = info;
        DataPreference.saveUser(new Gson().toJson(info));
    }

    public void logout() {
        user = null;
        // An empty string is what the constructor reads as logged out.
        DataPreference.saveUser("");
    }
}
