/*
 * Mixes feed ads into a news channel's list. request anchors on the last AdEntity already in the
 * list and fetches configs for the channel through getAdConfigEntity. It inserts each config idx
 * rows after the previous ad and parks those that fall past the end in mRemainAdConfigList.
 * requestNewAds turns each inserted config into a FeedAdItem tagged with the channel, logs it
 * through AdReport and keeps it in mFeedItems for destroy. Results reach OnFeedListener through
 * the shared mAdListener.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FeedAd {

    private static final String TAG = "FeedAd";

    public interface OnFeedListener {
        void onSuccess(AdEntity adEntity);
    }

    private final int mCountFirst = 4;
    private final int mCountCommon = 2;
    /**
     * Replaced on every request; mRemainAdConfigList is not split by channel, so a load-more call
     * for a new channel can reuse configs fetched for the previous one.
     */
    private String mChannelId;
    private AdListener mAdListener;
    private List<FeedAdItem> mFeedItems;//缓存请求到的广告
    private List<AdEntity> mRemainAdConfigList;//缓存多余的配置
    private OnFeedListener mOnFeedListener;

    public void setListener(OnFeedListener listener) {
        mOnFeedListener = listener;
    }

    /**
     * 请求信息流广告
     *
     * @param refresh true 下拉刷新 false 上拉加载更多
     */
    public void request(final Activity activity, final String channelId, List alData, boolean refresh) {
        if (alData == null || alData.isEmpty()) return;
        mChannelId = channelId;
        //缓存
        if (mFeedItems == null) mFeedItems = new ArrayList<>();
        if (mRemainAdConfigList == null) mRemainAdConfigList = new ArrayList<>();

        // Created once; onAdPresent is overridden to do nothing, so only onSuccess reaches
        // OnFeedListener, which is looked up when it fires.
        if (mAdListener == null) {
            mAdListener = new AdListenerAdapter() {
                @Override
                public void onSuccess(AdEntity adEntity) {
                    if (mOnFeedListener != null)
                        mOnFeedListener.onSuccess(adEntity);
                }

                @Override
                public void onAdPresent(AdEntity adEntity, View adView) {
                }
            };
        }
        //广告配置
        List<AdEntity> adConfigEntityList = getAdConfigEntity(channelId, refresh);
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
                // A position equal to the size is deferred here; a deferred config still serves as
                // the next anchor.
                if (position < alData.size()) {
                    alData.add(position, configEntity);
                } else {
                    //list中不插广告
                    mRemainAdConfigList.add(configEntity);
                    iterator.remove();
                }
            }
            adEntity = configEntity;
        }
        requestNewAds(activity, adConfigEntityList, mAdListener);

    }

    /**
     * 获取需要插入的广告的偏移量  idx
     *
     * @param channelId 新闻频道
     * @param refresh   刷新数据
     */
    private List<AdEntity> getAdConfigEntity(String channelId, boolean refresh) {
        List<AdEntity> configEntities;
        if (refresh) {
            mRemainAdConfigList.clear();
            configEntities = AdConfig.getInstance().requestFeedAd(channelId, refresh, mCountFirst);
        } else {
            // Sorts ascending by getIndex, so the lowest-index remaining configs are used first.
            Collections.sort(mRemainAdConfigList, new Comparator<AdEntity>() {
                @Override
                public int compare(AdEntity o1, AdEntity o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });

            //实际情况下，默认首次应该为4条
            if (mRemainAdConfigList == null || mRemainAdConfigList.isEmpty()) {
                configEntities = AdConfig.getInstance().requestFeedAd(channelId, refresh, mCountCommon);
            } else {
                int size = mRemainAdConfigList.size();
                configEntities = new ArrayList<>();
                // Takes two when at least two wait, otherwise the single one; with three waiting,
                // one is left for the following call.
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
            final FeedAdItem adItem = new FeedAdItem(configEntity);
            adItem.setChannel(mChannelId);
            adItem.show(activity, null, configEntity, adListener);
            AdReport.log("channelID:" + mChannelId + "  pid:" + configEntity.getAdSlotId());
            mFeedItems.add(adItem);
        }
    }

    /**
     * Items are destroyed but stay in mFeedItems.
     */
    public void destroy() {
        if (mFeedItems != null) {
            for (FeedAdItem ad : mFeedItems) {
                ad.destroy();
            }
        }
    }

}
