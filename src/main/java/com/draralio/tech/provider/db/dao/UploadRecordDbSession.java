/*
 * Wraps the upload record table's DAO. Records are grouped by an integer type and looked up by
 * type alone or by type plus task id, and a whole type can be deleted at once.
 */
package com.draralio.tech.provider.db.dao;

import com.draralio.tech.provider.db.entity.DaoSession;
import com.draralio.tech.provider.db.entity.UploadRecordDbEntity;
import com.draralio.tech.provider.db.entity.UploadRecordDbEntityDao;

import java.util.List;

/**
 * 上传记录数据库操作类
 */
public class UploadRecordDbSession {
    public static final String TAG = ChannelMediaDbSession.class.getSimpleName();
    private final UploadRecordDbEntityDao mDao;

    public UploadRecordDbSession(DaoSession daoSession) {
        mDao = daoSession.getUploadRecordDbEntityDao();
    }

    public void deleteRecord(UploadRecordDbEntity entity) {
        if (mDao == null) return;
        mDao.delete(entity);
    }

    /**
     * Deletes the records of the given type one by one by reusing queryAll. The earlier null check
     * means that list is never null here.
     */
    public void deleteRecords(int type) {
        if (mDao == null) return;

        List<UploadRecordDbEntity> list = queryAll(type);
        for (UploadRecordDbEntity entity : list) {
            mDao.delete(entity);
        }
    }

    public void addRecord(UploadRecordDbEntity entity) {
        if (mDao == null) return;

        // Upsert: a record with the same key replaces the stored one.
        mDao.insertOrReplace(entity);
    }

    public void updateRecord(UploadRecordDbEntity entity) {
        if (mDao == null || entity == null) return;

        // A null entity is ignored. update changes an existing row only.
        mDao.update(entity);
    }

    public List<UploadRecordDbEntity> queryAll(int type) {
        if (mDao == null) return null;

        return mDao.queryBuilder()
                .where(UploadRecordDbEntityDao.Properties.Type.eq(type))
                .list();
    }

    public List<UploadRecordDbEntity> query(int type, String taskId) {
        // Unlike the other methods, this one and unique do not check the DAO for null.
        return mDao.queryBuilder()
                .where(UploadRecordDbEntityDao.Properties.Type.eq(type),
                        UploadRecordDbEntityDao.Properties.TaskId.eq(taskId))
                .list();
    }
    
    public UploadRecordDbEntity unique(int type, String taskId) {
        // unique() returns null when nothing matches and throws when more than one record shares
        // the type and task id.
        return mDao.queryBuilder()
                .where(UploadRecordDbEntityDao.Properties.Type.eq(type),
                        UploadRecordDbEntityDao.Properties.TaskId.eq(taskId))
                .unique();
    }
}
