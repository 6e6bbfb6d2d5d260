/*
 * Shows one barrage entry, an inflated item_barrage layout with a round avatar, a nickname and a
 * reward text. BarrageGroupView reads and writes its public state and isLast fields to track the
 * entry's animation.
 */
package com.draralio.tech.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.welfare.WelfareListEntity;
import com.draralio.tech.common.image.ImageLoader;

/**
 * 单条弹幕view
 */
public class BarrageItemView extends FrameLayout {
    private ImageView iv_head;
    private TextView tv_name, tv_message;
    /**
     * START on creation and after recycling; changed to WILLEND once the item has asked the group
     * for a follower.
     */
    public States state = States.START;
    /**
     * Set true when no data remained for a follower; when this item ends, the group's run stops.
     */
    public boolean isLast = false;

    public BarrageItemView(Context context) {
        super(context);
        initView(context);
    }

    public BarrageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BarrageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_barrage, this);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
    }

    public void setData(WelfareListEntity.WelfareEntiny entiny) {
        // Skips loading when the view belongs to a finishing Activity, which leaves the previous
        // content in place.
        if (iv_head.getContext() instanceof Activity && ((Activity) iv_head.getContext()).isFinishing()) {
            return;
        }
        ImageLoader.loadCpRound(iv_head, entiny.getAvatar());
        tv_name.setText(entiny.getNickName());
        tv_message.setText(entiny.getReward_info());
    }

    public void setState(States state) {
        this.state = state;
    }

    /**
     * Package-private, so only classes in this widget package can set or compare states.
     */
    enum States {
        START, WILLEND, END
    }
}
