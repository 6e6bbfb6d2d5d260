/*
 * A single video as it appears in lists: id, name, still image, play url, counts, share data,
 * search highlight data, and sub-objects for the uploader and for clickable tags. Most yes/no
 * flags are ints where 1 means yes; inserted is the exception and is kept as a string. Identity
 * rests on the id alone, so lists and sets de-duplicate videos by it. The selected flag is
 * transient and is used only for local edit mode.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 视频实体类
 */
public class MediaEntity extends BaseEntity implements Serializable {
    private String id;
    private String name;
    private String still;
    /**
     * A string, so any formatting or arithmetic on it is left to the caller.
     */
    private String duration;
    private List<String> tags;//提取标签 用于分类
    private List<Tag> label;//视频标签，可点击进入标签页
    private CpListEntity.Cp cp_info;//用于展示nickname
    private String vv;//播放次数
    private String log_id;
    private String video_url;
    private int comment_num;//评论数
    private int like_num;//点赞数
    private int is_like;//是否已点赞 0：否，1：是
    private int collect;//是否已收藏 0：否，1：是
    private String inserted;//是否为插入的视频 0：否，1：是
    private String share_img;
    private String share_url;
    private List<String> matches;//搜索命中的词，标题中高亮
    private String category;//分类名称
    private String highLight;//标题中高亮的词
    private String h5_play;//网页播放地址
    private int feedback;//是否已反馈 0：否，1：是
    private int width;//视频宽
    private int height;//视频高
    /**
     * transient keeps this out of Java serialization, so a restored copy always comes back
     * unselected.
     */
    private transient boolean selected;//编辑模式下是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * tags, label, matches, category, highLight, width and height have getters but no setters, so
     * this class cannot change them.
     */
    public List<String> getTags() {
        return tags;
    }

    public List<Tag> getLabel() {
        return label;
    }

    public CpListEntity.Cp getCp_info() {
        return cp_info;
    }

    public void setCp_info(CpListEntity.Cp cp_info) {
        this.cp_info = cp_info;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    /**
     * Returns the raw int, where 1 means liked.
     */
    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Boolean overload that stores true as 1 and false as 0, so the field stays an int whichever
     * setter is used.
     */
    public void setIs_like(boolean is_like) {
        this.is_like = is_like ? 1 : 0;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getInserted() {
        return inserted;
    }

    /**
     * Takes an int but stores its decimal text, so setInserted(1) makes getInserted return "1";
     * there is no string setter.
     */
    public void setInserted(int inserted) {
        this.inserted = String.valueOf(inserted);
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public List<String> getMatches() {
        return matches;
    }

    public String getCategory() {
        return category;
    }

    public String getHighLight() {
        return highLight;
    }

    public String getH5_play() {
        return h5_play;
    }

    public void setH5_play(String h5_play) {
        this.h5_play = h5_play;
    }

    /**
     * Only the value 1 counts as feedback; 0 and any other number give false.
     */
    public boolean isFeedback() {
        return feedback == 1;
    }

    /**
     * Takes the raw int, while isFeedback returns the interpreted boolean.
     */
    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    /**
     * Both width and height default to 0 when absent, so a ratio computed from them must guard
     * against division by zero.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 同一个id的视频视为同一个
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaEntity that = (MediaEntity) o;

        // Two null ids count as equal, which matches hashCode returning 0 for null. Counts and
        // like state are ignored, so an updated copy still equals a stale one.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * 视频标签
     */
    public static class Tag implements Serializable {
        /**
         * Serializable because MediaEntity is Serializable and holds a list of these; all three
         * fields are read-only here.
         */
        private String id;
        private String name;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
