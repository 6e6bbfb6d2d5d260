/*
 * Follow-check response, parsed by Gson into data.cp with one entry per queried author id, where
 * islike tells the follow state.
 */
package com.draralio.sdk.data.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 是否关注作者; cp 的顺序与请求的作者 id 顺序相同
 */
public class CpIsFollowEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<Cp> cp;
    }

    public static class Cp {
        public String id;
        /**
         * 1 已关注
         */
        public int islike;
    }
}
