/*
 * Holds the provider detail screen's data and makes its network requests: provider info, the
 * follow state, paged video lists and follow toggling. Results change shared fields (provider,
 * mediaList, page, hasMore) and go to CpDetailPresenter, which updates the fragment. loadCpInfo
 * chains into checkFollow once it has merged fresh and cached provider values. Follow changes are
 * posted as events before the request finishes and are flipped again if it fails.
 */
package com.draralio.sdk.ui.cp.detail;

import android.text.TextUtils;

import com.draralio.sdk.common.event.YLEventEngine;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.sdk.common.ui.mvp.YLModel;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.data.entity.CpInfo;
import com.draralio.sdk.data.entity.CpIsFollowEntity;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.ui.event.EmptyEvent;
import com.draralio.sdk.ui.event.ProviderEvent;

import java.util.ArrayList;
import java.util.List;

public class CpDetailModel extends YLModel<CpDetailPresenter> {
    int videoType;
    Provider provider;
    /**
     * Set while a page request is in flight, so loadVideos ignores overlapping calls.
     */
    boolean loading;
    List<MediaInfo> mediaList = new ArrayList<>();
    /**
     * The next page to request, starting at 1; it goes up only after a successful response.
     */
    int page = 1;
    /**
     * True when the last page came back full (20 items), which suggests another page exists.
     */
    boolean hasMore;

    /**
     * Recreates the list when it is null so updateLikeState can always iterate it.
     */
    private List<MediaInfo> getMediaList() {
        if(mediaList == null){
            mediaList = new ArrayList<>();
        }
        return mediaList;
    }

    /**
     * Only logged-in users with a provider set are checked. A successful reply sets the followed
     * flag from the first cp entry (islike == 1), caches the provider and shows it; errors are
     * ignored.
     */
    void checkFollow(){
        if (!YLUser.getInstance().isLogin()) return;
        if(provider == null){
            return;
        }
        IYLDataRequest.REQUEST.isFollowCp(provider.getId(), new YLCallBack<CpIsFollowEntity>() {
            @Override
            public void onSuccess(CpIsFollowEntity cpIsFollowEntity) {
                if (cpIsFollowEntity.isOk() && cpIsFollowEntity.getData().cp.size() > 0) {
                    provider.setFollowd(cpIsFollowEntity.getData().cp.get(0).islike == 1);
                    MemoryCache.getInstance().put(provider.getId(), provider);
                    presenter.showProvider(provider);
                }
            }

            @Override
            public void onError(int errorCode, String error, String msg) {

            }
        });
    }

    void loadCpInfo() {
        if(provider == null){
            return;
        }
        // Copies each profile field from the reply into the existing provider object instead of
        // replacing it, so holders of that reference see the new values.
        IYLDataRequest.REQUEST.cpInfo(provider.getId(), videoType, new YLCallBack<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                if (cpInfo.getData() != null) {
                    if(provider != null){
                        provider.setAvatar(cpInfo.getData().getAvatar());
                        provider.setName(cpInfo.getData().getName());
                        provider.setFans(cpInfo.getData().getFans());
                        provider.setVideos(cpInfo.getData().getVideos());
                        provider.setAword(cpInfo.getData().getAword());
                        provider.setType(cpInfo.getData().getType());
                        provider.setLikeNum(cpInfo.getData().getLikeNum());
                        provider.setFollowNum(cpInfo.getData().getFollowNum());

                        // Cached values take precedence where they look meaningful: the followed
                        // flag always, and counts only when positive (fans only above 1).
                        Provider cacheProvider = MemoryCache.getInstance().get(provider.getId(), Provider.class);
                        if(cacheProvider != null){
                            provider.setFollowd(cacheProvider.isFollowd());
                            // Example: the server says 0 fans and the cache holds 5, so 5 is kept;
                            // a cached 1 is ignored in favour of the server's value.
                            if(cacheProvider.getFans() > 1){
                                provider.setFans(cacheProvider.getFans());
                            }
                            if(cacheProvider.getFollowNum() > 0){
                                provider.setFollowNum(cacheProvider.getFollowNum());
                            }
                            if(cacheProvider.getLikeNum() > 0){
                                provider.setLikeNum(cacheProvider.getLikeNum());
                            }
                            if(cacheProvider.getVideos() > 0){
                                provider.setVideos(cacheProvider.getVideos());
                            }
                        }
                        // A followed provider shows at least 1 fan, so following never displays a
                        // zero count.
                        if(provider.isFollowd() && provider.getFans() < 1){
                            provider.setFans(1);
                        }

                        MemoryCache.getInstance().put(provider.getId(), provider);
                        presenter.showProvider(provider);
                        // The server's follow state is checked after the cached one is applied, so
                        // it can override it.
                        checkFollow();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error, String msg) {
            }
        });
    }

