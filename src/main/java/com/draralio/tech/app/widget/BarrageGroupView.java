/*
 * Runs a three-row scrolling barrage. initView builds each row as a RelativeLayout, and
 * startRunning seeds every row by calling next. next takes an item from a reuse pool, fills it
 * with model.poolFirstData() and passes it to AnimationUtil.startTraRToL, with this object as the
 * listener for the next and end callbacks. end recycles a finished item into the pool, and it
 * clears isRunning when the item marked last ends. setData must be called before startRunning,
 * because the model is read there.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draralio.tech.app.utils.AnimationUtil;
import com.draralio.tech.app.utils.listener.AnimitionStateLisener;
import com.draralio.tech.app.widget.module.WelfareBarrageModule;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 弹幕管理类
 */
public class BarrageGroupView extends LinearLayout implements AnimitionStateLisener {
    /**
     * initView builds one row per count, and the durations chosen in next cover row tags 0 to 2.
     */
    private int lineCount = 3;//分为几行
    private WelfareBarrageModule model;
    private boolean isRunning = false;
    private Context context;
    ArrayList<RelativeLayout> lineGroups;//控件容器
    /**
     * Items are taken from the front in obtainItem and returned to the back in recycleItem.
     */
    LinkedList<BarrageItemView> itemPool;//控件缓存池
    /**
     * Set on detach so that next stops adding items once the view has left the window.
     */
    boolean isDestory = false;

    public BarrageGroupView(Context context) {
        super(context);
        initView(context);
    }

    public BarrageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BarrageGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        itemPool = new LinkedList<>();
        lineGroups = new ArrayList<>(lineCount);
        setOrientation(VERTICAL);
        for (int i = 0; i < lineCount; i++) {
            // Each row gets an equal share of the height through height 0 and weight 1.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            RelativeLayout group = new RelativeLayout(context);
            addView(group, params);
            // The tag stores the row index that next uses to pick the animation duration.
            group.setTag(i);
            lineGroups.add(group);
        }
    }

    public void startRunning() {
        // Returns early when data is missing or empty, or when a run is already in progress, so
        // repeated calls don't double the items in a row.
        if (lineCount == 0 || lineGroups == null || model.getDatas() == null || model.getDatas().isEmpty() || isRunning) {
            return;
        }
        isRunning = true;
        for (int i = 0; i < lineCount; i++) {
            // A null view means there is no previous item, so next only adds a fresh one.
            next(lineGroups.get(i), null);
        }
    }

    @Override
    public void next(ViewGroup group, View view) {
        // A new item is added only while the row holds zero or one child, and never after detach.
        if (group.getChildCount() <= 1 && !isDestory) {
            if (view != null) {
                BarrageItemView itemView = (BarrageItemView) view;
                // An item may ask for a follower only once; the WILLEND state stops a second call
                // from adding another.
                if (itemView.state == BarrageItemView.States.WILLEND) {
                    return;
                } else {
                    itemView.setState(BarrageItemView.States.WILLEND);
                }
            }
            // Data is consumed through poolFirstData. Once the list is empty, the calling item is
            // marked last instead of getting a follower.
            if (!model.getDatas().isEmpty()) {
                BarrageItemView item = obtainItem();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Items start aligned to the row's right edge, vertically centred.
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.CENTER_VERTICAL);
                group.addView(item, param);
                item.setData(model.poolFirstData());
                // Row 0 keeps 4000 ms, row 1 uses 3200 ms and row 2 uses 3400 ms, so the rows move
                // at different speeds.
                int duration = 4000;
                if ((int) group.getTag() == 1) {
                    duration = 3200;
                } else if ((int) group.getTag() == 2) {
                    duration = 3400;
                }
                AnimationUtil.startTraRToL(item, duration, this, group);
            } else if (view != null) {
                ((BarrageItemView) view).isLast = true;//最后一个
            }

        }
    }

    @Override
    public void end(ViewGroup group, View view) {
        BarrageItemView item = (BarrageItemView) view;
        if (item.isLast) {//最后一个，以所有弹幕执行完毕为轮询停止界面
            isRunning = false;
        }
        // Every ended item is recycled, whether or not it was last.
        recycleItem(item);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before stopRunning so that any later callback adds nothing; the pool and
        // model are then released.
        isDestory = true;
        stopRunning();
        itemPool.clear();
        model = null;
    }

    public void stopRunning() {
        isRunning = false;
        for (RelativeLayout group : lineGroups) {
            // Removed items lose their parent, so a later end call for them skips pooling in
            // recycleItem.
            group.removeAllViews();
        }
    }

    /**
     * 从缓存池中获取弹幕
     */
    private BarrageItemView obtainItem() {
        if (itemPool.isEmpty()) {
            return new BarrageItemView(context);
        }
        return itemPool.removeFirst();
    }

    /**
     * 将弹幕回收到缓存池
     */
    private void recycleItem(BarrageItemView item) {
        if (item == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) item.getParent();
        // Only items still attached to a row are reset and pooled. The state returns to START and
        // isLast is cleared so that reuse starts fresh.
        if (parent != null) {
            parent.removeView(item);
            item.setState(BarrageItemView.States.START);
            item.isLast = false;
            itemPool.addLast(item);
        }
    }

    public void setData(WelfareBarrageModule model) {
        this.model = model;
    }
}
