/*
 * Wraps the download table's DAO. DownloadStatus 3 divides the records into finished ones (equal
 * to 3) and unfinished ones (any other value), and that split drives the paired query and delete
 * methods.
 */
package com.draralio.tech.provider.db.dao;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.provider.db.entity.DaoSession;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import com.draralio.tech.provider.db.entity.DownloadEntityDao;
import com.draralio.tech.provider.net.entity.media.MediaPlayEntity;

import java.util.List;

public class DownloadDbSession {
    public static final String TAG = "DownloadDbSession";

    /**
     * Set once from the session. Each method checks it for null before use.
     */
    private final DownloadEntityDao downloadEntityDao;

    public DownloadDbSession(DaoSession daoSession) {
        downloadEntityDao = daoSession.getDownloadEntityDao();
    }

    /**
     * 添加下载记录
     */
    public void addRecord(DownloadEntity entity) {
        if (downloadEntityDao == null) return;
        // Upsert: a record with an existing key replaces the stored one.
        downloadEntityDao.insertOrReplace(entity);
    }

    /**
     * Saves each record in turn. An exception is printed and swallowed, leaving the earlier
     * records saved.
     */
    public void addAllRecord(List<DownloadEntity> downloadEntities) {
        try {
            if (downloadEntityDao == null) return;
            if (downloadEntities == null || downloadEntities.isEmpty()) return;
            for (DownloadEntity downloadEntity : downloadEntities) {
                addRecord(downloadEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除下载记录
     */
    public void deleteRecord(DownloadEntity entity) {
        if (downloadEntityDao == null) return;
        downloadEntityDao.delete(entity);
    }

    /**
     * 删除未完成的下载列表
     */
    public void deleteDownloadingList() {
        if (downloadEntityDao == null) return;
        // Collects every record whose status is not 3 and deletes them in one transaction.
        List<DownloadEntity> list = downloadEntityDao.queryBuilder()
                .where(DownloadEntityDao.Properties.DownloadStatus.notEq(3))
                .list();
        downloadEntityDao.deleteInTx(list);
    }

    /**
     * 删除下载完成列表
     */
    public void deleteDownloadFinishList() {
        if (downloadEntityDao == null) return;
        // Same as deleteDownloadingList, but deletes the records with status 3.
        List<DownloadEntity> list = downloadEntityDao.queryBuilder()
                .where(DownloadEntityDao.Properties.DownloadStatus.eq(3))
                .list();
        downloadEntityDao.deleteInTx(list);
    }


    /**
     * 更新下载记录
     */
    public void updateRecord(DownloadEntity entity) {
        if (downloadEntityDao == null) return;
        // update changes an existing row only. Unlike addRecord, it does not insert.
        downloadEntityDao.update(entity);
    }


    /**
     * 删除所有下载
     */
    public void deleteAll() {
        if (downloadEntityDao == null) return;
        downloadEntityDao.deleteAll();
    }

    /**
     * 查询所有下载记录
     */
    public List<DownloadEntity> queryAll() {
        if (downloadEntityDao == null) return null;
        return downloadEntityDao.queryBuilder()
                .list();
    }

    // 未完成集合
    public List<DownloadEntity> queryDownloadingList() {
        if (downloadEntityDao == null) return null;

        return downloadEntityDao.queryBuilder()
                .where(DownloadEntityDao.Properties.DownloadStatus.notEq(3))
                .list();
    }

    //完成集合
    public List<DownloadEntity> queryDownloadFinishList() {
        if (downloadEntityDao == null) return null;
        Log.i("DownloadTask", "downloadEntityDao = " + downloadEntityDao);
        // Finished records are returned newest id first.
        return downloadEntityDao.queryBuilder()
                .where(DownloadEntityDao.Properties.DownloadStatus.eq(3))
                .orderDesc(DownloadEntityDao.Properties.Id)
                .list();
    }

    public DownloadEntity queryDownloadEntityByVideoId(String video_id) {
        if (downloadEntityDao == null) return null;
        if (video_id == null) return null;
        // unique() returns null when nothing matches and throws when more than one row matches the
        // video id.
        DownloadEntity downloadEntity = downloadEntityDao.queryBuilder()
                .where(DownloadEntityDao.Properties.VideoId.eq(video_id))
                .build()
                .unique();
        // The stored JSON info string is parsed into a MediaPlayEntity and attached to the
        // returned record. A record with empty info is returned without one.
        if (downloadEntity != null && !TextUtils.isEmpty(downloadEntity.getInfo())) {
            downloadEntity.setMediaPlayEntity(JSON.parseObject(downloadEntity.getInfo(), MediaPlayEntity.class));
        }
        return downloadEntity;
    }


}
