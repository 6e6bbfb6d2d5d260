package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * 整页状态视图: 加载中(转圈)、无网络、无数据、空(图标和空提示), DISMISS 隐藏;
 * 无网络和无数据时点击重试
 */
public class LoadingView extends LinearLayout {

    public enum Type {
        LOADING,
        NODATA,
        NONET,
        EMPTY,
        DISMISS
    }

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView hintView;
    private Type type = Type.LOADING;
    private OnRetryListener retryListener;
    private String emptyText = "暂无内容";
    private int emptyDrawable;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        hintView = new TextView(context);
        hintView.setTextColor(0xFF999999);
        hintView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((type == Type.NONET || type == Type.NODATA) && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        show(Type.LOADING);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setEmpty(String text) {
        this.emptyText = text;
    }

    public void setEmptyDrawable(@DrawableRes int drawable) {
        this.emptyDrawable = drawable;
    }

    public void show() {
        show(Type.LOADING);
    }

    public void dismiss() {
        show(Type.DISMISS);
    }

    public void show(Type type) {
        this.type = type == null ? Type.LOADING : type;
        if (this.type == Type.DISMISS) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        progressBar.setVisibility(this.type == Type.LOADING ? VISIBLE : GONE);
        iconView.setVisibility(this.type == Type.EMPTY && emptyDrawable != 0 ? VISIBLE : GONE);
        if (this.type == Type.EMPTY && emptyDrawable != 0) {
            iconView.setImageResource(emptyDrawable);
        }
        switch (this.type) {
            case LOADING:
                hintView.setText("加载中...");
                break;
            case NONET:
                hintView.setText("网络不给力，点击重试");
                break;
            case NODATA:
                hintView.setText("暂无数据，点击重试");
                break;
            default:
                hintView.setText(emptyText);
                break;
        }
    }
}
