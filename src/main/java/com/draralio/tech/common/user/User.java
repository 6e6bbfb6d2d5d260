/*
 * Keeps the logged-in user as a JSON string in Preference under PREF_USER and notifies registered
 * listeners about login and logout. getUser parses that string again on every call, so isLogined
 * and saveUserInfo see the last write. login and logout write the preference first and then call
 * each listener in registration order.
 */
package com.draralio.tech.common.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.common.util.Preference;

import java.util.ArrayList;
import java.util.List;

public class User {

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads from
     * each building an instance.
     */
    private static User instance;
    private List<Listener> listeners;

    private User() {
        listeners = new ArrayList<>();
    }

    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    /**
     * 获取user，未登录或无token时返回null
     */
    public UserEntity getUser() {
        String str = Preference.instance().getString(Preference.Item.PREF_USER);

        UserEntity user = null;
        if (!TextUtils.isEmpty(str)) {
            user = JSON.parseObject(str, UserEntity.class);
            // A parsed user without a yltoken counts as logged out, so isLogined returns false for
            // it.
            if (user == null || TextUtils.isEmpty(user.getYltoken())) {
                return null;
            }
            return user;
        }
        return user;
    }

    /**
     * 注册监听
     */
    public void register(Listener listener) {
        // A listener that is already present is not added again, so it is called once per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 取消注册
     */
    public void unRegister(Listener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 是否登录
     */
    public boolean isLogined() {
        return getUser() != null;
    }

    /**
     * 退出登录
     */
    public void logout() {
        // An empty string makes getUser return null, which is how the logged-out state is stored.
        Preference.instance().putString(Preference.Item.PREF_USER, "");
        for (Listener listener : listeners) {
            listener.logout();
        }
    }

    /**
     * 登录
     */
    public void login(UserEntity userEntity) {
        Logger.i(userEntity.toString());
        Preference.instance().putString(Preference.Item.PREF_USER, JSON.toJSONString(userEntity));
        for (Listener listener : listeners) {
            listener.login(userEntity);
        }
    }

    /**
     * 保存用户信息
     * @param nickname  昵称
     * @param imageUrl  头像
     */
    public static void saveUserInfo(String nickname,String imageUrl){
        // Callers must be logged in, since getUser returns null otherwise. Empty arguments keep
        // the stored values.
        UserEntity userEntity = User.getInstance().getUser();

        if (!TextUtils.isEmpty(nickname)){
            userEntity.setUsername(nickname);
        }
        if (!TextUtils.isEmpty(imageUrl)){
            userEntity.setAvatar(imageUrl);
        }
        Preference.instance().putString(Preference.Item.PREF_USER, JSON.toJSONString(userEntity));
    }
}
