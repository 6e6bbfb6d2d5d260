/*
 * Adds to the shared status fields a nested FollowInfo whose one string, follow_video_updates, is
 * kept exactly as returned. data stays null until set.
 */
package com.draralio.tech.provider.net.entity;

public class FollowInfoEntity extends BaseEntity {

    private FollowInfo data;

    public static class FollowInfo {
        private String follow_video_updates;

        public String getFollow_video_updates() {
            return follow_video_updates;
        }

        public void setFollow_video_updates(String follow_video_updates) {
            this.follow_video_updates = follow_video_updates;
        }
    }

    public FollowInfo getData() {
        return data;
    }

    public void setData(FollowInfo data) {
        this.data = data;
    }
}
