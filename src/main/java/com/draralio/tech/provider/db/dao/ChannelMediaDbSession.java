/*
 * Caches media items per channel, with a per-channel row cap taken from
 * DB.instance().getChannelMediaMax(). When a batch is added, the lowest-Index rows of that channel
 * are trimmed first so the new batch fits under the cap. Paged reads walk the ACTION_DOWN rows at
 * or below a given Index, newest first, and then continue into the ACTION_UP rows in ascending
 * order. A single row is removed by looking it up again by channel id and id.
 */
package com.draralio.tech.provider.db.dao;

import android.text.TextUtils;

import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.DBConstant;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntityDao;
import com.draralio.tech.provider.db.entity.DaoSession;

import java.util.List;

public class ChannelMediaDbSession {
    public static final String TAG = "ChannelMediaDbSession";
    private final ChannelMediaDBEntityDao mChannelMediaDbDao;

    public ChannelMediaDbSession(DaoSession daoSession) {
        mChannelMediaDbDao = daoSession.getChannelMediaDBEntityDao();
    }

    public void addChannelMedia(ChannelMediaDBEntity channelMediaDBEntity) {
        if (mChannelMediaDbDao == null) return;

        mChannelMediaDbDao.insertOrReplace(channelMediaDBEntity);
    }

    public void addChannelMedias(List<ChannelMediaDBEntity> channelMediaDBEntities) {
        try {
            if (mChannelMediaDbDao == null) return;
            if (channelMediaDBEntities == null || channelMediaDBEntities.isEmpty()) return;

            // The count and the trim use only the first item's channel id, so the batch is treated
            // as belonging to one channel.
            String channelId = channelMediaDBEntities.get(0).getChannelId();
            long now = mChannelMediaDbDao.queryBuilder()
                    .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId))
                    .count() + channelMediaDBEntities.size();

            // needDelete is the overflow after the batch is added. For example, 90 stored plus 20
            // new against a cap of 100 gives needDelete = 10.
            int needDelete = (int) (now - DB.instance().getChannelMediaMax());
            if (needDelete > 0) {
                // The overflow rows are the channel's rows with the smallest Index values.
                List<ChannelMediaDBEntity> needDeleteItems = mChannelMediaDbDao.queryBuilder()
                        .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId))
                        .orderAsc(ChannelMediaDBEntityDao.Properties.Index)
                        .limit(needDelete)
                        .list();

                if (needDeleteItems != null && !needDeleteItems.isEmpty()) {
                    for (ChannelMediaDBEntity item : needDeleteItems) {
                        delete(item);
                    }
                }
            }

            // Items are inserted only after the trim, so the newly added rows are never among
            // those deleted.
            for (ChannelMediaDBEntity channelMediaDBEntity : channelMediaDBEntities) {
                addChannelMedia(channelMediaDBEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 根据索引分页查询
    public List<ChannelMediaDBEntity> query(String channelId, long index, int pageIndex, int pageCount) {
        if (mChannelMediaDbDao == null) return null;

        // An index of 0 returns null without querying.
        if (index == 0) {
            return null;
        }

        // pageIndex is used as a row offset, not a page number. ACTION_DOWN rows are read first,
        // from the highest Index downward.
        List<ChannelMediaDBEntity> list = mChannelMediaDbDao.queryBuilder()
                .where(ChannelMediaDBEntityDao.Properties.Action.eq(DBConstant.RefreshType.ACTION_DOWN.getValue()),
                        ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId),
                        ChannelMediaDBEntityDao.Properties.Index.le(index))
                .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                .offset(pageIndex)
                .limit(pageCount)
                .list();

        // This branch is reached once the offset passes the end of the ACTION_DOWN rows, so
        // downCount is at most pageIndex here whenever pageCount is positive.
        if (list == null || list.isEmpty()) {
            int downCount = (int) mChannelMediaDbDao.queryBuilder()
                    .where(ChannelMediaDBEntityDao.Properties.Action.eq(DBConstant.RefreshType.ACTION_DOWN.getValue()),
                            ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId),
                            ChannelMediaDBEntityDao.Properties.Index.le(index))
                    .count();

            // Paging continues into the ACTION_UP rows in ascending Index order, with the offset
            // shifted by the number of down rows. For example, with downCount 25, pageIndex 30 and
            // pageCount 10, the up rows are read from offset 5, up to 10 of them.
            list = mChannelMediaDbDao.queryBuilder()
                    .where(ChannelMediaDBEntityDao.Properties.Action.eq(DBConstant.RefreshType.ACTION_UP.getValue()),
                            ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId),
                            ChannelMediaDBEntityDao.Properties.Index.le(index))
                    .orderAsc(ChannelMediaDBEntityDao.Properties.Index)
                    .offset(pageIndex - downCount)
                    .limit(pageCount)
                    .list();
        }

        return list;
    }

    // 查询频道中索引最大的一条
    public ChannelMediaDBEntity getLastItem(String channelId) {
        if (mChannelMediaDbDao == null) return null;

        try {
            // Sorting by Index descending and keeping one row gives the channel's highest-Index
            // item. With no rows or an exception, the method falls through and returns null.
            List<ChannelMediaDBEntity> list = mChannelMediaDbDao.queryBuilder()
                    .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelId))
                    .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                    .limit(1)
                    .list();

            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Entities without a channel id are ignored.
     */
    public void delete(ChannelMediaDBEntity channelMediaDBEntity) {
        if (mChannelMediaDbDao == null) return;
        if (channelMediaDBEntity == null) return;
        if (TextUtils.isEmpty(channelMediaDBEntity.getChannelId())) return;

        try {
            // The row is fetched again by both channel id and id, so only a stored row that
            // matches both is deleted.
            List<ChannelMediaDBEntity> list = mChannelMediaDbDao.queryBuilder()
                    .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(channelMediaDBEntity.getChannelId()),
                            ChannelMediaDBEntityDao.Properties.Id.eq(channelMediaDBEntity.getId()))
                    .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                    .limit(1)
                    .list();

            ChannelMediaDBEntity entity = null;
            if (list != null && !list.isEmpty()) {
                entity = list.get(0);
            }

            if (entity != null) {
                mChannelMediaDbDao.delete(entity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
