/*
 * Process-wide singleton that persists the logged-in user and broadcasts login and logout events.
 * The user record is stored as fastjson text under PreferenceItem.PREF_USER. getUser reparses that
 * text on every call, and every write path replaces it. login and logout write the preference
 * first, then notify each registered Listener in registration order, then sync the change to the
 * YLUser SDK. updateUserNameAvatar merges selected fields into the stored record without notifying
 * listeners.
 */
package com.draralio.tech.provider.net.entity.user;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.List;

public class User {
    private static final String TAG =  User.class.getSimpleName();
    /**
     * Kept in registration order. Listeners stay in the list until unRegister removes them.
     */
    private List<Listener> listeners = new ArrayList<>();
    private static User instance;
    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if(instance == null)
                    instance = new User();
            }
        }
        return instance;
    }
    private User() {

    }

    /**
     * Returns a new object parsed from storage on each call, so changing it has no lasting effect
     * unless it is written back. An empty preference or a record with an empty yltoken gives null,
     * and this is what isLogined relies on.
     */
    public UserEntity getUser() {
        String userInfo = Preference.instance().getString(PreferenceItem.PREF_USER);
        if (!TextUtils.isEmpty(userInfo)) {
            UserEntity userEntity = JSON.parseObject(userInfo, UserEntity.class);
            if(userEntity != null && !TextUtils.isEmpty(userEntity.getYltoken()))
                return userEntity;
        }
        return null;
    }

    public void register(Listener listener) {
        // A listener already in the list, by equals, is not added twice, so it is notified only
        // once per event.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegister(Listener listener) {
        if(listeners.contains(listener))
            listeners.remove(listener);
    }

    public boolean isLogined() {
        return getUser() != null;
    }

    public void logout() {
        // The record is cleared before listeners run, so any of them calling getUser or isLogined
        // already sees the logged-out state.
        Preference.instance().putString(PreferenceItem.PREF_USER, "");
        for (Listener listener : listeners) {
            listener.logout();
        }
        // SDK 登出
        YLUser.getInstance().logout();
    }

    public void login(UserEntity entity) {
        Log.i(TAG, entity.toString());
        // Saved before notifying, so listeners that read getUser get the new record. They get
        // null, though, if entity has an empty yltoken.
        Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(entity));

        for(Listener listener : listeners) {
            listener.login(entity);
        }

        String name = "";
        // entity and its nickname must be non-null, or a NullPointerException is thrown here,
        // after listeners have already been notified. An empty nickname falls back to username.
        if (entity.nickname.isEmpty()) {
            name = entity.username;
        } else {
            name = entity.nickname;
        }

        // SDK 登录
        YLUser.getInstance().login(name, entity.avatar, "", entity.userid);
    }

    /**
     * 更新用户名和用户头像
     */
    public static void updateUserNameAvatar(UserEntity userInfo) {
        // Does nothing if there is no input or no stored user. Only non-empty incoming fields
        // overwrite stored ones, so for example an empty avatar keeps the old avatar.
        if (userInfo == null) return;
        String newName = userInfo.getUsername();
        String newUserAvatar = userInfo.getAvatar();
        UserEntity user = getInstance().getUser();
        if (user == null) return;
        if (!TextUtils.isEmpty(newName)) user.setUsername(newName);
        if (!TextUtils.isEmpty(newUserAvatar)) {
            user.setAvatar(newUserAvatar);
            // The avatar is also written under its own key, PREF_LOGIN_AVATAR, separate from the
            // full user record.
            Preference.instance().putString(PreferenceItem.PREF_LOGIN_AVATAR, newUserAvatar);
        }
        if (!TextUtils.isEmpty(userInfo.getUserhash())) user.setUserhash(userInfo.getUserhash());
        if (!TextUtils.isEmpty(userInfo.getYltoken()))  user.setYltoken(userInfo.getYltoken());
        // Needed because the user object came from getUser as a fresh parse. Without this write
        // the changes would be discarded.
        Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(user));
    }

    /**
     * Held only in memory on the singleton and never written to Preference, unlike the user
     * record.
     */
    private String encryUserId;

    public String getEncryUserId() {
        return encryUserId;
    }

    public void setEncryUserId(String encryUserId) {
        this.encryUserId = encryUserId;
    }
}
