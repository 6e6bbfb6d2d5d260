/*
 * Groups a question, a professor record and a MediaEntity video into one response object on top of
 * the BaseEntity fields. Each part is set and read independently, and any of them may be null when
 * absent; nothing here ties the three together.
 */
package com.draralio.tech.app.entity.knowledge;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class KnowledgeEntity extends BaseEntity {

    private KnowledgeQuestionEntity question;

    private KnowledgeProfessorEntity professor;

    private MediaEntity video;

    public KnowledgeQuestionEntity getQuestion() {
        return question;
    }

    public void setQuestion(KnowledgeQuestionEntity question) {
        this.question = question;
    }

    public KnowledgeProfessorEntity getProfessor() {
        return professor;
    }

    public void setProfessor(KnowledgeProfessorEntity professor) {
        this.professor = professor;
    }

    public MediaEntity getVideo() {
        return video;
    }

    public void setVideo(MediaEntity video) {
        this.video = video;
    }

}
