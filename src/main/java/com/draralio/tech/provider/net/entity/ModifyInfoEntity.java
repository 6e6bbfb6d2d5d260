/*
 * The result of changing avatar or nickname; its data part holds only the new avatar address.
 */
package com.draralio.tech.provider.net.entity;

/**
 * describe: 修改头像/昵称的结果
 */
public class ModifyInfoEntity extends BaseEntity {
    /**
     * Null until set, so check it before calling getAvatar.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String avatar;//新头像地址

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
