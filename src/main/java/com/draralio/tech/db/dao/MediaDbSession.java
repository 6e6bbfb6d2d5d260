/*
 * Wraps the greenDAO DAO for MediaDBEntity and caps the table at DB.instance().getMediaMax() rows.
 * The batch addMedia trims the lowest-id rows first, then inserts each item through the single
 * addMedia, which replaces any row with the same key.
 */
package com.draralio.tech.db.dao;

import com.draralio.tech.provider.db.DB;
import com.draralio.tech.db.entity.DaoSession;
import com.draralio.tech.db.entity.MediaDBEntity;
import com.draralio.tech.db.entity.MediaDBEntityDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class MediaDbSession  {

    public static final String TAG = "MediaDbSession";

    private final MediaDBEntityDao mMediaDao;

    private DaoSession mSession;

    public MediaDbSession(DaoSession daoSession) {
        mSession = daoSession;
        this.mMediaDao = daoSession.getMediaDBEntityDao();
    }


    public void addMedia(MediaDBEntity media){
        if(mMediaDao != null){
            mMediaDao.insertOrReplace(media);
        }
    }

    /**
     * 限制数据条数
     */
    public void addMedia(List<MediaDBEntity> medias) {
        try{
            if(mMediaDao != null && medias != null && !medias.isEmpty()){
                // 取总数判断是否超过
                long count = mMediaDao.queryBuilder().count();
                // Number of rows to drop so the table ends at the cap: for example, 95 stored, 10
                // new and a cap of 100 give 5. Zero or a negative number means no trimming.
                int num = (int) (medias.size() + count - DB.instance().getMediaMax());
                if(num > 0){//多于需要删除的现有条数，并删除num条
                    // Ascending id order means the lowest ids are deleted first.
                    QueryBuilder<MediaDBEntity> qb = mMediaDao.queryBuilder().orderAsc(MediaDBEntityDao.Properties.Id).limit(num);
                    List<MediaDBEntity> delList = qb.list();
                    if(delList != null && !delList.isEmpty()){
                        for(MediaDBEntity temp : delList){
                            mMediaDao.delete(temp);
                        }
                    }
                }

                for(MediaDBEntity media: medias){
                    addMedia(media);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
