/*
 * Wraps the channel DAO from a DaoSession to insert, wipe and list channel rows. Inserts go
 * through insertOrReplace, so because the ID column is UNIQUE, saving a channel again overwrites
 * its old row. querySelect returns only rows whose selected column is "1".
 */
package com.draralio.tech.db.dao;

import com.draralio.tech.db.entity.ChannelDBEntity;
import com.draralio.tech.db.entity.ChannelDBEntityDao;
import com.draralio.tech.db.entity.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class ChannelDbSession {

    private DaoSession mSession;

    private final ChannelDBEntityDao mChannelDao;

    public static final String TAG="ChannelDbSession";

    public ChannelDbSession(DaoSession session) {
        mSession = session;
        mChannelDao = mSession.getChannelDBEntityDao();
    }

    //增加
    public void addChannel(ChannelDBEntity entity) {
        if (mChannelDao != null) {
            mChannelDao.insertOrReplace(entity);
        }
    }

    //增加
    public void addChannels(List<ChannelDBEntity> list) {
        // Any exception is printed and swallowed, so rows inserted before it stay stored and the
        // caller is not told.
        try {
            if (mChannelDao != null && list != null && !list.isEmpty()) {
                for (ChannelDBEntity temp : list) {
                    addChannel(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除
    public void deleteAll() {
        if (mChannelDao != null) {
            mChannelDao.deleteAll();
        }
    }

    //查询
    public List<ChannelDBEntity> queryAll() {
        // Returns null rather than an empty list when no DAO exists, so callers must check for
        // both.
        if (mChannelDao == null)
            return null;
        QueryBuilder<ChannelDBEntity> qb = mChannelDao.queryBuilder();
        return qb.list();
    }

    /**
     * 查询推荐的栏目
     */
    public List<ChannelDBEntity> querySelect() {
        if (mChannelDao == null)
            return null;
        QueryBuilder<ChannelDBEntity> qb = mChannelDao.queryBuilder();
        return qb.where(ChannelDBEntityDao.Properties.Selected.eq("1")).list();
    }


}
