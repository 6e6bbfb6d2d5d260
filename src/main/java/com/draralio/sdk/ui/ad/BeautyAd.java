/*
 * Requests a batch of feed ads for a channel and places them in a caller's content list. request
 * picks configs: four on a first call, then leftovers two at a time, or a fresh set of two when
 * none are left. It starts one BeautyAdItem per config and keeps that config's entity as a
 * placeholder, and each load success replaces the placeholder at its index and reports the whole
 * list. checkAdd later splices loaded entities into the caller's list and keeps those that fall
 * outside it for the next request. Both entity lists are static, so all instances share them.
 */
package com.draralio.sdk.ui.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 装备广告管理类
 */
public class BeautyAd {
    private static final String TAG = "BeautyAd";

    public interface OnBeautyListener {
        void onSuccess(List<AdEntity> adList);
    }

    private List<BeautyAdItem> mChildItems;
    private static List<AdEntity> mRequestAdList;
    /**
     * Entities that fell outside the caller's list, reused before new configs are asked for.
     */
    private static List<AdEntity> mRemainAdConfigList;
    private String mChannelId;
    private AdListener mAdListener;
    private OnBeautyListener mOnBeautyListener;
    private final int mCountFirst = 4;
    private final int mCountCommon = 2;

    public void setListener(OnBeautyListener listener) {
        mOnBeautyListener = listener;
    }

    public void request(Activity activity, String channelId, boolean isFirst) {
        mChannelId = channelId;
        if (mChildItems == null) {
            mChildItems = new ArrayList<>();
        }
        if (mRemainAdConfigList == null) {
            mRemainAdConfigList = new ArrayList<>();
        }
        if (mRequestAdList == null) {
            mRequestAdList = new ArrayList<>();
        }
        // A first request starts over: both shared lists are emptied before four new configs are
        // fetched.
        if (isFirst) {
            mRequestAdList.clear();
            mRemainAdConfigList.clear();
        }

        List<AdEntity> adConfigList = getAdConfigEntity(channelId, isFirst);

        // Built once per instance and reused. The entity's index is used as a position in the
        // shared list, so a result replaces its placeholder only when that position exists, and is
        // dropped otherwise.
        if (mAdListener == null) {
            mAdListener = new AdListenerAdapter() {
                @Override
                public void onSuccess(AdEntity entity) {
                    int index = entity.getIndex();
                    if (index >= 0 && index < mRequestAdList.size()) {
                        mRequestAdList.set(index, entity);
                        if (mOnBeautyListener != null) {
                            mOnBeautyListener.onSuccess(mRequestAdList);
                        }
                    }
                }
            };
        }
        requestNewAds(activity, adConfigList, mAdListener);
    }

    private List<AdEntity> getAdConfigEntity(String channelId, boolean isFirst) {
        List<AdEntity> adConfigList;
        if (isFirst) {
            adConfigList = AdConfig.getInstance().requestLittleAd(isFirst, mCountFirst);
        } else {
            //取剩余未请求的广告 没有的时候再更新配置
            Collections.sort(mRemainAdConfigList, new Comparator<AdEntity>() {
                @Override
                public int compare(AdEntity o1, AdEntity o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });
            if (mRemainAdConfigList == null || mRemainAdConfigList.isEmpty()) {
                adConfigList = AdConfig.getInstance().requestLittleAd(isFirst, mCountCommon);
            } else {
                // Leftovers were sorted by index so the lowest go first. For example, leftovers 7,
                // 5, 9 give 5 and 7 now and keep 9; a single leftover is taken alone.
                int size = mRemainAdConfigList.size();
                adConfigList = new ArrayList<>();
                if (size >= mCountCommon) {
                    for (int i = 0; i < mCountCommon; i++) {
                        adConfigList.add(mRemainAdConfigList.remove(0));
                    }
                } else {
                    adConfigList.add(mRemainAdConfigList.remove(0));
                }
            }
        }
        return adConfigList;
    }

    private void requestNewAds(Activity activity, List<AdEntity> showList, AdListener adListener) {
        if (null == showList || showList.isEmpty()) {
            return;
        }
        if (adListener == null) {
            return;
        }
        for (AdEntity entity : showList) {
            BeautyAdItem beautyAdItem = new BeautyAdItem(entity);
            beautyAdItem.setChannel(mChannelId);
            beautyAdItem.show(activity,null, entity, adListener);
            // An entity whose index is already in the shared list is not added again, but its item
            // is still started.
            addToList(entity, mRequestAdList);
            mChildItems.add(beautyAdItem);
        }
    }

    private static void addToList(AdEntity entity, List<AdEntity> mAdList) {
        boolean isExist = false;
        for (AdEntity adEntity : mAdList) {
            if (adEntity.getIndex() == entity.getIndex()) {
                isExist = true;
            }
        }
        if (!isExist) {
            mAdList.add(entity);
        }
    }

    public void destroy() {
        if (null != mChildItems) {
            for (BeautyAdItem item : mChildItems) {
                item.destroy();
            }
        }
        if (mRequestAdList != null) {
            mRequestAdList.clear();
        }

    }

    /**
     * @return 返回广告在新的list中的下标
     */
    public static synchronized int checkAdd(List list) {
        // Walks the shared list, adding each entity's idx to a running position. With idx 3 and 2
        // and a list of 10 non-ad items, loaded entities go in at 3, then at 3+1+2=6. A slot
        // already holding an AdEntity is skipped, an unloaded entity leaves the position
        // unchanged, and an out-of-range position sends the entity to the leftovers. Returns the
        // last insert position, or -1 if nothing was inserted.
        int adIndex = -1;
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (mRequestAdList == null) {
            return 0;
        }
        int index = 0;
        for (AdEntity entity : mRequestAdList) {
            index += entity.getIdx();
            if (index < 0 || index >= list.size()) {
                addToList(entity, mRemainAdConfigList);
                continue;
            }
            if (list.get(index) instanceof AdEntity) {
                index++;
                continue;
            }
            if (entity.isSuccess()) {
                adIndex = index;
                list.add(index, entity);
                entity.setAdded(true);
                index++;
            }
        }
        return adIndex;
    }
}
