package com.draralio.tech.provider.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 上传记录（发布话题、回复的草稿）
 */
@Entity(nameInDb = "upload_record")
public class UploadRecordDbEntity {

    @Id(autoincrement = true)
    private Long id;

    /**
     * 上传任务ID
     */
    private String taskId;

    /**
     * 类型：0 回复，1 话题
     */
    private int type;

    /**
     * 草稿（DraftInfo 的 JSON）
     */
    private String record;

    @Generated(hash = 871112364)
    public UploadRecordDbEntity(Long id, String taskId, int type, String record) {
        this.id = id;
        this.taskId = taskId;
        this.type = type;
        this.record = record;
    }

    @Generated(hash = 1002578945)
    public UploadRecordDbEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecord() {
        return this.record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
