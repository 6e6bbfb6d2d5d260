/*
 * Wraps the channel table's DAO so that callers can upsert channels, clear the table, and read
 * either every channel or only the selected ones.
 */
package com.draralio.tech.provider.db.dao;

import com.draralio.tech.provider.db.entity.ChannelDBEntity;
import com.draralio.tech.provider.db.entity.ChannelDBEntityDao;
import com.draralio.tech.provider.db.entity.DaoSession;

import java.util.List;

public class ChannelDbSession {
    public static final String TAG = "ChannelDbSession";
    /**
     * Taken from the session once in the constructor. Every method first checks it for null, and
     * then does nothing or returns null.
     */
    private final ChannelDBEntityDao mChannelDao;

    public ChannelDbSession(DaoSession daoSession) {
        mChannelDao = daoSession.getChannelDBEntityDao();
    }

    public void addChannel(ChannelDBEntity channelDBEntity) {
        if (mChannelDao == null) return;

        // insertOrReplace overwrites a row that has the same key, so saving the same channel again
        // updates it rather than duplicating it.
        mChannelDao.insertOrReplace(channelDBEntity);
    }

    /**
     * Upserts each channel in turn. Any exception is printed and swallowed, so channels saved
     * before the failure stay saved.
     */
    public void addChannels(List<ChannelDBEntity> channelDBEntities) {
        try {
            if (mChannelDao == null) return;
            if (channelDBEntities == null || channelDBEntities.isEmpty()) return;

            for (ChannelDBEntity channelDBEntity : channelDBEntities) {
                addChannel(channelDBEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        if (mChannelDao == null) return;

        mChannelDao.deleteAll();
    }

    // 查询所有
    public List<ChannelDBEntity> queryAll() {
        if (mChannelDao == null) return null;

        return mChannelDao.queryBuilder()
                .list();
    }

    public List<ChannelDBEntity> querySelect() {
        if (mChannelDao == null) return null;

        // Only rows whose Selected column equals the string "1" are returned.
        return mChannelDao.queryBuilder()
                .where(ChannelDBEntityDao.Properties.Selected.eq("1"))
                .list();
    }
}
