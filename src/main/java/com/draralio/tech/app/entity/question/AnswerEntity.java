/*
 * Response wrapper whose data field carries a single QuestionEntity next to the BaseEntity fields;
 * null until set.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

public class AnswerEntity extends BaseEntity {

    private QuestionEntity data;

    public QuestionEntity getData() {
        return data;
    }

    public void setData(QuestionEntity data) {
        this.data = data;
    }
}
