/*
 * Read-only avatar and nickname of the expert behind a question, Serializable like the other
 * knowledge entities.
 */
package com.draralio.tech.app.entity.knowledge;

import java.io.Serializable;

/**
 * 出题的专家
 */
public class KnowledgeProfessorEntity implements Serializable {
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
