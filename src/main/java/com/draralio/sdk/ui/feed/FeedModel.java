/*
 * Holds the data behind one channel's video feed and the network calls that change it. A load goes
 * requestFeed, then fetchFollowStates, which fills in each provider's follow flag when the user is
 * logged in, then applyLoadedData, which replaces or appends rows, splices in extra items from the
 * FeedConfig callback and tells the presenter which range changed. The list mixes MediaInfo rows
 * with extra items, so every lookup skips non-media rows. The flags loading and followRequesting
 * each let only one feed request and one follow request run at a time.
 */
package com.draralio.sdk.ui.feed;

import android.text.TextUtils;

import com.draralio.sdk.common.event.YLEventEngine;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.sdk.common.ui.mvp.YLModel;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.data.entity.CpIsFollowEntity;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.data.net.Path;
import com.draralio.sdk.data.net.Urls;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.event.EmptyEvent;
import com.draralio.sdk.ui.event.ProviderEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FeedModel extends YLModel<FeedPresenter> {
    Channel channel;
    /**
     * Shared row list: MediaInfo entries plus any extra items inserted by insertExtraItems, in
     * display order.
     */
    ArrayList dataList = new ArrayList();

    MediaInfo currentMedia;

    private boolean loading = false;

    /**
     * Index of the row being played; -1 means none is selected.
     */
    private int currentPosition = -1;
    /**
     * Highest non-negative position ever passed to setCurrentPosition; it only grows.
     */
    private int maxPosition = 0;

    /**
     * Extra items already fetched from the callback but not yet placed; what is left carries over
     * to the next append and is dropped on a replacing load.
     */
    private LinkedList pendingExtras = new LinkedList();

    /**
     * Load type 0 appends the result to the end of the list.
     */
    public void loadMore(){
        requestFeed(0);
    }

    /**
     * Load types 1 and 2 both replace the whole list in applyLoadedData; they differ only in the
     * load_type sent to the server.
     */
    public void loadLatest(){
        requestFeed(1);
    }

    public void reloadFeed(){
        requestFeed(2);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Recreates the list if it was nulled, so callers never get null.
     */
    protected ArrayList getDataList(){
        if (dataList == null){
            dataList = new ArrayList();
        }
        return dataList;
    }

    /**
     * Replacing loads report (true, 0, full size); appends report (false, old size, rows added
     * including extras), e.g. 10 rows plus 5 media and 1 extra gives onLoadFinished(false, 10, 6).
     */
    private void applyLoadedData(int type, List<MediaInfo> data){
        if (type == 2 || type == 1){
            getDataList().clear();
            pendingExtras.clear();
            getDataList().addAll(data);
            insertExtraItems();
            presenter.onLoadFinished(true, 0, getDataList().size());
        } else if (type == 0){
            int startNumber = getDataList().size();
            getDataList().addAll(data);
            insertExtraItems();
            presenter.onLoadFinished(false, startNumber, getDataList().size() - startNumber);
        }
    }

    private void requestFeed(final int type){
        // Without a channel there is no channel_id to send, so the call is logged and dropped.
        if (channel == null) {
            FSLogcat.e("YLFeedModel", "频道数据为空");
            return;
        }
        // A second request while one is in flight is ignored rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("load_type", String.valueOf(type));
        params.put("channel_id", channel.getId());

        requestData(Urls.getCommonUrl() + Path.VIDEO_FEED, params, new YLCallBack<MediaList>() {

            @Override
            public void onSuccess(MediaList mediaInfoList) {
                // The flag is cleared before the result is processed, so a new load may start
                // while follow states are still being fetched.
                loading = false;
                if (mediaInfoList != null && mediaInfoList.getData()!=null && mediaInfoList.getData().size() > 0) {
                    fetchFollowStates(type, mediaInfoList.getData());
                    ReporterEngine.instance().reportVideoFeed(0,
                            mediaInfoList.getData().size(), Path.VIDEO_FEED.getPath());
                } else {
                    // An empty page shows a toast but never calls onLoadFinished, so the list is
                    // left as it was.
                    presenter.showToast("没有更多数据了");
                    ReporterEngine.instance().reportVideoFeed(0,
                            0, Path.VIDEO_FEED.getPath());
                }
            }

            @Override
            public void onError(int code, String msg, String errMsg) {
                loading = false;
                presenter.updateView();
                // Code 204 gets its own fixed message; any other error shows the server's errMsg.
                presenter.showToast(code == 204 ? "你刷的太快了" : errMsg);
                ReporterEngine.instance().reportVideoFeed(0,
                        0, Path.VIDEO_FEED.getPath());
            }
        });
    }

    public void setCurrentPosition(int currentPosition) {
        // Positions at or past the list end are ignored entirely, leaving the current state
        // unchanged.
        if (currentPosition < dataList.size()) {
            this.currentPosition = currentPosition;
            if (currentPosition >= 0){
                if (maxPosition < currentPosition){
                    maxPosition = currentPosition;
                }
                // An extra item at the position has no video, so the presenter is told to switch
                // to null.
                if (dataList.get(currentPosition) instanceof MediaInfo) {
                    this.currentMedia = (MediaInfo) dataList.get(currentPosition);
                    presenter.switchPlayback(this.currentPosition, currentMedia);
                } else {
                    currentMedia = null;
                    presenter.switchPlayback(this.currentPosition, null);
                }
            } else {
                // A negative position still passes the media that was current, then clears it, so
                // the presenter can act on the media being left.
                presenter.switchPlayback(currentPosition, currentMedia);
                currentMedia = null;
            }
        }
    }

    /**
     * Set while a follow request is in flight; toggleFollow ignores taps until a callback clears
     * it.
     */
    boolean followRequesting = false;

    /**
     * Places extra items after every interval media rows, continuing the pattern from the last
     * extra already in the list.
     */
    private void insertExtraItems() {
        if (FeedConfig.getInstance().getExtraDataCallback() == null) {
            return;
        }
        int space = FeedConfig.getInstance().getExtraDataCallback().getInterval();
        if (space < 1){
            space = 1;
        }
        final ArrayList list = getDataList();
        int dataSize = list.size();
        if (dataSize == 0) {
            return;
        }
        // index of the last non-media item, or 0 when there is none
        int lastExtraIndex = dataSize - 1;
        while (lastExtraIndex >= 0 && list.get(lastExtraIndex) instanceof MediaInfo) {
            lastExtraIndex--;
        }
        if (lastExtraIndex < 0) {
            lastExtraIndex = 0;
        }

        // Gathers enough extras for the rows after the last extra, e.g. 20 rows from index 0 with
        // interval 4 needs 6; gathering stops early when the callback returns nothing.
        while (pendingExtras.size() < ((dataSize - lastExtraIndex) / space + 1)) {
            Collection extras = FeedConfig.getInstance().getExtraDataCallback().getData();
            if (extras.isEmpty()) {
                break;
            }
            pendingExtras.addAll(extras);
        }

        if (pendingExtras.size() < 1) {
            return;
        }

        // After an existing extra the next goes interval rows later, e.g. last extra at 7 with
        // interval 4 gives 12, then 17, keeping 4 media rows between extras.
        int startPosition = lastExtraIndex + space +1;
        if (lastExtraIndex == 0){
            startPosition = FeedConfig.getInstance().getExtraDataCallback().getStartIndex();
        }
        // The bound is re-read each pass because every insert makes the list one longer.
        for (int i = startPosition; i < list.size(); i = i+space+1) {
            list.add(i, pendingExtras.remove(0));
        }
    }

    /**
     * Copies the like flag and count onto the first media row with the same video id whose like
     * flag differs; returns its index, or -1 when none differs.
     */
    public int updateLikeState(MediaInfo mediaInfo){
        String id = mediaInfo.getVideo_id();
        List list = getDataList();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof MediaInfo)){
                continue;
            }
            MediaInfo media = (MediaInfo)o;
            if (mediaInfo.isLike() != media.isLike() && TextUtils.equals(id, media.getVideo_id())){
                media.setIsLike(mediaInfo.getIsLike());
                media.setLike_num(mediaInfo.getLike_num());
                return i;
            }
        }
        return -1;
    }

    // 网络请求
    public void requestLike(MediaInfo mediaInfo) {
        if (!YLUser.getInstance().isLogin()){
            return;
        }
        IYLDataRequest.REQUEST.likeVideo(mediaInfo.getVideo_id(), mediaInfo.getIsLike(), new YLCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity responseWrapper) {

            }

            @Override
            public void onError(int code, String msg, String detail) {

            }
        });
    }

    /**
     * Applies a provider's follow flag to the first row by that provider; if that row already
     * matches it returns -1 without looking further, since nothing changed.
     */
    public int updateFollowState(Provider provider){
        String id = provider.getId();
        List list = getDataList();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (!(o instanceof MediaInfo)){
                continue;
            }
            MediaInfo media = (MediaInfo)o;
            if (media.getProvider() == null){
                continue;
            }
            if (TextUtils.equals(id, media.getProvider().getId())){
                if (media.getProvider().isFollowd() == provider.isFollowd()){
                    return -1;
                }
                media.getProvider().setFollowd(provider.isFollowd());
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates the UI before the server answers: the flipped provider is broadcast and the row
     * redrawn, and the error callback posts another flip to undo it.
     */
    void toggleFollow(final int position, MediaInfo mediaInfo){
        if (mediaInfo == null || mediaInfo.getProvider() == null || TextUtils.isEmpty(mediaInfo.getProvider().getId())){
            return;
        }
        if (followRequesting){
            return;
        }
        followRequesting = true;
        final Provider provider = mediaInfo.getProvider();
        // Sends the state before the toggle, 1 when the provider is currently followed.
        int follow = provider.isFollowd() ? 1 : 0;
        Provider updatedProvider = provider.updateProvider(provider, !provider.isFollowd());
        YLEventEngine.getDefault().post(new ProviderEvent(updatedProvider));
        YLEventEngine.getDefault().post(new EmptyEvent());
        presenter.updateFollowState(position, true);
        IYLDataRequest.REQUEST.followCp(provider.getId(), follow, new YLCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity responseWrapper) {
                followRequesting = false;
            }

            @Override
            public void onError(int code, String msg, String detail) {
                followRequesting = false;
                // The undo state is read from provider at the time of failure, after the
                // optimistic update.
                Provider revertedProvider = provider.updateProvider(provider, !provider.isFollowd());
                YLEventEngine.getDefault().post(new ProviderEvent(revertedProvider));
                YLEventEngine.getDefault().post(new EmptyEvent());
                presenter.updateFollowState(position, false);
            }
        });
    }

    /**
     * Every path ends in applyLoadedData, so a load finishes even when the follow lookup is
     * skipped or fails.
     */
    public void fetchFollowStates(final int type, final List<MediaInfo> list) {
        if (!YLUser.getInstance().isLogin() || list == null || list.isEmpty()) {
            applyLoadedData(type, list);
            return;
        }
        // Ids are joined one slot per item, with an empty slot for an item without a provider,
        // e.g. "a,,b", so the i-th answer lines up with the i-th item.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            MediaInfo media = list.get(i);
            if (media.getProvider()!=null) {
                ids.append(media.getProvider().getId());
            }
            if (i != list.size()-1){
                ids.append(",");
            }
        }
        IYLDataRequest.REQUEST.isFollowCp(ids.toString(), new YLCallBack<CpIsFollowEntity>() {
            @Override
            public void onSuccess(CpIsFollowEntity cpIsFollowEntity) {
                if (cpIsFollowEntity.getData().cp.size() > 0){
                    for (int i = 0; i < list.size(); i++){
                        MediaInfo mediaInfo = list.get(i);
                        if (mediaInfo.getProvider() != null){
                            // Answers are matched by index; items beyond the answer's length keep
                            // their current flag, and islike == 1 means followed.
                            if (i < cpIsFollowEntity.getData().cp.size()){
                                mediaInfo.getProvider().setFollowd(cpIsFollowEntity.getData().cp.get(i).islike==1);
                            }
                        }
                    }
                }
                applyLoadedData(type, list);
            }

            @Override
            public void onError(int code, String msg, String detail) {
                applyLoadedData(type, list);
            }
        });
    }
}
