/*
 * Drives the feed fragment from FeedModel: it loads data when the fragment is shown, turns load
 * results into adapter notifications, and handles clicks on card controls. Click handling goes
 * model first, then UI. Like and follow actions update model or item state, and onLikeEvent and
 * onProviderEvent reflect outside changes. The item's adapter position is then refreshed with a
 * payload id that FeedMediaViewHolder reads. Most UI work runs through doUITask and re-checks the
 * position against the current data list, since the list can change before the task runs. Config
 * callbacks from FeedConfig can take over likes, follows and comments before the default handling
 * runs.
 */
package com.draralio.sdk.ui.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draralio.sdk.common.event.YLEventEngine;
import com.draralio.sdk.common.ui.mvp.YLPresenter;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.MemoryCache;
import com.draralio.sdk.data.entity.Channel;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.reprotlib.body.UserEvent;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.comment.add.CommentAddEvent;
import com.draralio.sdk.ui.commentlist.dialog.CommentDialog;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.PlayerConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.event.ProviderEvent;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.List;

public class FeedPresenter extends YLPresenter<YLFeedFragment, FeedModel> {

    @Override
    protected void initData() {
        super.initData();
        // The loading view is shown even if loading is deferred. Data loads now only when the
        // fragment is visible, otherwise later through loadIfEmpty.
        ui.get().showLoading(LoadingView.Type.LOADING);
        if (ui.get().isShow())
            loadIfEmpty();
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The channel comes from the "category" serializable argument; without arguments the
        // model's channel is left unchanged.
        Bundle bundle = ui.get().getArguments();
        if (bundle != null) {
            model.channel = (Channel) bundle.getSerializable("category");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadMore() {
        model.loadMore();
    }

    /**
     * Reloads only when there is no data, so repeated visibility changes do not refetch a loaded
     * feed.
     */
    public void loadIfEmpty() {
        if (model.dataList == null || model.dataList.isEmpty())
            model.reloadFeed();
    }

    public void playAt(final int position) {
        model.setCurrentPosition(position);
    }

    /**
     * A negative position means stop playback for the given item instead of starting it.
     */
    public void switchPlayback(final int position, final MediaInfo info) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position < 0) {
                    ui.get().playerEngine.checkStop(info);
                    return;
                }
                ui.get().playVideoAt(position, info);
            }
        });
    }

    public List<Object> getDataList() {
        return model.getDataList();
    }

    public void refresh() {
        loadMore();
    }

    public void updateView() {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().stopRefresh();
            }
        });
    }

    protected void release() {
        if (model != null) {
            model.loadLatest();
        }
    }

    private void onAvatarClick(View view, MediaInfo info) {
        if (FeedConfig.getInstance().getOnAvatarClickListener() != null) {
            FeedConfig.getInstance().getOnAvatarClickListener().onAvatarClick();
        }
        com.draralio.tech.provider.net.entity.CpListEntity.Cp cp = new com.draralio.tech.provider.net.entity.CpListEntity.Cp();
        cp.setCp_id(info.getProvider().getId());
        cp.setCp_name(info.getProvider().getName());
        cp.setCp_head(info.getProvider().getAvatar());
        com.draralio.tech.app.activity.CpDetailActivity.start(view.getContext(), cp);
        ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_CP,
                info.getProvider().getId(), info.getVideo_id(), 0);
    }

    private void onShareClick(View view, MediaInfo info) {
        if (info != null && info.getProvider() != null) {
            ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_SHARE,
                    info.getProvider().getId(), info.getVideo_id(), 0);
        }
        FeedConfig.getInstance().onShare(view.getContext(), info);
    }

    /**
     * A refresh replaces the whole list and redraws it fully. A paged load inserts only the new
     * range from start through count items.
     */
    public void onLoadFinished(final boolean refresh, final int start, final int count) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                // The hint message depends on the sensitive flag; both variants are formatted with
                // the number 8.
                if (refresh && FSDevice.isHintEnable()) {
                    String text = FSDevice.isSensitiveEnable()
                            ? "为你精心挑选了%s条内容" : "更新%s条热门内容";
                    showToast(String.format(text, 8));
                }
                ui.get().stopRefresh();
                ui.get().showLoading(LoadingView.Type.DISMISS);
                if (refresh) {
                    ui.get().multiAdapter.notifyDataSetChange();
                    // Posting to the list runs after the data-set change has been handled, so the
                    // stop and optional first-item play act on the new rows.
                    ui.get().recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ui.get().playerEngine != null)
                                ui.get().playerEngine.stop();
                            /* 播放样式为 1 且开启自动播放时 播放首条 */
                            if (FeedConfig.getInstance().getPlayerStyle() == 1 &&
                                    FeedConfig.getInstance().getFeedPlayAuto()) {
                                playAt(0);
                            }
                        }
                    });
                } else
                    ui.get().multiAdapter.notifyItemRangeInsert(start, count);
            }
        });
    }

    /**
     * Returns true when the click was handled. A header click for an item without a provider id
     * falls through as unhandled.
     */
    public boolean onItemClick(View view, final int position, final MediaInfo info) {
        if (view.getId() == R.id.layout_cp_header) {
            if (info.getProvider() == null || TextUtils.isEmpty(info.getProvider().getId())) {
                return false;
            }
            onAvatarClick(view, info);
            return true;
        } else if (view.getId() == R.id.rl_like) {
            onLikeClick(position, info);
            return true;
        } else if (view.getId() == R.id.rl_share) {
            onShareClick(view, info);
            return true;
        } else if (view.getId() == R.id.rl_comment) {
            onCommentClick(view, info);
            return true;
        } else if (view.getId() == R.id.yl_feed_follow) {
            onFollowClick(position, info);
            return true;
        } else if (view.getId() == R.id.tv_media_title) {
            FeedConfig.jump(view.getContext(), info);
            return true;
        }
        return false;
    }

    public MediaInfo getCurrentMedia() {
        return model.currentMedia;
    }

    /**
     * The like callback gets the target state (true when the item is not yet liked) and can
     * consume the click by returning true.
     */
    private void onLikeClick(final int position, final MediaInfo info) {
        /* LIKE CALLBACK */
        if (FeedConfig.getInstance().getLikeCallback() != null &&
                FeedConfig.getInstance().getLikeCallback().onLike(info.getVideo_id(), info.getIsLike() == 0)) {
            return;
        }
        // The request is made before the local flip, with the item still in its pre-click state.
        // The count then changes optimistically; example: liked with 10 likes becomes unliked with
        // 9.
        model.requestLike(info);
        if (info.isLike()) {
            info.setIsLike(0);
            info.setLike_num(info.getLike_num() - 1);
        } else {
            info.setIsLike(1);
            info.setLike_num(info.getLike_num() + 1);
        }
        // Caching the updated item by video id and posting it as a MediaInfoHolder lets other
        // screens pick up the new like state.
        MemoryCache.getInstance().put(info.getVideo_id(), info);
        YLEventEngine.getDefault().post(new MediaInfoHolder(info));
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < model.dataList.size())
                    ui.get().multiAdapter.notifyItemChange(position, R.id.yl_payload_like_an);
            }
        });
        // The report uses the state after the flip, so 1 means the item is now liked.
        if (info.getProvider() != null)
            ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_LIKE,
                    info.getProvider().getId(), info.getVideo_id(), info.getIsLike() % 2);
    }

    /**
     * A follow callback returning true takes over the click. Otherwise a logged-out user only
     * triggers the login callback and nothing is toggled.
     */
    private void onFollowClick(final int position, final MediaInfo info) {
        if (FeedConfig.getInstance().getFollowCallback() != null && info.getProvider() != null &&
                FeedConfig.getInstance().getFollowCallback().onFollowClick(info.getProvider().getId())) {
            return;
        }
        if (!YLUser.getInstance().isLogin()) {
            if (YLUIConfig.getInstance().getLoginCallback() != null) {
                YLUIConfig.getInstance().getLoginCallback().onNeedLogin();
            }
            return;
        }
        if (info != null && info.getProvider() != null) {
            // The reported value is the follow state before toggling: 1 when the provider was
            // already followed.
            ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_FOLLOW,
                    info.getProvider().getId(), "", info.getProvider().isFollowd() ? 1 : 0);
        }
        model.toggleFollow(position, info);
    }

    public int getCurrentPosition() {
        return model.getCurrentPosition();
    }

    /**
     * onCommentClick is always notified when set; onCommentShow can then take over opening
     * comments by returning true.
     */
    private void onCommentClick(View v, MediaInfo info) {
        /* COMMENT CALLBACK */
        if (FeedConfig.getInstance().getCommentCallback() != null && info != null) {
            FeedConfig.getInstance().getCommentCallback().onCommentClick(info.getVideo_id());
        }
        /* COMMENT CALLBACK */
        if (FeedConfig.getInstance().getCommentCallback() != null && info != null &&
                FeedConfig.getInstance().getCommentCallback().onCommentShow(info.getVideo_id())) {
            return;
        }
        if (ui.get().getFragmentManager() == null || info == null) return;
        // Player style 0 opens the detail page with its extra flag set to true; other styles
        // report the click and open the comment dialog in place.
        if (FeedConfig.getInstance().getPlayerStyle() == 0) {
            FeedConfig.jump(v.getContext(), info, true);
        } else {
            if (info.getProvider() != null)
                ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_COMMENT,
                        info.getProvider().getId(), info.getVideo_id(), 0);
            CommentDialog dialog = new CommentDialog(ui.get().getActivity(),
                    ui.get().getFragmentManager(), info.getVideo_id(), PlayerConfig.getInstance().getCommentType(), 0);
            dialog.show();
        }
    }

    public void onCommentCountChanged(boolean isAdd, int position, String videoId, CommentAddEvent event) {
        // The video id check keeps a stale position from changing another item's count. videoId
        // must be non-null.
        if (position >= 0 && position < model.dataList.size() &&
                model.dataList.get(position) instanceof MediaInfo &&
                videoId.equals(((MediaInfo) model.dataList.get(position)).getVideo_id())) {
            // Adds 1 per added comment and subtracts the event's count on removal; example: 5
            // comments, removal count 3 leaves 2.
            int change = isAdd ? 1 : -event.getCount();
            ((MediaInfo) model.dataList.get(position)).setComment_num(
                    ((MediaInfo) model.dataList.get(position)).getComment_num() + change);
            refreshCommentAt(position);
        }
    }

    public void refreshCommentAt(final int position) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position < model.dataList.size())
                    ui.get().multiAdapter.notifyItemChange(position, R.id.yl_payload_comment);
            }
        });
    }

    /**
     * isPayload picks the animated follow payload; without it the button is only redrawn.
     */
    void updateFollowState(final int position, final boolean isPayload) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < model.dataList.size()) {
                    if (isPayload)
                        ui.get().multiAdapter.notifyItemChange(position, R.id.yl_payload_follow_an);
                    else
                        ui.get().multiAdapter.notifyItemChange(position, R.id.yl_payload_follow);
                }
            }
        });
    }

    public void onLikeEvent(MediaInfoHolder data) {
        if (data == null || data.getMediaInfo() == null)
            return;
        MediaInfo info = data.getMediaInfo();
        // The model returns the position of the matching item, and only an in-range position is
        // refreshed.
        final int position = model.updateLikeState(info);
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < model.dataList.size()) {
                    ui.get().multiAdapter.notifyItemChange(position, R.id.yl_payload_like);
                }
            }
        });
    }

    public void onProviderEvent(ProviderEvent event) {
        if (event == null || event.getProvider() == null)
            return;
        Provider data = event.getProvider();
        // The returned position goes through updateFollowState's bounds check, so a provider with
        // no matching item causes no refresh.
        int position = model.updateFollowState(data);
        updateFollowState(position, false);
    }
}
