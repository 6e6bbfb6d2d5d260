/*
 * Drives the little-video page. It reads LittlePageConfig from the fragment, picks a loader by
 * littleType, and owns the media list the fragment's adapter shows. The loading flag lets only one
 * request run at a time. Results either append to the list (load type 0) or replace it and restart
 * at item 0 through the fragment's showList. The fragment reports each settled page to
 * onPageSelected, which tracks currentPosition, tells the loader the swipe direction and
 * prefetches near the end until updateAlbumState marks the tail as ended.
 */
package com.draralio.sdk.ui.little;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.draralio.sdk.common.ui.mvp.YLPresenter;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.ui.album.AlbumViewModel;
import com.draralio.sdk.ui.little.loader.CpVideosLoader;
import com.draralio.sdk.ui.little.loader.FollowVideoLoader;
import com.draralio.sdk.ui.little.loader.UgcFeedLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频页 presenter: 按页面类型选数据来源(loader), 持有视频列表和当前播放位置
 */
public class LittleVideoPresenter extends YLPresenter<YLLittleVideoFragment, LittleVideoModel> {
    private static final String TAG = "YL_LITTLE";

    /**
     * The same object as the fragment's page config. It is passed to every loadData call, so
     * loaders see and may change its paging state.
     */
    LittlePageConfig config;
    private final List<MediaInfo> mediaList = new ArrayList<>();
    /**
     * -1 means nothing is selected yet, so the first onPageSelected(0) is always handled and
     * counts as a forward move.
     */
    private int currentPosition = -1;
    /**
     * True while a request is in flight. load ignores new calls until a callback clears it.
     */
    private boolean loading = false;
    /**
     * Only STATE_END blocks loadMore; any other value lets it run.
     */
    private int albumTailState = AlbumViewModel.STATE_MORE;

    /**
     * Must run before initData. It copies any passed-in list into mediaList and creates the model,
     * and both initData and load depend on these.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        config = ui.get().getPageConfig();
        if (config.mediaList != null) {
            mediaList.addAll(config.mediaList);
        }
        model = createLoader(config.littleType);
        model.setPresenter(this);
    }

    /**
     * 外部列表(KS)和小视频频道取小视频流, 作者页取作者视频, 关注取关注的作者的视频
     */
    private LittleVideoModel createLoader(YLLittleType type) {
        switch (type) {
            case CP:
                return new CpVideosLoader();
            case FOLLOW:
                return new FollowVideoLoader();
            default:
                return new UgcFeedLoader();
        }
    }

    /**
     * With no passed-in list this does a first load (type 2). Otherwise it starts at the item
     * whose id equals nowVideoId and falls back to 0 when nothing matches. For ids [a, b, c] and
     * nowVideoId b, start is 1.
     */
    @Override
    protected void initData() {
        super.initData();
        if (mediaList.isEmpty()) {
            load(2);
        } else {
            int position = 0;
            for (int i = 0; i < mediaList.size(); i++) {
                if (TextUtils.equals(config.nowVideoId, mediaList.get(i).getVideo_id())) {
                    position = i;
                    break;
                }
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final int start = position;
            doUITask(new Runnable() {
                @Override
                public void run() {
                    ui.get().showList(start);
                }
            });
        }
    }

    public FragmentActivity getHostActivity() {
        return ui.get() == null ? null : ui.get().getActivity();
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public void loadMore() {
        // After updateAlbumState has set the tail to STATE_END, no more pages are requested.
        if (albumTailState == AlbumViewModel.STATE_END) {
            return;
        }
        load(0);
    }

    public void refresh() {
        load(1);
    }

    /**
     * loadType 0 接在列表后面; 1、2 换掉整个列表并从第一条播放
     */
    private void load(final int loadType) {
        // A second load while one is running is dropped, not queued. For example, a refresh during
        // loadMore does nothing.
        if (loading) {
            return;
        }
        loading = true;
        model.loadData(loadType, new YLCallBack<MediaList>() {
            @Override
            public void onSuccess(MediaList data) {
                loading = false;
                // A null response, or a response with a null data list, is treated as an empty
                // page.
                final List<MediaInfo> list = data == null || data.getData() == null ? new ArrayList<MediaInfo>() : data.getData();
                // Each list change and the matching adapter notification happen together in this
                // task.
                doUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (loadType == 0) {
                            int start = mediaList.size();
                            mediaList.addAll(list);
                            // scroll is false, so the page stays on the current item. An empty
                            // page inserts nothing, and notifyItemsInserted skips a count of 0.
                            notifyItemsInserted(false, start, list.size());
                            if (list.isEmpty()) {
                                showToast("没有更多视频了");
                            }
                        } else {
                            mediaList.clear();
                            mediaList.addAll(list);
                            // Reset so that the fragment's playAt(0) after showList counts as a
                            // new selection and the loader is notified of it.
                            currentPosition = -1;
                            ui.get().showList(0);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg, String detailMsg) {
                // Clearing the flag here lets the next scroll or refresh try again.
                loading = false;
                FSLogcat.e(TAG, "load error " + code + " " + detailMsg);
                // Shows detailMsg when it has text, otherwise a generic network message.
                showToast(TextUtils.isEmpty(detailMsg) ? "网络错误，请稍后重试" : detailMsg);
            }
        }, config);
    }

    /**
     * 翻到 position 这一条: 记下并通知数据来源; 剩下不到 3 条时加载下一页
     */
    void onPageSelected(int position) {
        // Ignores positions out of range and repeats of the current position, so repeated idle
        // events on the same page do nothing.
        if (position < 0 || position >= mediaList.size() || position == currentPosition) {
            return;
        }
        // last is null on the first selection, or when the old index no longer fits the list.
        MediaInfo last = currentPosition >= 0 && currentPosition < mediaList.size() ? mediaList.get(currentPosition) : null;
        // Moving from 5 to 4 gives -1; moving from -1 to 0 gives 1.
        int direction = position > currentPosition ? 1 : -1;
        currentPosition = position;
        model.onMediaSwitched(direction, mediaList.get(position), last);
        // Prefetch threshold: with 10 items, reaching position 7 leaves 3 and triggers loadMore;
        // position 6 leaves 4 and does not.
        if (mediaList.size() - position <= 3) {
            loadMore();
        }
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    public void notifyItemsInserted(boolean scroll, int start, int count) {
        // Does nothing once the fragment is gone or when no items were added.
        if (ui.get() != null && count > 0) {
            ui.get().notifyItemsInserted(start, count, scroll);
        }
    }

    /**
     * 合集两端的加载状态; 合集尾部到头后不再加载下一页
     */
    public void updateAlbumState(int headState, int tailState) {
        // Only the tail state is kept, because it is the one loadMore checks.
        albumTailState = tailState;
    }

    /**
     * 当前视频换了: 刷新它所在的条目
     */
    public void updateCurrentMedia(MediaInfo mediaInfo) {
        // Finds the item with indexOf, so the first list element equal to mediaInfo is refreshed.
        // Nothing happens if the item is not in the list.
        final int position = mediaList.indexOf(mediaInfo);
        if (position >= 0 && ui.get() != null) {
            ui.get().notifyItemChanged(position);
        }
    }
}
