/*
 * Response model for a list of chat rooms, with a chat token and share fields at the top level.
 * Each room has its names, logos, notices, an in-experts counter and a list of experts. Each
 * expert records presence as the string "1" or "0" through EXPERT_IS_IN and EXPERT_IS_OUT.
 * isInroom compares against "1", and isAnyExpertIn scans a room's experts for the first one
 * present. ChatroomEntity and Expert are inner classes, so each instance belongs to an enclosing
 * object.
 */
package com.draralio.tech.app.entity.question;

import android.text.TextUtils;

import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室房间列表
 */
public class ChatroomListEntity extends BaseEntity {

    /**
     * Values stored in Expert.in_room; only EXPERT_IS_IN counts as present, so any other value,
     * including null or an unexpected string, reads as absent.
     */
    public static final String EXPERT_IS_IN = "1";
    public static final String EXPERT_IS_OUT = "0";

    /**
     * Carried as an opaque string; nothing here interprets it.
     */
    private String chat_token;
    private String share_url; // 分享链接
    private String share_img; // 分享图片链接
    private List<ChatroomEntity> data;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getChat_token() {
        return chat_token;
    }

    public void setChat_token(String chat_token) {
        this.chat_token = chat_token;
    }

    public List<ChatroomEntity> getData() {
        return data;
    }

    public void setData(List<ChatroomEntity> data) {
        this.data = data;
    }

    /**
     * Declares no fields or methods.
     */
    public static class Banner {

    }

    /**
     * Non-static inner class, so each room holds a reference to the ChatroomListEntity it was
     * created in, besides its own BaseEntity fields.
     */
    public class ChatroomEntity extends BaseEntity implements Serializable{

        private String room_id; // 房间 id
        private String room_name; // 房间名称
        private String room_logo; // 房间图标
        private String small_logo; // 房间小图标

        private String sys_notice; // 系统公告
        private String sys_message; // 系统欢迎语

        private List<Expert> room_expert; // 房间内专家

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getRoom_logo() {
            return room_logo;
        }

        public void setRoom_logo(String room_logo) {
            this.room_logo = room_logo;
        }

        public List<Expert> getRoom_expert() {
            return room_expert;
        }

        public void setRoom_expert(List<Expert> room_expert) {
            this.room_expert = room_expert;
        }

        /**
         * Counter supplied with the data; isAnyExpertIn does not read it, so it can differ from
         * the number of experts whose in_room is "1".
         */
        private int in_experts; // 在房间里的专家数量

        public int getIn_experts() {
            return in_experts;
        }

        public void setIn_experts(int in_experts) {
            this.in_experts = in_experts;
        }

        public String getSmall_logo() {
            return small_logo;
        }

        public void setSmall_logo(String small_logo) {
            this.small_logo = small_logo;
        }

        public String getSys_notice() {
            return sys_notice;
        }

        public void setSys_notice(String sys_notice) {
            this.sys_notice = sys_notice;
        }

        public String getSys_message() {
            return sys_message;
        }

        public void setSys_message(String sys_message) {
            this.sys_message = sys_message;
        }

        /**
         * Returns false for a null or empty expert list; otherwise returns true as soon as one
         * expert's isInroom is true. For example, in_room values "0" then "1" stop at the second
         * expert and return true, while "0" then null return false.
         */
        public boolean isAnyExpertIn() {

            if (FSString.isListEmpty(getRoom_expert())) {
                return false;
            } else {
                for (Expert expert : getRoom_expert()) {
                    if (expert.isInroom()) return true;
                }
                return false;
            }

        }

        /**
         * Inner class of ChatroomEntity, so each expert is bound to a room instance.
         */
        public class Expert implements Serializable{

            private String user_id; // 用户 id
            private String nickname;
            private String avatar; // 头像 url
            private String in_room; // 是否已进入聊天室

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getIn_room() {
                return in_room;
            }

            public void setIn_room(String in_room) {
                this.in_room = in_room;
            }

            /**
             * Overload that turns a boolean into the stored string: true becomes EXPERT_IS_IN and
             * false becomes EXPERT_IS_OUT, so later isInroom calls read it back unchanged.
             */
            public void setIn_room(boolean isInRoom) {
                this.in_room = isInRoom ? EXPERT_IS_IN : EXPERT_IS_OUT;
            }

            /**
             * TextUtils.equals is null-safe, so a missing in_room yields false instead of
             * throwing.
             */
            public boolean isInroom() {
                return TextUtils.equals(in_room, EXPERT_IS_IN);
            }

        }

    }
}
