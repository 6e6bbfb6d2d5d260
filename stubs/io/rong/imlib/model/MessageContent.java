// Stand-in for RongCloud IM 2.x (io.rong.imlib.model), written from the app's callers.
package io.rong.imlib.model;

/** The body of a message; it may carry its sender's user info. */
public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
