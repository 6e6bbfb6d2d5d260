/*
 * Builds one DAO per entity table for a database and registers each under its entity class with
 * greenDAO's session. Each DaoConfig from the shared map is cloned before its identity scope is
 * set up, so this session's entity cache stays separate from other sessions built from the same
 * map. clear empties those caches without touching stored rows.
 */
package com.draralio.tech.db.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDBEntityDaoConfig;
    private final DaoConfig channelMediaDBEntityDaoConfig;
    private final DaoConfig mediaDBEntityDaoConfig;

    private final ChannelDBEntityDao channelDBEntityDao;
    private final ChannelMediaDBEntityDao channelMediaDBEntityDao;
    private final MediaDBEntityDao mediaDBEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for every DAO class; a missing entry makes get return null,
        // and the clone call then throws.
        channelDBEntityDaoConfig = daoConfigMap.get(ChannelDBEntityDao.class).clone();
        channelDBEntityDaoConfig.initIdentityScope(type);

        channelMediaDBEntityDaoConfig = daoConfigMap.get(ChannelMediaDBEntityDao.class).clone();
        channelMediaDBEntityDaoConfig.initIdentityScope(type);

        mediaDBEntityDaoConfig = daoConfigMap.get(MediaDBEntityDao.class).clone();
        mediaDBEntityDaoConfig.initIdentityScope(type);

        channelDBEntityDao = new ChannelDBEntityDao(channelDBEntityDaoConfig, this);
        channelMediaDBEntityDao = new ChannelMediaDBEntityDao(channelMediaDBEntityDaoConfig, this);
        mediaDBEntityDao = new MediaDBEntityDao(mediaDBEntityDaoConfig, this);

        // Registration lets the base session route generic entity calls to the DAO for that class.
        registerDao(ChannelDBEntity.class, channelDBEntityDao);
        registerDao(ChannelMediaDBEntity.class, channelMediaDBEntityDao);
        registerDao(MediaDBEntity.class, mediaDBEntityDao);
    }

    /**
     * Drops the cached entities, so later loads build fresh objects from the database.
     */
    public void clear() {
        channelDBEntityDaoConfig.clearIdentityScope();
        channelMediaDBEntityDaoConfig.clearIdentityScope();
        mediaDBEntityDaoConfig.clearIdentityScope();
    }

    public ChannelDBEntityDao getChannelDBEntityDao() {
        return channelDBEntityDao;
    }

    public ChannelMediaDBEntityDao getChannelMediaDBEntityDao() {
        return channelMediaDBEntityDao;
    }

    public MediaDBEntityDao getMediaDBEntityDao() {
        return mediaDBEntityDao;
    }

}
