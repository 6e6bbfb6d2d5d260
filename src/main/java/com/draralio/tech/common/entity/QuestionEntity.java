/*
 * Holds one question as parsed from the server, together with its answers, with every value kept
 * as a string apart from the selection flag. isAnswered reads the status value. Answer turns its
 * like and dislike count strings into numbers on demand and reads the current user's vote from an
 * int. Both classes are Serializable, so a question can be written out with its whole answer list.
 */
package com.draralio.tech.common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 题目
 */
public class QuestionEntity implements Serializable {
    private String id;
    private String title;
    private String description;
    private String still;
    private String status;//题目状态文字
    private String collect_num;//收藏数
    private String is_collect;//是否已收藏 1：是
    private String post_nickname;//提问人昵称
    private String post_avatar;//提问人头像
    private List<Answer> answer_list;//回答列表
    private String status_value;//题目状态值 0：审核中 1：未通过 2：待解答 3：已解答
    private String answers;//回答数
    /**
     * transient keeps this flag out of Java serialization, so a copy that is read back always
     * starts unselected.
     */
    private transient boolean selected;//编辑模式下是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStill() {
        return still;
    }

    public String getStatus() {
        return status;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getPost_nickname() {
        return post_nickname;
    }

    public String getPost_avatar() {
        return post_avatar;
    }

    public List<Answer> getAnswer_list() {
        return answer_list;
    }

    public String getStatus_value() {
        return status_value;
    }

    /**
     * Only a status_value of "3" counts; every other value, null included, means not answered.
     */
    public boolean isAnswered() {
        return "3".equals(status_value);
    }

    public String getAnswers() {
        return answers;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * describe: 一个回答（视频）
     */
    public static class Answer implements Serializable {
        private String answer_id;
        private String video_id;
        private String video_name;
        private String like_count;//赞数
        private String dislike_count;//踩数
        private int likes;//当前用户的态度 1：赞，-1：踩，0：无
        private String avatar;//回答人头像
        private String nickname;//回答人昵称
        private String still;//视频封面
        private int comment_count;//评论数

        public String getAnswer_id() {
            return answer_id;
        }

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_name() {
            return video_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStill() {
            return still;
        }

        public String getLike_count() {
            return like_count;
        }

        public String getDislike_count() {
            return dislike_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        /**
         * Counts stay as strings; getLikeCount and getDislikeCount parse them again on each call,
         * so a new count written here is seen at once.
         */
        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public void setDislike_count(String dislike_count) {
            this.dislike_count = dislike_count;
        }

        public long getLikeCount() {
            return toLong(like_count);
        }

        public long getDislikeCount() {
            return toLong(dislike_count);
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        /**
         * isPraised and isDisPraised exclude each other; a likes value of 0 or any other number
         * makes both false.
         */
        public boolean isPraised() {
            return likes == 1;
        }

        public boolean isDisPraised() {
            return likes == -1;
        }

        /**
         * Returns 0 for null, empty or non-numeric text, and for numbers beyond the long range,
         * which make parseLong throw; for example "12" gives 12 and "1.2k" gives 0.
         */
        private static long toLong(String count) {
            if (TextUtils.isEmpty(count)) return 0;
            try {
                return Long.parseLong(count);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
