/*
 * Base list holder that inflates its layout, lets the subclass look up views in initView, and
 * routes item and child clicks to the adapter's OnItemClickListener. The adapter calls bind before
 * each onBindViewHolder, so data, position and listener are current while binding and when a click
 * arrives.
 */
package com.draralio.sdk.common.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.common.ui.inter.OnItemClickListener;
import com.draralio.sdk.common.ui.listener.OnTimeClickListener;

import java.util.List;

/**
 * 列表条目基类: 构造时加载布局并调用 initView; 适配器绑定前把数据放入 data
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected T data;
    private int viewHolderPosition = -1;
    private OnItemClickListener<T> clickListener;

    /**
     * One listener is shared by the item view and every proxyClick child; the clicked view passed
     * on tells them apart.
     */
    private final View.OnClickListener proxyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseViewHolder.this.onClick(v);
        }
    };

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // Called before the subclass constructor body and its field initializers run, so initView
        // must not rely on fields they set.
        initView();
    }

    public BaseViewHolder(Context context, int layoutId) {
        // No parent is passed, so the layout root's layout_ attributes produce no LayoutParams.
        super(LayoutInflater.from(context).inflate(layoutId, null));
        initView();
    }

    protected abstract void initView();

    public abstract void onBindViewHolder(T data);

    /**
     * 局部刷新; 默认整条重新绑定
     */
    public void onBindViewHolder(T data, List<Object> payloads) {
        onBindViewHolder(data);
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    public T getData() {
        return data;
    }

    /**
     * 最近一次绑定时在适配器中的位置
     */
    public int getViewHolderPosition() {
        return viewHolderPosition;
    }

    /**
     * 子 view 的点击交给适配器的 OnItemClickListener, 以 view 区分
     */
    protected void proxyClick(View view) {
        view.setOnClickListener(proxyListener);
    }

    /**
     * 同 proxyClick, 但 1 秒内只响应一次
     */
    protected void proxyTimeClick(View view) {
        view.setOnClickListener(new OnTimeClickListener(1000) {
            @Override
            public void onTimeClick(View view) {
                BaseViewHolder.this.onClick(view);
            }
        });
    }

    /**
     * 代理的点击(条目或 proxyClick 的子 view); 子类可重写, 默认交给适配器的 OnItemClickListener
     */
    public void onClick(View view) {
        dispatchClick(view);
    }

    void bind(T data, int position, OnItemClickListener<T> clickListener) {
        this.data = data;
        this.viewHolderPosition = position;
        this.clickListener = clickListener;
    }

    void enableItemClick() {
        itemView.setOnClickListener(proxyListener);
    }

    private void dispatchClick(View view) {
        if (clickListener == null) {
            return;
        }
        // NO_POSITION is returned while the holder is being removed or the adapter has pending
        // updates; the position from the last bind is used instead.
        int position = getAdapterPosition();
        clickListener.onClick(view, position == RecyclerView.NO_POSITION ? viewHolderPosition : position, data);
    }
}
