/*
 * Extends BaseEntity and carries exactly one QuestionEntity in its data field, read and written
 * through plain accessors.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 单次提问
 */
public class AnswerEntity extends BaseEntity {
    private QuestionEntity data;

    public QuestionEntity getData() {
        return data;
    }

    public void setData(QuestionEntity data) {
        this.data = data;
    }
}
