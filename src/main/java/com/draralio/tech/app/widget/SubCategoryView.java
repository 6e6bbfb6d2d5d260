/*
 * Shows a channel's subcategory blocks as a horizontal list and sends analytics events for them.
 * setChannel copies the blocks into a reused list and rebuilds the adapter; the layout, scroll
 * listener and spacing decoration are added only on the first call. When reporting is enabled,
 * each scroll callback or reportShow call sends one show event for every attached item not yet
 * reported and marks that item's entity. Tapping an item opens the black-style feed screen for it
 * and sends a click event; both kinds of event carry the channel page as referpage.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.SecondaryCategoryItemViewHolder;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.channel.SubcategoryEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubCategoryView extends LinearLayout implements SecondaryCategoryItemViewHolder.OnItemClickListener {

    private HorizontalRecyclerView recyclerView;
    private View mSubCategoryView;
    /**
     * Shared by the adapter, the item decoration and reportShow; it is cleared and refilled in
     * place, never replaced, so the decoration's size check sees the current data.
     */
    private ArrayList<SubcategoryEntity> mCategoryList;
    private Channel channel;
    /**
     * Gates show reporting both in the scroll listener and in reportShow; it stays off until
     * setCanReport(true).
     */
    private boolean isCanReport;
    public SubCategoryView(Context context) {
        super(context);
    }

    public SubCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SubCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * getBlocks must not be null. The layout is inflated and its listeners added on the first
     * call only.
     */
    public void setChannel(Channel channel){
        this.channel = channel;
        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
        }
        mCategoryList.clear();
        mCategoryList.addAll(channel.getBlocks());
        initView();
    }

    private void initView(){
        boolean firstInit = mSubCategoryView == null;
        if (firstInit) {
            // Inflating with this as the parent attaches the layout's content directly to this
            // LinearLayout.
            mSubCategoryView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_secondary_category, this);
            recyclerView = mSubCategoryView.findViewById(R.id.recyclerview);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if(isCanReport) {
                        reportShow();
                    }
                }
            });
        }
        // A new adapter and layout manager are created on every call and bound to the refreshed
        // list.
        MultiAdapter adapter = new MultiAdapter();
        SecondaryCategoryItemViewHolder secondaryCategoryItemViewHolder = new SecondaryCategoryItemViewHolder();
        secondaryCategoryItemViewHolder.setOnItemClickListener(this);
        adapter.register(secondaryCategoryItemViewHolder);
        adapter.set(mCategoryList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        if (firstInit) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Both branches give a 5 dp left gap, and the last item also gets 5 dp on the
                    // right, so three items have 5 dp before each one and 5 dp after the third.
                    int position = parent.getChildLayoutPosition(view);
                    if (position == 0) {
                        outRect.left = FSScreen.dip2px(5);
                    } else {
                        outRect.left = FSScreen.dip2px(5);
                    }
                    if (position == mCategoryList.size() - 1) {
                        outRect.right = FSScreen.dip2px(5);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }
    public void setCanReport(boolean report){
        isCanReport = report;
    }
    public void reportShow(){
        if (!isCanReport){
            return;
        }
        // mCategoryList and recyclerView are both set in the first setChannel, so this check also
        // keeps recyclerView from being used before it exists.
        if (mCategoryList == null) {
            return;
        }
        int childCount = recyclerView.getChildCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < childCount; i++) {
            // Only attached children are checked, so items that were never laid out on screen are
            // not reported.
            int childAdapterPosition = layoutManager.getPosition(recyclerView.getChildAt(i));
            // The reported flag lives on the entity, so the same entity objects passed in again
            // through setChannel are not reported a second time.
            if (!mCategoryList.get(childAdapterPosition).isReport()) {
                Map<String, String> param = new HashMap<>();
                param.put("event", ReportUtil.CommonEvent.CATEGORYSHOW.eventName);
                param.put("referpage", Page.getChannelPage(channel.getId()));
                param.put("param1", mCategoryList.get(childAdapterPosition).getId());
                ReportUtil.instance().report(EventReport.createEvent(EventConfig.Url.COMMON, param));
                // Marking right after sending stops an item from being reported again on later
                // scroll callbacks.
                mCategoryList.get(childAdapterPosition).setReport(true);
            }
        }
    }

    /**
     * Unlike show events, clicks are not deduplicated; every tap sends one event.
     */
    private void reportClick(SubcategoryEntity item) {
        Map<String, String> param = new HashMap<>();
        param.put("event", ReportUtil.CommonEvent.CATEGORYCLICK.eventName);
        param.put("referpage", Page.getChannelPage(channel.getId()));
        param.put("param1", item.getId());
        ReportUtil.instance().report(EventReport.createEvent(EventConfig.Url.COMMON, param));
    }

    @Override
    public void onItemClick(int position, SubcategoryEntity itemData) {
        // Starts the screen from the inflated view's context, passing the item's id, name and
        // type.
        FeedBlackStyleActivity.start(mSubCategoryView.getContext(), itemData.getId(), itemData.getName(), itemData.getType(), Refer.BLACKCHANNEL.getName());
        reportClick(itemData);
    }
}
