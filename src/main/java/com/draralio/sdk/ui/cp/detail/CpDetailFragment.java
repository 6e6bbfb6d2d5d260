/*
 * Shows a content provider's profile header above a grid or list of its videos, with a loading
 * footer, and sends user actions to CpDetailPresenter. initView builds the RecyclerView, its span
 * rules, spacing and header fade, and an adapter that shares the presenter's media list. The
 * presenter calls back through refreshSpanSize, updateHeader, setFooterLoading and
 * notifyItemChanged. Event handlers keep the follow state and like counts in step with other
 * screens. Adapter position 0 is always the header, so media index i sits at adapter position i +
 * 1.
 */
package com.draralio.sdk.ui.cp.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.event.ThreadMode;
import com.draralio.sdk.common.event.YLSubscribe;
import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;
import com.draralio.sdk.common.executor.handler.YLJob;
import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.mvp.YLBaseFragment;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IRecycleViewItemType;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.OnPreLoadListener;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.data.entity.Provider;
import com.draralio.sdk.reprotlib.ReporterEngine;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.event.ProviderEvent;
import com.draralio.sdk.ui.feed.LoadingFooterHolder;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoActivity;
import com.draralio.sdk.ui.little.event.MediaInfoHolder;

/**
 * CP 详情ui实现
 */
public final class CpDetailFragment extends YLBaseFragment<CpDetailPresenter> {
    RecyclerView recyclerView;
    ImageView backgroundImage;
    GridLayoutManager layoutManager;
    YLRecycleAdapter<MediaInfo> adapter;
    CpHeadHolder headHolder;
    LoadingFooterHolder footerHolder;

    /**
     * The pending delayed task from the debug taps; it is cancelled before a new one is scheduled,
     * so only the latest one runs.
     */
    private YLJob job;
    /**
     * A buffer that getLocationOnScreen refills on every scroll callback; index 1 holds the
     * avatar's on-screen y.
     */
    private int[] location = new int[2];

    /**
     * Number of grid columns. The header and footer take all three columns, and each video cell
     * takes one.
     */
    public static final int spanSize = 3;

    /**
     * Counts taps on ll_container; onDebugTap acts once the count passes nine, and the delayed
     * task resets it to zero.
     */
    private int clickCount = 0;

