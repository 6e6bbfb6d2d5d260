/*
 * Detail for one video: name, duration, counts, share data, like and collect state, uploader info,
 * episode link, labels and related topics. Unlike MediaEntity, the like count and the like/collect
 * flags are strings here, and they are read through isLike and isCollect. Labels reuse
 * SubcategoryEntity and topics use TopicRelateEntity, both of which are Serializable like this
 * class.
 */
package com.draralio.tech.provider.net.entity.media;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.TopicRelateEntity;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 视频详情
 */
public class VideoInfoEntity extends BaseEntity implements Serializable {
    private String id;
    private String name;
    private String duration;
    private String vv;//播放次数
    private String share_img;
    private String share_url;
    /**
     * A string, so changing it after a tap means parsing the number and writing it back with
     * setLike_count.
     */
    private String like_count;//点赞数
    private String collect;//是否已收藏 0：否，1：是
    private String is_like;//是否已点赞 0：否，1：是
    private CpListEntity.Cp cp_info;
    private String media_id;//所属剧集id
    /**
     * An int, unlike most flags in this class, so compare it with 3 and not with "3".
     */
    private int video_type;//视频类型 3：剧集
    private List<SubcategoryEntity> label;//视频标签
    private ArrayList<TopicRelateEntity> relate_topic;//关联话题
    private String log_id;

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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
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

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getCollect() {
        return collect;
    }

    /**
     * Only "1" counts as collected; null and "0" give false. There is no setter for collect.
     */
    public boolean isCollect() {
        return TextUtils.equals("1", collect);
    }

    /**
     * Same rule for is_like, which has no getter, so the raw string can only be read through this
     * check.
     */
    public boolean isLike() {
        return TextUtils.equals("1", is_like);
    }

    public CpListEntity.Cp getCp_info() {
        return cp_info;
    }

    public void setCp_info(CpListEntity.Cp cp_info) {
        this.cp_info = cp_info;
    }

    public String getMedia_id() {
        return media_id;
    }

    public int getVideo_type() {
        return video_type;
    }

    public List<SubcategoryEntity> getLabel() {
        return label;
    }

    /**
     * Returns the field itself; its declared type is ArrayList rather than List.
     */
    public ArrayList<TopicRelateEntity> getRelate_topic() {
        return relate_topic;
    }

    public String getLog_id() {
        return log_id;
    }
}
