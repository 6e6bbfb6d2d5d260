/*
 * Keeps a play history of media entities, each stored as Gson JSON under its video id. Adding an
 * entry trims the table to about 200 rows, removes any earlier entry for the same video, and
 * inserts a fresh row. Reads decode the JSON back into MediaEntity objects, newest id first.
 */
package com.draralio.tech.provider.db.dao;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.draralio.tech.provider.db.entity.DaoSession;
import com.draralio.tech.provider.db.entity.VideoHistoryEntity;
import com.draralio.tech.provider.db.entity.VideoHistoryEntityDao;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放历史数据库操作类
 */
public class VideoHistoryDbSession {
    public static final String TAG = "VideoHistoryDbSession";
    private final VideoHistoryEntityDao mVideoHistoryDao;

    public VideoHistoryDbSession(DaoSession daoSession) {
        mVideoHistoryDao = daoSession.getVideoHistoryEntityDao();
    }

    /**
     * 插入历史记录
     */
    public void addVideoHistory(MediaEntity mediaEntity) {
        // Any failure inside, including a null mediaEntity, is swallowed, so a history write never
        // throws to the caller.
        try {
            long start = System.currentTimeMillis();
            if (mVideoHistoryDao == null) {
                return;
            }
            //超过200条时删除多出的记录
            Cursor cursor = mVideoHistoryDao.getDatabase().rawQuery("select count(*) from video_history", null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            Log.d("devlog", "count = " + count);
            // The trim runs before the insert, so the table can reach 201 rows. For example, with
            // 205 rows stored, 5 are deleted, leaving 200, and the insert adds one more.
            if (count > 200) {
                // No ordering is given, so the rows removed are the first ones the database
                // returns.
                List<VideoHistoryEntity> list = mVideoHistoryDao.queryBuilder().limit((int) (count - 200)).list();
                mVideoHistoryDao.deleteInTx(list);
            }

            //去重
            VideoHistoryEntity entity = mVideoHistoryDao.queryBuilder()
                    .where(VideoHistoryEntityDao.Properties.VideoId.eq(mediaEntity.getId()))
                    .unique();
            // Deleting the old row and then inserting a new one stores a replayed video as a new
            // row instead of updating it in place.
            if (entity != null) {
                mVideoHistoryDao.deleteInTx(entity);
            }

            //插入历史记录
            VideoHistoryEntity videoHistoryEntity = new VideoHistoryEntity(mediaEntity.getId(), new Gson().toJson(mediaEntity));
            mVideoHistoryDao.insert(videoHistoryEntity);
            Log.d("devlog", "sql time = " + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 查询所有历史记录
     */
    public List<MediaEntity> queryAll() {
        if (mVideoHistoryDao == null) {
            return null;
        }
        List<MediaEntity> list = new ArrayList<>();
        List<VideoHistoryEntity> allList = mVideoHistoryDao.queryBuilder()
                .orderDesc(VideoHistoryEntityDao.Properties.Id)
                .list();
        for (VideoHistoryEntity entity : allList) {
            // A new Gson instance is created for each row. A null JSON value decodes to null and
            // is added to the list as is.
            MediaEntity mediaEntity = new Gson().fromJson(entity.getMediaEntity(), MediaEntity.class);
            list.add(mediaEntity);
        }
        return list;
    }

    /**
     * 分页查询历史记录
     */
    public List<MediaEntity> queryByPage(int limit, int offset) {
        if (mVideoHistoryDao == null) {
            return null;
        }
        List<MediaEntity> list = new ArrayList<>();
        // limit and offset count rows. For example, limit 20 and offset 40 returns the third block
        // of 20 entries, newest first.
        List<VideoHistoryEntity> allList = mVideoHistoryDao.queryBuilder()
                .orderDesc(VideoHistoryEntityDao.Properties.Id)
                .limit(limit)
                .offset(offset)
                .list();
        for (VideoHistoryEntity entity : allList) {
            MediaEntity mediaEntity = new Gson().fromJson(entity.getMediaEntity(), MediaEntity.class);
            list.add(mediaEntity);
        }
        return list;
    }


    /**
     * 删除一条历史记录
     */
    public void delete(String id) {
        // The id is the video id, not the row id. This method and deleteAll skip the DAO null
        // check that the other methods make.
        VideoHistoryEntity videoHistoryEntity = mVideoHistoryDao.queryBuilder()
                .where(VideoHistoryEntityDao.Properties.VideoId.eq(id))
                .unique();
        if (videoHistoryEntity != null) {
            mVideoHistoryDao.deleteInTx(videoHistoryEntity);
        }
    }

    /**
     * 删除所有历史记录
     */
    public void deleteAll() {
        mVideoHistoryDao.deleteAll();
    }
}
