/*
 * Holds one comment or reply as the comment endpoints return it, plus the local mine flag. Most
 * fields have a getter and setter, so screens can build or patch an entry; video_uri has only a
 * getter. Likes stay the raw is_like integer and are read through isLike.
 */
package com.draralio.tech.app.entity.comment;

/**
 * 单条评论（一级评论或回复），字段名与接口返回一致
 */
public class CommentEntity {

    private String comment_id;      // 评论id
    private String user_id;         // 评论人id
    private String nickname;        // 评论人昵称
    private String avatar;          // 评论人头像
    private String content;         // 评论内容
    private int content_type;       // 内容类型
    /**
     * Already formatted text, shown as it is and never parsed here.
     */
    private String create_time;     // 发表时间（已格式化）
    private int like_num;           // 点赞数
    private int reply_num;          // 回复数
    private int is_like;            // 1 已点赞
    /**
     * Set on the client, not read from the response; it stays false unless setMine is called.
     */
    private boolean mine;           // 是否当前用户发表（本地标记）
    /**
     * No setter exists, so this value only comes from whatever fills the private field.
     */
    private String video_uri;       // 回复视频地址（审核中）

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Only the exact value 1 counts as liked: is_like 1 gives true, while 0, 2, or a field left at
     * 0 give false.
     */
    public boolean isLike() {
        return is_like == 1;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public String getVideo_uri() {
        return video_uri;
    }
}
