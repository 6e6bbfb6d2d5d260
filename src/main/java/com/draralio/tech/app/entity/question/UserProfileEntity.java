/*
 * Represents one entry of a profile feed: a type string next to a topic slot and a reply slot,
 * either of which may be null. Nothing here links type to which slot is filled. Because the whole
 * object is Serializable, the held TopicEntity and TopicReplyEntity must be serializable too for
 * serialization to succeed.
 */
package com.draralio.tech.app.entity.question;

import java.io.Serializable;

public class UserProfileEntity implements Serializable {

    private String type;
    private TopicEntity topic;
    private TopicReplyEntity reply;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TopicEntity getTopic() {
        return topic;
    }

    public void setTopic(TopicEntity topic) {
        this.topic = topic;
    }

    public TopicReplyEntity getReply() {
        return reply;
    }

    public void setReply(TopicReplyEntity reply) {
        this.reply = reply;
    }
}
