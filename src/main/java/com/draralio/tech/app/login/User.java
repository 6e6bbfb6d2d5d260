/*
 * Keeps the signed-in user as a JSON string in Preference and tells registered Listener objects
 * when login or logout changes it. getUser parses the stored string on every call instead of
 * caching it, so changes from login, logout and saveUserInfo appear on the next read. getInstance
 * lazily creates the one shared object that holds the listener list.
 */
package com.draralio.tech.app.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.common.util.Preference;

import java.util.ArrayList;
import java.util.List;

public class User {

    private static User instance;
    private User() {}
    private List<Listener> listeners = new ArrayList<>();

    public static User getInstance() {
        if(instance == null) {
            synchronized (User.class) {
                if(instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored, when parsing gives null, or when the parsed user has an
     * empty yltoken; isLogined relies on exactly this rule.
     */
    public UserEntity getUser() {
        String userStr = Preference.instance().getString(Preference.Item.PREF_USER);
        if(TextUtils.isEmpty(userStr)) {
            return null;
        } else {
            UserEntity user = JSON.parseObject(userStr, UserEntity.class);
            if(user == null || TextUtils.isEmpty(user.getYltoken())) {
                return null;
            } else {
                return user;
            }
        }
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per event, in
     * registration order.
     */
    public void register(Listener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(Listener listener)  {
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isLogined() {
        if(getUser() == null) {
            return false;
        } else {
            return true;
        }
    }

    public void logout() {
        // Writing an empty string is enough, because getUser treats an empty value as logged out.
        Preference.instance().putString(Preference.Item.PREF_USER, "");
        // These loops iterate the live ArrayList, so a listener must not register or unregister
        // from inside its callback.
        for(Listener listener : listeners) {
            listener.logout();
        }
    }

    public void login(UserEntity user) {
        Logger.i(user.toString());
        Preference.instance().putString(Preference.Item.PREF_USER, JSON.toJSONString(user));
        for(Listener listener : listeners) {
            listener.login(user);
        }
    }

    /**
     * Updates the stored user in place, and empty or null arguments keep the old value. Callers
     * must ensure a user is logged in, since the setters run directly on what getUser returns.
     */
    public static void saveUserInfo(String username, String headUrl) {
        UserEntity user = User.getInstance().getUser();
        if(!TextUtils.isEmpty(username)) {
            user.setUsername(username);
        }
        if(!TextUtils.isEmpty(headUrl)) {
            user.setAvatar(headUrl);
        }
        Preference.instance().putString(Preference.Item.PREF_USER, JSON.toJSONString(user));
    }
}