    /**
     * The argument keys "Provider" and "VideoType" must match the keys used wherever these
     * arguments are read back.
     */
    public static CpDetailFragment newInstance(Provider provider, int videoType) {
        CpDetailFragment fragment = new CpDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Provider", provider);
        bundle.putInt("VideoType", videoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean useEvent() {
        // Returning true opts the fragment into event delivery, which the two @YLSubscribe
        // handlers below need.
        return true;
    }

    @Override
    public void initView(View rootView) {
        rootView.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());
        recyclerView = rootView.findViewById(com.draralio.sdk.ui.R.id.recycle_view);
        backgroundImage = rootView.findViewById(R.id.img_title_background);
        backgroundImage.setBackgroundColor(YLUIConfig.getInstance().getTheme().getBackgroundColor());
        // 设置recycleView结构
        layoutManager = new GridLayoutManager(getContext(), spanSize);
        // Adapter positions 1 to mediaList.size() are media cells one column wide; position 0
        // (header) and size + 1 (footer) span the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position != 0 && position <= presenter.getMediaList().size()) return 1;
                return spanSize;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is added only in vertical modes. Other layouts get no extra offsets.
                if ((presenter.isVerticalVideo() || presenter.isVerticalMode())) {
                    // Shifts by one to skip the header. For example, adapter position 4 gives
                    // index 3, column 3 % 3 = 0, so it gets a 1dp right gap; column 2 gets none,
                    // so the last column stays flush with the edge.
                    int index = parent.getChildAdapterPosition(view) - 1;
                    outRect.bottom = FSScreen.dip2px(1);
                    // The header (index -1) still gets the 1dp bottom offset set above but no
                    // right offset.
                    if (index < 0) return;
                    if (index % spanSize < spanSize - 1) {
                        outRect.right = FSScreen.dip2px(1);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Created before the adapter because the adapter's headCreator returns this same instance
        // instead of inflating a new one.
        headHolder = new CpHeadHolder(getActivity(), recyclerView);
        adapter = createAdapter();
        // The adapter is handed the presenter's own list, so appends made by the model show up
        // after the matching notify call.
        adapter.setDataList(presenter.getMediaList());
        recyclerView.setAdapter(adapter);

        // Fades the title bar background in as the avatar scrolls toward the top of the screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(headHolder == null || headHolder.avatarView == null){
                    return;
                }
                headHolder.avatarView.getLocationOnScreen(location);
                // A negative y means the avatar has moved above the screen top, so the bar is
                // fully opaque.
                if (location[1] < 0) {
                    backgroundImage.setAlpha(1.0f);
                } else {
                    if (location[1] > FSScreen.dip2px(30)) {
                        backgroundImage.setAlpha(0.0f);
                    } else {
                        // Linear fade over 30dp. At 3x density 30dp is 90px, so y = 45 gives alpha
                        // 1 - 45/90 = 0.5; the clamps guard the ends.
                        float alpha = 1 - location[1] * 1.0f / FSScreen.dip2px(30);
                        if (alpha > 1) alpha = 1.0f;
                        if (alpha < 0) alpha = 0.0f;
                        backgroundImage.setAlpha(alpha);
                    }
                }
            }
        });

        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });

        // Taps on this container feed the debug counter in onDebugTap.
        rootView.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDebugTap();
            }
        });

        // When the configured video source is 2, the container is hidden, so the debug taps cannot
        // happen.
        if(YLUIConfig.getInstance().getVideoSource() == 2){
            rootView.findViewById(R.id.ll_container).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.yl_fragment_cp_deatil, null);
    }

    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(ProviderEvent event) {
        if (event == null || event.getProvider() == null) return;
        updateFollowState(event.getProvider());
    }

    @YLSubscribe(threadMode = ThreadMode.MAIN)
    public void onGetLikeChangeEvent(MediaInfoHolder event) {
        presenter.onLittleEventReceived(event);
    }

    private YLRecycleAdapter<MediaInfo> createAdapter() {
        adapter = new YLRecycleAdapter<MediaInfo>()
                .itemType(new IRecycleViewItemType<MediaInfo>() {
                    @Override
                    public int getItemTypeForDataPosition(MediaInfo data, int position) {
                        // Every item gets the presenter's videoType as its view type, whatever its
                        // data or position.
                        return presenter.videoType;
                    }
                })
                .preLoadNumber(4)
                .headCreator(new IViewHolderCreator<Object>() {
                    @Override
                    public BaseViewHolder<Object> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        // Returns the holder made in initView and attaches the follow click, which
                        // the presenter handles.
                        headHolder.setOnFollowClickListener(new ClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.onViewClick(view);
                            }
                        });
                        return headHolder;
                    }
                })
                .footCreator(new IViewHolderCreator<Object>() {
                    @Override
                    public BaseViewHolder<Object> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        // The footer starts in LOADING style; the field is kept so that
                        // setFooterLoading can switch it later.
                        footerHolder = new LoadingFooterHolder(context, parent);
                        footerHolder.showStyle(LoadingFooterHolder.Style.LOADING);
                        return footerHolder;
                    }
                })
                .itemCreator(new IViewHolderCreator<MediaInfo>() {
                    @Override
                    public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        // View type 1 gets a PgcItemViewHolder; any other type gets a cover cell
                        // sized for the 3-column grid and styled by video type.
                        if (viewType == 1){
                            return new PgcItemViewHolder(context, parent);
                        }
                        VideoCoverViewHolder holder = new VideoCoverViewHolder(context, parent, spanSize);
                        holder.setStyle(presenter.getVideoType());
                        return holder;
                    }
                })
                .preLoadListener(new OnPreLoadListener() {
                    @Override
                    public boolean hasMore() { return presenter.isMoreAvailable(); }

                    @Override
                    public void onLoadMore() {
                        presenter.loadData();
                    }
                })
                .clickListener(new OnItemClickListener<MediaInfo>() {
                    @Override
                    public void onClick(View v, int position, MediaInfo data) {
                        if (getActivity() == null) return;
                        if (data == null) return;
                        // Position 0 is skipped. In vertical mode the tapped video opens in the
                        // vertical video page with the whole list and its id; in other modes
                        // FeedConfig.jump handles the item.
                        if (position > 0) {
                            if(presenter.isVerticalVideo()){
                                if(presenter.getProvider() == null){
                                    return;
                                }
                                // The page config needs a provider id, so the tap is ignored when
                                // the presenter has no provider.
                                LittlePageConfig config = new LittlePageConfig()
                                        .setVideoType(presenter.getVideoType())
                                        .setCpId(presenter.getProvider().getId())
                                        .setNowPage(presenter.getCount()-1)
                                        .setLittleType(YLLittleType.CP)
                                        .setMediaList(presenter.getMediaList())
                                        .setNowVideoId(data.getVideo_id());
                                YLLittleVideoActivity.start(getActivity(), config);
                            }else {
                                FeedConfig.jump(getActivity(), data);
                            }
                        }
                    }
                });
        return adapter;
    }

    /**
     * Replaces the span rule: only type 2 lays media out three per row; any other type gives every
     * position the full width, so the list becomes single column. It then updates the header's
     * divider and rebinds all rows.
     */
    void refreshSpanSize(final int type) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (type == 2 && position != 0 && position <= presenter.getMediaList().size()) return 1;
                return spanSize;
            }
        });
        headHolder.setViewType(presenter.getVideoType());
        adapter.notifyDataSetChange();
    }

    void updateHeader(Provider provider) {
        if(headHolder != null){
            headHolder.bindProvider(provider);
        }
    }

    /**
     * Does nothing until the footer holder has been created. LOADING is shown while more pages
     * exist, NO_DATA otherwise.
     */
    void setFooterLoading(boolean hasMore) {
        if (footerHolder != null) {
            if(hasMore){
                footerHolder.showStyle(LoadingFooterHolder.Style.LOADING);
            }else {
                footerHolder.showStyle(LoadingFooterHolder.Style.NO_DATA);
            }
        }
    }

    /**
     * 刷新某一条MediaInfo
     * @param index mediaList数据条目索引
     */
    void notifyItemChanged(int index){
        // Skips the refresh until initView has built the header and adapter.
        if(headHolder == null || adapter == null){
            return;
        }
        //列表条目位于header下方
        adapter.notifyItemChange(index + 1);
    }

    private void copyInfoToClipboard(){
        // Copies the access key, device udid and package name as plain text, then shows a toast.
        // It runs only from the delayed task in onDebugTap.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text",
                "accessKey = " + FSDevice.Client.getAccessKey()
                        +"\n"+"udid = "+FSUdid.getInstance().get()
                        +"\n"+"packageName = "+getActivity().getPackageName());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.show(getActivity(), "粘贴去吧");
    }

    /**
     * Copies the fan count and followed flag into the presenter's provider so later reads agree
     * with the header, then refreshes the header's follow view.
     */
    void updateFollowState(Provider provider) {
        Provider tmpP = presenter.getProvider();
        if (tmpP != null) {
            tmpP.setFans(provider.getFans());
            tmpP.setFollowd(provider.isFollowd());
        }
        if(headHolder != null){
            headHolder.updateFollow(provider);
        }
    }

    private void onDebugTap(){
        // Only taps after the ninth act. The tenth tap turns on debug logging and plain JSON
        // reporting and schedules the copy; each later tap before it runs cancels it and schedules
        // it again.
        clickCount++;
        if(clickCount > 9) {
            if(job != null){
                job.cancel();
            }
            FSLogcat.DEBUG = true;
            ReporterEngine.isPlaintJson = true;
            // Runs on the main dispatcher after a 100 ms delay, resets the counter, then copies
            // the info to the clipboard.
            job = YLCoroutineScope.instance.executeDelay(Dispatcher.MAIN, new Runnable() {
                @Override
                public void run() {
                    clickCount = 0;
                    copyInfoToClipboard();
                }
            }, 100);
        }
    }

}
