/*
 * Connects the hybrid feed fragment to its model: it starts the first load, forwards refresh and
 * load-more requests, and turns model results into fragment updates. Each result is posted through
 * doUITask and reaches the fragment through ui.get(). A finished load closes the refresh indicator
 * and sets the loading view to dismissed, no-network or no-data, then tells the adapter about
 * either a full change or an inserted range. Like-state events update the matching item in the
 * model and refresh only that row.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.text.TextUtils;
import android.view.View;

import com.draralio.sdk.common.ui.mvp.YLPresenter;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.List;

public class HybridFeedPresenter2 extends YLPresenter<HybridMultiFeedFragment, HybridFeedModel2> {
    @Override
    protected void initData() {
        // The first load uses load type 2.
        model.reloadLatest();
    }

    void renderList(List<MediaInfo> data, boolean upOrDown) {

    }

    public void onDataLoaded(final boolean replace, final int start, final int count) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                ui.get().showLoading(LoadingView.Type.DISMISS);
                // replace is true after load types 1 and 2, when the whole list was swapped.
                // Otherwise start and count give the appended range.
                if (replace) {
                    ui.get().notifyDataChanged();
                } else {
                    ui.get().notifyItemsInserted(start, count);
                }
            }
        });
    }


    void onLoadMore() {
        loadMore();
    }

    void loadMore() {
        model.loadMore();
    }

    void showNoNet() {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                ui.get().showLoading(LoadingView.Type.NONET);
            }
        });
    }

    void showNoData() {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                // The no-data view appears only when nothing has been loaded at all. An empty
                // load-more page over a filled list only closes the refresh indicator.
                if (model.mediaList == null || model.mediaList.isEmpty()) {
                    ui.get().showLoading(LoadingView.Type.NODATA);
                }
            }
        });
    }

    void onRefresh() {
        refresh();
    }

    void refresh() {
        model.refresh();
    }

    List<MediaInfo> getMediaList() {
        return model.getMediaList();
    }

    /**
     * Handles only a view whose id is ic_head, and only when the item has a provider with a
     * non-empty id. It copies the provider's id, name and avatar into a cp record and opens its
     * detail screen. It returns false otherwise, so the caller can handle other clicks.
     */
    boolean onCpHeadClick(View view, int position, MediaInfo item) {
        if (view.getId() == R.id.ic_head && item.getProvider() != null && !TextUtils.isEmpty(item.getProvider().getId())) {
            int cpEnterSource = item.getVideo_type() != 2 ? 1 : 2;
            com.draralio.tech.provider.net.entity.CpListEntity.Cp cp = new com.draralio.tech.provider.net.entity.CpListEntity.Cp();
            cp.setCp_id(item.getProvider().getId());
            cp.setCp_name(item.getProvider().getName());
            cp.setCp_head(item.getProvider().getAvatar());
            com.draralio.tech.app.activity.CpDetailActivity.start(ui.get().getActivity(), cp);
            return true;
        }
        return false;
    }

    public void onVideoUpdated(MediaInfoHolder event) {
        if (event != null && event.getMediaInfo() != null) {
            MediaInfo info = event.getMediaInfo();
            int index = model.updateLikeState(info);
            notifyItemChanged(index);
        }
    }

    private void notifyItemChanged(final int index) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                // A -1 from the model means the video is not in the list, so no row is notified.
                if (index < 0) {
                    return;
                }

                ui.get().notifyItemChanged(index);
            }
        });

    }


}
