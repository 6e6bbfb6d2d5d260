/*
 * Entity carrying a list of QuestionEntity items in data, null until set; AnswerEntity carries a
 * single one instead.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: question list
 */
public class QuestionListEntity extends BaseEntity {
    private List<QuestionEntity> data;

    public List<QuestionEntity> getData() {
        return data;
    }

    public void setData(List<QuestionEntity> data) {
        this.data = data;
    }

}
