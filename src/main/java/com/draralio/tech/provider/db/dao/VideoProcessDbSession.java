/*
 * Stores one playback position per video id, capped at about 200 rows. Saving a position trims the
 * overflow, removes the video's old row, and writes a new one. Reading a position returns 0 when
 * none is stored.
 */
package com.draralio.tech.provider.db.dao;

import android.database.Cursor;
import android.util.Log;

import com.draralio.tech.provider.db.entity.DaoSession;
import com.draralio.tech.provider.db.entity.VideoProcessEntity;
import com.draralio.tech.provider.db.entity.VideoProcessEntityDao;

import java.util.List;

/**
 * 视频播放进度数据库操作类
 */
public class VideoProcessDbSession {
    public static final String TAG = "VideoProcessDbSession";
    private final VideoProcessEntityDao mVideoProcessDao;

    public VideoProcessDbSession(DaoSession daoSession) {
        mVideoProcessDao = daoSession.getVideoProcessEntityDao();
    }

    /**
     * 插入进度
     */
    public void addVideoProcess(String videoId, long process) {
        try {
            if (mVideoProcessDao == null) {
                return;
            }
            //超过200条时删除多出的记录
            Cursor cursor = mVideoProcessDao.getDatabase().rawQuery("select count(*) from video_process", null);
            cursor.moveToFirst();
            long count = cursor.getLong(0);
            cursor.close();
            Log.d("devlog", "count = " + count);
            if (count > 200) {
                List<VideoProcessEntity> list = mVideoProcessDao.queryBuilder().limit((int) (count - 200)).list();
                mVideoProcessDao.deleteInTx(list);
            }

            //去重
            VideoProcessEntity videoProcessEntity = mVideoProcessDao.queryBuilder()
                    .where(VideoProcessEntityDao.Properties.VideoId.eq(videoId))
                    .unique();
            // The old row for this video is deleted first, so unique() on a later read finds at
            // most one row.
            if (videoProcessEntity != null) {
                mVideoProcessDao.deleteInTx(videoProcessEntity);
            }

            //插入进度
            VideoProcessEntity entity = new VideoProcessEntity(videoId, process);
            mVideoProcessDao.insertOrReplace(entity);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Returns 0 for a video with no saved position. There is no DAO null check here.
     */
    public long getVideoProcess(String videoId) {
        VideoProcessEntity videoProcessEntity = mVideoProcessDao.queryBuilder()
                .where(VideoProcessEntityDao.Properties.VideoId.eq(videoId))
                .unique();
        if (videoProcessEntity != null) {
            return videoProcessEntity.getProcess();
        }
        return 0L;
    }

    /**
     * 删除所有播放进度
     */
    public void deleteAll() {
        mVideoProcessDao.deleteAll();
    }

}
