/*
 * Caches media items per channel, with each channel capped at DB.instance().getChannelMediaMax()
 * rows. addChannelMedias trims the oldest rows by Id before inserting so the cap holds. query
 * pages through pull-down rows and then continues into pull-up rows, getLastItem returns the row
 * with the highest Index, and delete removes one stored row matched by channel and id. Failures
 * are printed and swallowed, which leaves a null result or no change.
 */
package com.draralio.tech.db.dao;

import android.text.TextUtils;

import com.draralio.tech.db.Constant;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;
import com.draralio.tech.db.entity.ChannelMediaDBEntityDao;
import com.draralio.tech.db.entity.DaoSession;

import java.util.List;

public class ChannelMediaDbSession {

    private DaoSession mSession;

    private final ChannelMediaDBEntityDao mChannelMediaDbDao;

    public static final String TAG=ChannelMediaDbSession.class.getSimpleName();

    public ChannelMediaDbSession(DaoSession session) {
        mSession = session;
        mChannelMediaDbDao = mSession.getChannelMediaDBEntityDao();
    }

    /**
     * 增加
     */
    public void addChannelMedia(ChannelMediaDBEntity entity) {
        if (mChannelMediaDbDao != null) {
            mChannelMediaDbDao.insertOrReplace(entity);
        }
    }

    /**
     * 增加
     */
    public void addChannelMedias(List<ChannelMediaDBEntity> list) {
        // A null or empty list, or a missing DAO, returns without touching the table.
        try {
            if (mChannelMediaDbDao == null || list == null || list.isEmpty())
                return;
            // The whole list is taken to belong to the channel of its first item; only that
            // channel is counted and trimmed.
            String mediaId = list.get(0).getChannelId();

            long count = mChannelMediaDbDao.queryBuilder().where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId)).count();
            long allCount = list.size() + count;

            int max = DB.instance().getChannelMediaMax();
            // Example: 95 stored rows, 10 new rows and a max of 100 give 5, so the 5 rows with the
            // lowest Id for this channel are deleted before the insert.
            int deleteCount = (int) (allCount - max);
            if (deleteCount > 0) {//超出上限就开始删除最早的记录
                List<ChannelMediaDBEntity> deleteList = mChannelMediaDbDao.queryBuilder()
                        .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId))
                        .orderAsc(ChannelMediaDBEntityDao.Properties.Id)
                        .limit(deleteCount)
                        .list();
                if (deleteList != null && !deleteList.isEmpty()) {
                    for (ChannelMediaDBEntity entity : deleteList) {
                        delete(entity);
                    }
                }
            }

            for (ChannelMediaDBEntity temp : list) {
                addChannelMedia(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询
    public List<ChannelMediaDBEntity> query(String mediaId, long lastWatchId, int offset, int limit) {
        // A lastWatchId of 0 yields null rather than a page.
        if (mChannelMediaDbDao == null || lastWatchId == 0)
            return null;

        // Takes pull-down rows at or below lastWatchId, highest Index first, skipping offset rows
        // and returning at most limit rows.
        List<ChannelMediaDBEntity> downList = mChannelMediaDbDao.queryBuilder().where(
                        ChannelMediaDBEntityDao.Properties.Action.eq(Constant.RefreshType.ACTION_DOWN.getValue()),
                        ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId),
                        ChannelMediaDBEntityDao.Properties.Index.le(lastWatchId))
                .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                .offset(offset)
                .limit(limit)
                .list();


        if (downList == null || downList.isEmpty()) {
            int count = (int) mChannelMediaDbDao.queryBuilder().where(
                    ChannelMediaDBEntityDao.Properties.Action.eq(Constant.RefreshType.ACTION_DOWN.getValue()),
                    ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId),
                    ChannelMediaDBEntityDao.Properties.Index.le(lastWatchId))
                    .count();
            // Maps the overall offset into the pull-up set. With 20 matching pull-down rows,
            // offset 30 gives offsetUp 10, so the first 10 pull-up rows are skipped. Pull-up rows
            // are read in ascending Index, unlike the pull-down rows.
            int offsetUp = offset-count;
            //下拉刷新的缓存可能仅仅是最新的，当滑动到尾端的时候，要从上拉刷新的缓存中接着刷新
            List<ChannelMediaDBEntity> upList = mChannelMediaDbDao.queryBuilder().where(
                    ChannelMediaDBEntityDao.Properties.Action.eq(Constant.RefreshType.ACTION_UP.getValue()),
                    ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId),
                    ChannelMediaDBEntityDao.Properties.Index.le(lastWatchId))
                    .orderAsc(ChannelMediaDBEntityDao.Properties.Index)
                    .offset(offsetUp)
                    .limit(limit)
                    .list();

            return upList;
        } else {
            return downList;
        }


    }

    public ChannelMediaDBEntity getLastItem(String mediaId) {
        ChannelMediaDBEntity entity = null;
        if(mChannelMediaDbDao==null){
            return null;
        }
        try{
            // Takes the highest Index for this channel across both refresh directions. Returns
            // null when the channel has no rows or the query throws.
            List<ChannelMediaDBEntity> list =
                    mChannelMediaDbDao.queryBuilder()
                            .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(mediaId))
                            .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                            .limit(1)
                            .list();
            if(list!=null && !list.isEmpty()){
                entity = list.get(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return entity;
    }


    //删除
    public void delete(ChannelMediaDBEntity entity) {
        // A null entity or one with an empty channel id is ignored.
        if (mChannelMediaDbDao != null && entity != null && !TextUtils.isEmpty(entity.getChannelId())) {
            ChannelMediaDBEntity deleteEntity=null;
            try{
                // Reloads the stored row that matches both channel id and id and deletes that
                // loaded instance. If nothing matches, nothing is deleted.
                List<ChannelMediaDBEntity> list = mChannelMediaDbDao.queryBuilder()
                        .where(ChannelMediaDBEntityDao.Properties.ChannelId.eq(entity.getChannelId()),
                                ChannelMediaDBEntityDao.Properties.Id.eq(entity.getId()))
                        .orderDesc(ChannelMediaDBEntityDao.Properties.Index)
                        .limit(1)
                        .list();
                if (list != null && !list.isEmpty()) {
                    deleteEntity = list.get(0);
                }

                if(deleteEntity!=null){
                    mChannelMediaDbDao.delete(deleteEntity);
                }

            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }





}
