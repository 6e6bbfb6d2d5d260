/*
 * Shows a horizontal RecyclerView of CardItemHolder cards drawn from mediaList, plus an arrow that
 * scrolls one step past the last visible card. The adapter is handed this same list object.
 * addMediaList appends to the list and resets the adapter data, while onBindViewHolder only
 * empties it. Tapping a card opens the little-video activity with the whole list, starting at the
 * tapped video's id.
 */
package com.draralio.sdk.ui.stream.little;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoActivity;
import com.draralio.sdk.ui.stream.StreamItem;

import java.util.ArrayList;
import java.util.List;

public class CardStreamHolder extends BaseViewHolder<MediaInfo>
        implements StreamItem<MediaInfo>{

    private RecyclerView recyclerView;
    private YLRecycleAdapter<MediaInfo> adapter;
    /**
     * Shared with the adapter and with each click config. It is cleared in place rather than
     * replaced, so every holder of the reference sees the same contents.
     */
    private List<MediaInfo> mediaList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Overwritten on every arrow tap, so it carries nothing from one tap to the next.
     */
    private int scrollPosition;

    public CardStreamHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_card_stream_item);
    }

    /**
     * Stores the adapter in the field as well as returning it. initView relies on this when it
     * calls adapter.setDataList right after setAdapter.
     */
    private YLRecycleAdapter<MediaInfo> createAdapter() {
        adapter = new YLRecycleAdapter<MediaInfo>()
                .itemCreator(new IViewHolderCreator<MediaInfo>() {
                    @Override
                    public BaseViewHolder<MediaInfo> createViewHolder(Context context, ViewGroup parent, int viewType) {
                        return new CardItemHolder(context, parent);
                    }
                })
                .clickListener(new OnItemClickListener<MediaInfo>() {
                    @Override
                    public void onClick(View view, int position, MediaInfo data) {
                        if (mediaList == null || data == null){
                            return;
                        }

                        // The activity receives the full list plus the tapped item's video_id, not
                        // its position.
                        LittlePageConfig config = LittlePageConfig.DefaultConfig()
                                .setLittleType(YLLittleType.KS)
                                .setMediaList(mediaList)
                                .setNowVideoId(data.getVideo_id());

                        YLLittleVideoActivity.start(view.getContext(), config);
                    }
                });
        return adapter;
    }

    /**
     * Example: when cards 0 to 2 are at least partly visible, findLastVisibleItemPosition returns
     * 2 and the list smooth-scrolls to 3. With no items it returns -1, so the target becomes 0.
     */
    private void scrollToNext(){
        if (recyclerView != null){
            scrollPosition = layoutManager.findLastVisibleItemPosition();
            recyclerView.smoothScrollToPosition(++scrollPosition);
        }
    }

    @Override
    protected void initView() {
        LinearLayout llCardTop = itemView.findViewById(R.id.ll_card_top);
        View cardBar = itemView.findViewById(R.id.card_bar);
        TextView tvCardText = itemView.findViewById(R.id.card_text);
        recyclerView = itemView.findViewById(R.id.card_recycler);
        View arrow = itemView.findViewById(R.id.img_arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToNext();
            }
        });

        // Horizontal and not reversed, so the first item is on the left.
        layoutManager = new LinearLayoutManager(recyclerView.getContext(),
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each card gets 12 dp of space on its right and 4 dp above and below, with no left
        // offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.right = FSScreen.dip2px(12);
                outRect.top = FSScreen.dip2px(4);
                outRect.bottom = FSScreen.dip2px(4);
            }
        });

        // createAdapter must run before setDataList, because it is what assigns the adapter field.
        recyclerView.setAdapter(createAdapter());
        adapter.setDataList(mediaList);

    }

    @Override
    public void onBindViewHolder(MediaInfo data) {
        // Empties the list in place so the adapter keeps a valid reference. The data argument is
        // not used; new items arrive only through addMediaList.
        if (mediaList == null){
            mediaList= new ArrayList<>();
        }else {
            mediaList.clear();
        }
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    /**
     * A null list is ignored. Otherwise the items are appended to the current contents, so
     * clearing first and then adding replaces the row, which is the order CardStreamImpl uses.
     */
    public void addMediaList(List<MediaInfo> mediaInfoList){
        if (mediaInfoList != null){
            mediaList.addAll(mediaInfoList);
            adapter.setDataList(mediaList);
        }
    }
}
