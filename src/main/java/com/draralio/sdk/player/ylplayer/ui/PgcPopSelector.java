/*
 * Shows a list of IPopItem entries in a panel that slides in from the right edge over a host view,
 * and slides it back out when an item is chosen or the area outside the rows is tapped. show
 * attaches this layout at full size to the given parent, adds the RecyclerView at the right and
 * starts the slide-in once layout has measured it. dismiss runs the reverse slide and detaches the
 * layout when it ends. Selection state lives on the items themselves: a click clears every item's
 * flag, sets the clicked one, reports it and then dismisses.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.recycle.IViewHolderCreator;
import com.draralio.sdk.common.ui.recycle.YLRecycleAdapter;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.player.R;
import com.draralio.sdk.player.ylplayer.YLPlayerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧滑动选择器
 */
public class PgcPopSelector <T extends IPopItem>extends RelativeLayout {
    /**
     * Created in init but only added to this layout by show, which also sets its layout params,
     * padding and background.
     */
    private RecyclerView recyclerView;
    private YLRecycleAdapter<T> adapter;
    /**
     * The one list handed to the adapter in init; setItems refills it in place, so the adapter
     * keeps reading the same object.
     */
    private List<T> items=new ArrayList<>();
    /**
     * May stay null; item clicks then still update selection and dismiss.
     */
    private OnItemSelectListener<T> listener;

    public interface OnItemSelectListener<T extends IPopItem>{
        void onItemSelect(int position, T item);
    }


    public PgcPopSelector(Context context) {
        this(context, null);
    }

    public PgcPopSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Stretches the rows so together they fill the list height minus 72dp, the 36dp top and
        // bottom padding set in show. Example: a 1000px tall list at 2px per dp leaves
        // 1000-144=856px, so four rows get 214px each, and integer division drops any remainder.
        // It runs on every draw and overrides the wrap-content height the holder sets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                final int childCount = parent.getChildCount();
                int height = parent.getHeight() - FSScreen.dip2px(72);
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    layoutParams.height = height / childCount;
                    child.setLayoutParams(layoutParams);
                }
            }
        });

        adapter = new YLRecycleAdapter<T>()
                .itemCreator(new IViewHolderCreator<T>() {
                    @Override
                    public BaseViewHolder<T> createViewHolder(Context context, ViewGroup parent, int type) {
                        return new PopSelectorHolder<>(context, R.layout.yl_pop_item);
                    }
                })
                .clickListener(new OnItemClickListener<T>() {
                    @Override
                    public void onClick(View view,int pos,  T item) {
                        // Clearing all flags first means that after a click only the clicked item
                        // is flagged.
                        for (IPopItem i : items) {
                            i.setSelect(false);
                        }
                        item.setSelect(true);
                        if (listener!=null)listener.onItemSelect(pos,item);
                        // Closing after the callback means the caller sees the choice before the
                        // slide-out starts.
                        dismiss();
                    }
                });
        adapter.setDataList(items);
        recyclerView.setAdapter(adapter);

        // This layout covers the whole parent, so a tap on the area the list does not cover
        // reaches this listener and closes the selector.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Detaches only when the parent is a ViewGroup; otherwise nothing happens.
     */
    private void removeSelector(){
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup){
            ((ViewGroup) parent).removeView(this);
        }
    }

    private void startShowAnimation(){
        // Deferred with post so getMeasuredWidth is read after the layout pass that follows show's
        // addView. Read before that pass, the width would still be 0 and the list would not slide.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int measuredWidth = recyclerView.getMeasuredWidth();
                // Starts one list width to the right and moves to the laid-out position, while the
                // vertical offset stays fixed at 1px.
                TranslateAnimation animation = new TranslateAnimation(measuredWidth, 0, 1, 1);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // show left the list INVISIBLE, and it is revealed here when the slide
                        // ends.
                        recyclerView.setVisibility(VISIBLE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                recyclerView.startAnimation(animation);
            }
        });

    }

    /**
     * Reverse of the show slide: it moves the list one width to the right over 300ms. Only when
     * the slide ends is this layout removed from its parent, so both the item-click path and the
     * outside-tap path end detached.
     */
    public void dismiss(){
        int measuredWidth = recyclerView.getMeasuredWidth();
        TranslateAnimation animation = new TranslateAnimation(0, measuredWidth, 1, 1);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                removeSelector();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        recyclerView.startAnimation(animation);
    }

    /**
     * Copies the given entries into the existing list; a null argument throws in addAll.
     */
    public void setItems(List<T> itemList) {
        items.clear();
        items.addAll(itemList);
        if (adapter!=null){
            adapter.notifyDataSetChange();
        }
    }

    public void setListener(OnItemSelectListener<T> listener) {
        this.listener = listener;
    }


    /**
     * Does nothing when parent is not a ViewGroup. Otherwise this layout fills the parent (-1 is
     * MATCH_PARENT), while the list wraps its content width (-2), is at least 200dp wide, is
     * pinned to the right and stays hidden until startShowAnimation finishes.
     */
    public void show(View parent) {
        if (!(parent instanceof ViewGroup)) return;

        this.setLayoutParams(new LayoutParams(-1, -1));

        LayoutParams layoutParams = new LayoutParams(-2, -1);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setMinimumWidth(FSScreen.dip2px(200));
        // The 0xAA alpha over black gives a partly see-through dark panel.
        recyclerView.setBackgroundColor(0xAA000000);
        recyclerView.setVisibility(INVISIBLE);
        this.addView(recyclerView);

        recyclerView.setPadding(0, FSScreen.dip2px(36), 0, FSScreen.dip2px(36));
        ((ViewGroup) parent).addView(this);
        startShowAnimation();
    }


    /**
     * Holder for one row: the title is drawn in the YLPlayerConfig theme color when the item is
     * selected and in white otherwise.
     */
    public static class PopSelectorHolder<T extends IPopItem> extends BaseViewHolder<T>{
        private TextView tvTitle;

        public PopSelectorHolder(Context context, int layoutId) {
            super(context, layoutId);
        }
        @Override
        protected void initView() {
            tvTitle = itemView.findViewById(R.id.item_text);
            // Full width with wrap-content height; the item decoration later replaces the height
            // so the rows share the list height evenly.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }

        @Override
        public void onBindViewHolder(T data) {
            tvTitle.setText(data.getTitle());
            tvTitle.setTextColor(data.isSelect()? YLPlayerConfig.config().getThemeColor():Color.WHITE);
        }
    }
}