    /**
     * Requests pages of 20 videos. Overlapping calls are dropped while one is in flight.
     */
    void loadVideos() {
        if (loading) return;
        loading = true;
        // A first-page load clears hasMore until the reply shows whether the page was full.
        if (page == 1) hasMore = false;
        IYLDataRequest.REQUEST.cpVideos(provider.getId(), videoType, page, 20, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList mediaList) {
                loading = false;
                if (mediaList == null || mediaList.getData() == null) return;
                // Example: 20 items sets hasMore true; 7 items sets it false and ends paging.
                hasMore = mediaList.getData().size() >= 20;
                if (page == 1 && mediaList.getData().size() > 0) {
                    // The first video of page 1 also goes to the presenter, separately from the
                    // list insertion.
                    presenter.addMediaItem(mediaList.getData().get(0));
                }
                page++;
                // Adds one for the header. With 20 items already held and 20 new ones, start is 21
                // and the count is 20.
                int start = CpDetailModel.this.mediaList.size() + 1;
                CpDetailModel.this.mediaList.addAll(mediaList.getData());
                presenter.onItemsInserted(start, mediaList.getData().size());
            }

            @Override
            public void onError(int code, String msg, String errorData) {
                // page is unchanged, so the next loadVideos call asks for the same page again.
                loading = false;
                presenter.showNetworkError(errorData);
            }
        });
    }

    /**
     * Optimistic toggle: listeners, including the fragment's onFollowChanged, get the flipped
     * provider before the request is sent.
     */
    void toggleFollow(final Provider provider) {
        // The request sends the state from before the toggle, 1 if it was followed and 0 if not.
        int pre = provider.isFollowd() ? 1 : 0;
        final Provider taget = provider.updateProvider(provider, !provider.isFollowd());
        YLEventEngine.getDefault().post(new ProviderEvent(taget));
        YLEventEngine.getDefault().post(new EmptyEvent());
        IYLDataRequest.REQUEST.followCp(provider.getId(), pre, new YLCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity config) {}

            @Override
            public void onError(int code, String msg, String errorData) {
                // On failure the followed flag is flipped again from the provider's current state,
                // and the result is posted with the same two events.
                Provider target1 = provider.updateProvider(provider, !provider.isFollowd());
                YLEventEngine.getDefault().post(new ProviderEvent(target1));
                YLEventEngine.getDefault().post(new EmptyEvent());
            }

        });
    }

    /**
     * 更新列表数据MediaList中的点赞信息
     * @param mediaInfo 更新后的需要刷新状态的MediaInfo
     * @return 需要刷新状态的条目索引、未更新则返回-1
     */
    int updateLikeState(MediaInfo mediaInfo){
        // Finds the first entry with the same video id, copies its like flag and like count, and
        // returns its list index. The caller adds 1 to get the adapter position; -1 means no
        // match.
        String targetId = mediaInfo.getVideo_id();
        List<MediaInfo> mediaInfoList = getMediaList();
        for (int i=0; i<mediaInfoList.size(); i++){
            if(TextUtils.equals(targetId, mediaInfoList.get(i).getVideo_id())){
                mediaInfoList.get(i).setIsLike(mediaInfo.getIsLike());
                mediaInfoList.get(i).setLike_num(mediaInfo.getLike_num());
                return i;
            }
        }
        return -1;
    }
}
