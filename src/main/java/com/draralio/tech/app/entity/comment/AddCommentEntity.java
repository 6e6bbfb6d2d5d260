/*
 * Response wrapper returning one CommentEntity in data on top of the BaseEntity fields; null until
 * set.
 */
package com.draralio.tech.app.entity.comment;

import com.draralio.tech.provider.net.entity.BaseEntity;

public class AddCommentEntity extends BaseEntity {

    private CommentEntity data;

    public CommentEntity getData() {
        return data;
    }

    public void setData(CommentEntity data) {
        this.data = data;
    }
}
