/*
 * Presenter between a CP detail fragment and its model: it reads the provider and video type from
 * the fragment's arguments, then on init pushes the header and column span to the fragment and
 * starts loading provider info and videos. Model results come back through onItemsInserted,
 * showProvider and onLittleEventReceived, each wrapped in doUITask before the fragment is touched.
 * Follow clicks pass an optional external callback, then a login check, before the model toggles
 * the follow state.
 */
package com.draralio.sdk.ui.cp.detail;

import android.os.Bundle;
import android.view.View;

import com.draralio.sdk.common.ui.mvp.YLPresenter;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.reprotlib.body.UserEvent;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;

import java.util.List;

public class CpDetailPresenter extends YLPresenter<CpDetailFragment, CpDetailModel> {
    /**
     * Copy of model.videoType taken when the arguments are read; isVerticalMode reads this copy
     * while isVerticalVideo reads the model.
     */
    int videoType;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        this.doUITask(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = ui.get().getArguments();
                if (bundle != null) {
                    // The provider from the arguments goes through Provider.copyFrom before being
                    // stored, and the video type defaults to 0 when the key is absent.
                    model.provider = Provider.copyFrom((Provider) bundle.getSerializable("Provider"));
                    model.videoType = bundle.getInt("VideoType", 0);
                    videoType = model.videoType;
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Uses the provider and video type filled in by initIntentData, so that task must have run
        // before this point.
        ui.get().updateHeader(model.provider);
        ui.get().refreshSpanSize(model.videoType);
        model.loadCpInfo();
        loadData();
    }

    public List<MediaInfo> getMediaList() {
        return model.mediaList;
    }

    public Provider getProvider() {
        return model.provider;
    }

    /**
     * Returns the model's page value, not a count of loaded items.
     */
    public int getCount() {
        return model.page;
    }

    public int getVideoType() {
        return model.videoType;
    }

    public boolean isVerticalVideo() {
        return model.videoType == 2;
    }

    public boolean isMoreAvailable() {
        return model.hasMore;
    }

    void loadData() {
        model.loadVideos();
    }

    public void onItemsInserted(final int positionStart, final int itemCount) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                // The footer state is set from hasMore before the adapter is told about the newly
                // inserted range.
                ui.get().setFooterLoading(model.hasMore);
                ui.get().adapter.notifyItemRangeInsert(positionStart, itemCount);
            }
        });
    }

    public void showProvider(final Provider provider) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().updateHeader(provider);
            }
        });
    }

    public boolean isVerticalMode() {
        return videoType == 2;
    }

    public void showNetworkError(String msg) {
        showToast("网络连接错误");
    }

    public void onViewClick(final View view) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (view.getId() == R.id.tv_follow) {
                    handleFollowClick(getProvider());
                }
            }
        });
    }

    private void handleFollowClick(Provider provider) {
        if (provider == null) return;
        // An external follow callback that returns true takes over the click, skipping the login
        // check, the report and the toggle.
        if (FeedConfig.getInstance().getFollowCallback() != null
                && FeedConfig.getInstance().getFollowCallback().onFollowClick(provider.getId())) {
            return;
        }
        if (!YLUser.getInstance().isLogin()) {
            if (YLUIConfig.getInstance().getLoginCallback() != null) {
                YLUIConfig.getInstance().getLoginCallback().onNeedLogin();
            }
        } else {
            // Reports the follow flag as it is before toggleFollow runs: 1 when already followed,
            // 0 otherwise.
            ReporterEngine.instance().reportUserEvent(UserEvent.CLICK_FOLLOW, provider.getId(), "", provider.isFollowd() ? 1 : 0);
            model.toggleFollow(provider);
        }
    }

    // Updates the changed media item in the model and refreshes its position in the list
    void onLittleEventReceived(MediaInfoHolder holder) {
        if (holder == null || holder.getMediaInfo() == null) return;
        MediaInfo mediaInfo = holder.getMediaInfo();
        // updateLikeState returns the list position to refresh; scrollToPosition drops negative
        // positions and only refreshes that item without scrolling.
        scrollToPosition(model.updateLikeState(mediaInfo));
    }

    private void scrollToPosition(final int position) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                if (position < 0) {
                    return;
                }
                ui.get().notifyItemChanged(position);
            }
        });
    }

    public void addMediaItem(final MediaInfo mediaInfo) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                // Loads the given item's cover into the header holder rather than adding the item
                // to the list.
                ui.get().headHolder.loadVideoCover(mediaInfo);
            }
        });
    }
}
