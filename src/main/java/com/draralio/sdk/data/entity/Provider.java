/*
 * Serializable author record parsed by Gson and updated locally after follow actions. copyFrom
 * makes a field-by-field snapshot. updateProvider flips the follow flag on a given record, adjusts
 * its fan count and hands back a fresh copy, so holders of the old object see the change while the
 * caller gets an independent one.
 */
package com.draralio.sdk.data.entity;

import java.io.Serializable;

/**
 * 视频作者(cp)
 */
public class Provider implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String aword;
    private String type;
    private int fans;
    private int videos;
    private int likeNum;
    private int followNum;
    private boolean followd;

    /**
     * A null source yields an empty Provider with null strings, zero counts and not followed, so
     * callers never get null back.
     */
    public static Provider copyFrom(Provider from) {
        Provider provider = new Provider();
        if (from == null) {
            return provider;
        }
        provider.id = from.id;
        provider.name = from.name;
        provider.avatar = from.avatar;
        provider.aword = from.aword;
        provider.type = from.type;
        provider.fans = from.fans;
        provider.videos = from.videos;
        provider.likeNum = from.likeNum;
        provider.followNum = from.followNum;
        provider.followd = from.followd;
        return provider;
    }

    /**
     * 把 provider 的关注状态改为 follow(粉丝数随之加减 1), 返回改后的副本
     */
    public Provider updateProvider(Provider provider, boolean follow) {
        // Only a real change moves the count: following an author with 10 fans gives 11, while
        // unfollowing at 0 stays 0 because of the Math.max floor. Repeating the current state
        // leaves fans untouched.
        if (provider.followd != follow) {
            provider.fans = Math.max(0, provider.fans + (follow ? 1 : -1));
            provider.followd = follow;
        }
        return copyFrom(provider);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public boolean isFollowd() {
        return followd;
    }

    public void setFollowd(boolean followd) {
        this.followd = followd;
    }
}
