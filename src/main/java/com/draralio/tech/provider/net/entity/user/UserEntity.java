/*
 * The signed-in user's identity fields, written to preferences as JSON. Fields are public and
 * start as empty strings, so a new object, or one whose JSON lacks a field, gives "" rather than
 * null. Getters and setters cover only some fields, and the rest are used directly.
 */
package com.draralio.tech.provider.net.entity.user;

/**
 * describe: 用户信息
 * 以fastjson存入偏好设置（User），字段公开
 */
public class UserEntity {
    /**
     * userid has a getter but no setter, so it can only be assigned through the public field.
     */
    public String userid = "";
    public String userhash = "";//用户的cp id
    public String yltoken = "";//登录凭证
    public String username = "";
    /**
     * nickname has no getter or setter; it is read and written only as a public field.
     */
    public String nickname = "";
    public String avatar = "";

    public String getUserid() {
        return userid;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getYltoken() {
        return yltoken;
    }

    public void setYltoken(String yltoken) {
        this.yltoken = yltoken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Leaves out yltoken and avatar, so logging this object does not print the login token.
        return "UserEntity{" +
                "userid='" + userid + '\'' +
                ", userhash='" + userhash + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
