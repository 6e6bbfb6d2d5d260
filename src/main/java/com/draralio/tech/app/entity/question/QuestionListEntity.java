/*
 * Response wrapper whose data field holds a list of QuestionEntity items next to the BaseEntity
 * fields; the getter returns the stored list itself.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

public class QuestionListEntity extends BaseEntity {

    private List<QuestionEntity> data; // 问题列表

    public List<QuestionEntity> getData() {
        return data;
    }

    public void setData(List<QuestionEntity> data) {
        this.data = data;
    }

}
