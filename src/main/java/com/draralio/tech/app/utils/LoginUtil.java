/*
 * Shows one reusable login dialog and says why login was requested through a ClickType. Each
 * ClickType constant pairs an int code with prompt text and can carry a callback flag and an extra
 * object. Equality uses only the code. The single LoginUtil instance holds the LoginFragment, so
 * both showLoginDialog overloads share it and skip showing while it is already up.
 */
package com.draralio.tech.app.utils;

import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.fragment.LoginFragment;

import java.io.Serializable;

public class LoginUtil {
    private static volatile LoginUtil instance;
    /**
     * Created on first use and kept, so later calls reuse the same fragment object.
     */
    private LoginFragment loginFragment;
    /**
     * These constants are shared objects that are not final, and the chaining setters change them
     * in place; setNeedCallback or addExtra on one affects every later user of that constant.
     */
    public static ClickType DEFAULT = new ClickType(0, "微信登录");  //默认
    public static ClickType CLICK_TYPE_COMMENT = new ClickType(100, "一秒登录，发表你的观点"); //评论
    public static ClickType CLICK_TYPE_FOLLOW = new ClickType(101, "登录后关注喜欢的作者");  //关注
    public static ClickType CLICK_TYPE_COLLECTION = new ClickType(102, "登录后收藏喜欢的视频");  //收藏
    public static ClickType CLICK_TYPE_ASK = new ClickType(103, "一秒登录，向大家提问");  //提问
    public static ClickType CLICK_TYPE_DOWNLOAD = new ClickType(104, "登录后下载喜欢的视频");  //下载
    public static ClickType CLICK_TYPE_RED_COLLAR = new ClickType(105, "登录后每天来领红包");  //每日领取
    public static ClickType CLICK_TYPE_GET_MORE = new ClickType(106, "登录后体验更多功能");  //更多功能
    public final static ClickType CLICK_TYPE_PRAISE = new ClickType(107, "登录后才能发表你的意见");  //点赞

    public static ClickType WATCH_AWARD = new ClickType(200, "登录后，即可领取");  //领取

    public static class ClickType implements Serializable {
        private int type;
        private String text;
        /**
         * Defaults to false; it is set only through setNeedCallback.
         */
        private boolean isNeedCallback;
        private Object object;

        public ClickType(int type, String text) {
            this.type = type;
            this.text = text;
        }

        public boolean isNeedCallback() {
            return isNeedCallback;
        }

        /**
         * 需要在登录成功后继续执行操作的需在type后设置为true
         */
        public ClickType setNeedCallback(boolean needCallback) {
            isNeedCallback = needCallback;
            return this;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Object getExtra() {
            return object;
        }

        /**
         * Replaces any earlier extra and returns this for chaining, e.g.
         * CLICK_TYPE_FOLLOW.setNeedCallback(true).addExtra(obj).
         */
        public ClickType addExtra(Object object) {
            this.object = object;
            return this;
        }

        /**
         * Sets type to 0, which makes the object equal to DEFAULT under equals below.
         */
        public void reset() {
            this.text = "";
            this.type = 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ClickType)) return false;
            ClickType entity = (ClickType) obj;
            return this.type == entity.type;
        }
    }

    /**
     * A non-static inner class, so each instance is bound to a LoginUtil; getLoginSuccessEvent
     * returns a new one whose clickType is null until set.
     */
    public class LoginSuccessEvent {
        public ClickType clickType;
    }

    public LoginSuccessEvent getLoginSuccessEvent() {
        return new LoginSuccessEvent();
    }


    public interface OnShowLoginDialogListener {
        void showLoginDialog(ClickType type);
    }

    public static LoginUtil getInstance() {
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    private LoginUtil() {
    }

    /**
     * Does nothing when the fragment is already added or visible or the manager is null, so
     * repeated taps do not stack dialogs. Otherwise it shows the dialog with the DEFAULT type.
     */
    public void showLoginDialog(FragmentManager manager) {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (loginFragment.isAdded() || loginFragment.isVisible() || manager == null) {

        } else {
            loginFragment.setClickType(DEFAULT);
            loginFragment.show(manager, "logindialog");
        }
    }

    /**
     * Same guard as above, but the caller's ClickType is passed to the dialog instead of DEFAULT.
     */
    public void showLoginDialog(FragmentManager manager, ClickType clickType) {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        if (loginFragment.isAdded() || loginFragment.isVisible() || manager == null) {

        } else {
            loginFragment.setClickType(clickType);
            loginFragment.show(manager, "logindialog");
        }
    }

}
