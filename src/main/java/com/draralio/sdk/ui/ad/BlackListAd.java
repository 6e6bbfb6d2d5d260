/*
 * Inserts placeholder ad entries into a caller's list and starts one load per inserted entry.
 * request anchors on the last AdEntity already in the list and gets a batch of configs from
 * getAdConfigEntity. It places each config idx rows after the previous ad, or at idx when the list
 * has none yet. Configs that fall past the end are parked in mRemainAdConfigList for later
 * load-more calls. requestNewAds wraps each inserted config in a BlackListAdItem kept in mAdItems,
 * whose results reach OnBlackListListener through the shared mAdListener, and destroy cancels
 * those items.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackListAd {

    private static final String TAG = "BlackListAd";

    /**
     * Batch sizes: four configs on a refresh, two on each load-more call.
     */
    private final int mCountFirst = 4;
    private final int mCountCommon = 2;
    private String page;
    private AdListener mAdListener;
    private List<BlackListAdItem> mAdItems;//缓存请求到的广告
    /**
     * Holds configs that did not fit in the list yet; later load-more calls drain it, and a
     * refresh empties it.
     */
    private List<AdEntity> mRemainAdConfigList;//缓存多余的配置

    public interface OnBlackListListener {
        void onSuccess(AdEntity adEntity);
    }

    private OnBlackListListener mOnBlackListListener;

    public void setListener(OnBlackListListener listener) {
        mOnBlackListListener = listener;
    }

    /**
     * 请求黑名单的广告
     *
     * @param refresh true 下拉刷新 false 上拉加载更多
     */
    public void request(final Activity activity, List alData, boolean refresh) {
        if (alData == null || alData.isEmpty()) return;
        this.page = page;
        //缓存
        if (mAdItems == null) mAdItems = new ArrayList<>();
        if (mRemainAdConfigList == null) mRemainAdConfigList = new ArrayList<>();

        // Built once and reused; it reads mOnBlackListListener when a result arrives, so a
        // listener set after request still gets later results.
        if (mAdListener == null) {
            mAdListener = new AdListenerAdapter() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    if (mOnBlackListListener != null)
                        mOnBlackListListener.onSuccess(adEntity);
                }
            };
        }
        //广告配置
        List<AdEntity> adConfigEntityList = getAdConfigEntity(mAdItems.size() == 0 ? true : refresh);
        if (adConfigEntityList == null) return;
        //显示到列表中
        AdEntity adEntity = null;
        //寻找num的信息实体
        for (int i = 0; i < alData.size(); i++) {
            Object object = alData.get(i);
            if (object instanceof AdEntity) {
                adEntity = (AdEntity) object;
                adEntity.setPosition(i);
            }
        }

        //将 上一个广告对象|第一个对象 下面的位置计算出来
        Iterator<AdEntity> iterator = adConfigEntityList.iterator();
        while (iterator.hasNext()) {
            AdEntity configEntity = iterator.next();
            int idx = configEntity.getIdx();

            /**
             * idx 为下一个广告相对当前位置需要偏移的个数
             *
             */
            if (adEntity == null) {
                configEntity.setPosition(idx);
                // An idx equal to the list size is still inserted, as an append.
                if (idx > alData.size()) {
                    //list中不插广告
                    mRemainAdConfigList.add(configEntity);
                    iterator.remove();
                    continue;
                } else {
                    alData.add(idx, configEntity);
                }
            } else {
                //位置向后 +1 (自己占一格)
                int position = adEntity.getPosition() + idx + 1;
                configEntity.setPosition(position);
                if (position < alData.size()) {
                    alData.add(position, configEntity);
                } else {
                    //list中不插广告
                    mRemainAdConfigList.add(configEntity);
                    iterator.remove();
                }
            }
            // A config deferred in the else branch still becomes the anchor, so with non-negative
            // idx every config after it also lands past the end and is deferred.
            adEntity = configEntity;
        }

        // Only configs still in the iterator's list, the inserted ones, are loaded.
        requestNewAds(activity, adConfigEntityList, mAdListener);

    }

    /**
     * 获取需要插入的广告的偏移量  idx
     *
     * @param refresh 刷新数据
     */
    private List<AdEntity> getAdConfigEntity(boolean refresh) {
        List<AdEntity> configEntities;
        if (refresh) {
            mRemainAdConfigList.clear();
            configEntities = AdConfig.getInstance().requestBlackAd(refresh, mCountFirst);
        } else {
            //实际情况下，默认首次应该为4条
            if (mRemainAdConfigList == null || mRemainAdConfigList.isEmpty()) {
                configEntities = AdConfig.getInstance().requestBlackAd(refresh, mCountCommon);
            } else {
                int size = mRemainAdConfigList.size();
                configEntities = new ArrayList<>();
                if (size >= mCountCommon) {
                    for (int i = 0; i < mCountCommon; i++) {
                        configEntities.add(mRemainAdConfigList.remove(0));
                    }
                } else {
                    configEntities.add(mRemainAdConfigList.remove(0));
                }
            }
        }
        return configEntities;
    }

    /**
     * 请求广告对象
     *
     * @param configEntities adSSP 广告位信息
     */
    private void requestNewAds(final Activity activity, List<AdEntity> configEntities, final AdListener adListener) {
        if (configEntities == null || configEntities.isEmpty()) return;
        if (adListener == null) return;
        for (final AdEntity configEntity : configEntities) {
            final BlackListAdItem adItem = new BlackListAdItem(configEntity);
            adItem.show(activity, null, configEntity, adListener);
            mAdItems.add(adItem);
        }

    }

    /**
     * Items stay in mAdItems, so a request after destroy is not forced into a refresh.
     */
    public void destroy() {
        if (mAdItems != null)
            for (BlackListAdItem ad : mAdItems) {
                ad.destroy();
            }
    }
}
