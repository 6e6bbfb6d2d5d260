/*
 * Connects the hybrid feed fragment to its model. The fragment's refresh, scroll and click events
 * become model calls, and the model's results come back as UI updates. Every callback that touches
 * the view runs through doUITask and reaches the fragment via ui.get(). initData starts the first
 * load. After a refresh is shown, the first item is selected for playback.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.text.TextUtils;
import android.view.View;

import com.draralio.sdk.common.ui.mvp.YLPresenter;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoActivity;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class HybridFeedPresenter extends YLPresenter<HybridFeedFragment, HybridFeedModel> {

    @Override
    protected void initData() {
        model.loadInitial();
    }

    /**
     * The result is used as the adapter view type. The fragment treats 1 as wide and every other
     * value as half width, and null media maps to 0.
     */
    public int getItemType(MediaInfo mediaInfo) {
        if (mediaInfo != null) {
            return mediaInfo.getVideo_type();
        }
        return 0;
    }

    int getCurrentIndex() {
        return model.currentIndex;
    }

    List<Object> getItems(){
        return model.getItems();
    }

    // load more
    void requestMore() {
        loadMoreData();
    }

    void loadMoreData() {
        model.loadMore();
    }

    void showNetError(){
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                ui.get().showLoading(LoadingView.Type.NONET);
            }
        });
    }

    void showEmpty(){
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                // Only an empty list gets the no-data page. An empty load-more page keeps the
                // items already on screen.
                if(model.items == null || model.items.isEmpty()){
                    //没有更多内容了,展示空页面
                    ui.get().showLoading(LoadingView.Type.NODATA);
                }
            }
        });
    }

    void onRefresh() {
        refreshData();
    }

    void refreshData() {
        model.refresh();
    }

    public void showItems(final boolean isForRefresh, final int originalSize, final int addSize) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().closeRefresh();
                ui.get().showLoading(LoadingView.Type.DISMISS);
                // A refresh rebinds everything and then selects item 0 in a post, after the list
                // has laid out, so playItem can find its holder. An append only inserts the new
                // range.
                if (isForRefresh) {
                    ui.get().adapter.notifyDataSetChange();
                    ui.get().recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            selectItem(0);
                        }
                    });
                } else {
                    ui.get().adapter.notifyItemRangeInsert(originalSize, addSize);
                }
            }
        });
    }

    void selectItem(int position) {
        model.selectItem(position);
    }

    MediaInfo getCurrentMedia(){
        return model.getCurrentMedia();
    }

    void playItem(int index, MediaInfo mediaInfo) {
        doUITask(new Runnable() {
            @Override
            public void run() {
                ui.get().playItem(index, mediaInfo);
            }
        });
    }

    boolean onItemClick(final View v, final int position, final MediaInfo mediaInfo) {
        // A tap on the provider avatar opens the provider page when the provider has an id, and
        // returns true to mark the tap as handled.
        if(v.getId() == R.id.iv_cp_head){
            if(mediaInfo.getProvider() != null && !TextUtils.isEmpty(mediaInfo.getProvider().getId())){
                int type = mediaInfo.getVideo_type() != 2 ? 1 : 2;
                com.draralio.tech.provider.net.entity.CpListEntity.Cp cp = new com.draralio.tech.provider.net.entity.CpListEntity.Cp();
                cp.setCp_id(mediaInfo.getProvider().getId());
                cp.setCp_name(mediaInfo.getProvider().getName());
                cp.setCp_head(mediaInfo.getProvider().getAvatar());
                com.draralio.tech.app.activity.CpDetailActivity.start(ui.get().getActivity(), cp);
                return true;
            }
        }
        doUITask(new Runnable() {
            @Override
            public void run() {
                //混排，直接跳转详情页
                if (mediaInfo.getVideo_type() == 1) {
                    // video_type 1 opens the detail page. Any other type opens the little-video
                    // page with a list holding only this item.
                    FeedConfig.jump(ui.get().getActivity(), mediaInfo);
                } else {
                    List<MediaInfo> mediaInfoList = new ArrayList<>();
                    mediaInfoList.add(mediaInfo);
                    LittlePageConfig config = new LittlePageConfig();
                    config.setLittleType(YLLittleType.KS).setMediaList(mediaInfoList);
                    YLLittleVideoActivity.start(ui.get().getActivity(), config);
                }
            }
        });
        // Every other tap returns false after queuing navigation. The fragment's click listener
        // does not read the result.
        return false;
    }
}
