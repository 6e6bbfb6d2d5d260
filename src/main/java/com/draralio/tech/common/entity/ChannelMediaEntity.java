/*
 * One channel feed item carrying a type, an id, and slots for a MediaEntity video and a
 * QuestionEntity question.
 */
package com.draralio.tech.common.entity;

/**
 * describe: 频道详情实体类
 * 小视频与问答问题组合类
 */
public class ChannelMediaEntity {
    private String type;
    private String id;

    private MediaEntity video;
    private QuestionEntity question;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaEntity getVideo() {
        return video;
    }

    public void setVideo(MediaEntity video) {
        this.video = video;
    }

    public QuestionEntity getQuestion() {
        return question;
    }

    public void setQuestion(QuestionEntity question) {
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelMediaEntity that = (ChannelMediaEntity) o;

        // Null-safe comparison: two null types match, while a null and a non-null type do not; ids
        // are then compared the same way, so type and id together define identity and video and
        // question are ignored.
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Standard 31-multiplier combination; for example, a null type and a null id give 31*0+0 =
        // 0, which agrees with equals treating both nulls as equal.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }
}
