/*
 * Covers content with a state panel: a spinner while loading, an icon and hint for a network error
 * or no data, or a plain text line for an empty result. show(Type) records the state in mType and
 * switches the inner views. A click on the panel calls the OnRetryListener only in the NONET and
 * NODATA states. The black_style XML attribute, read once in the constructor, swaps in a dark icon
 * and a dark hint color.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.widget.R;

public class LoadingView extends LinearLayout {


    public enum Type {
        LOADING,
        NODATA,
        NONET,
        EMPTY,
        DISMISS
    }

    private TextView mHint;
    private ImageView mIcon;
    private OnRetryListener mListener;
    private View mProgressBar;
    /**
     * Starts as LOADING. getType returns the last type passed to show, and dismiss does not reset
     * it.
     */
    private Type mType = Type.LOADING;
    private View mLoadingLayout;
    private TextView mTvEmpty;
    /**
     * Text for the EMPTY state. initViews sets it to the net_data string, and showEmpty replaces
     * it.
     */
    private String mContent;
    private boolean mBlackStyle; // 是否用黑色图标和提示语色值

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // With the one-argument constructor attrs is null, so black_style keeps its default of
        // false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        mBlackStyle = typedArray.getBoolean(R.styleable.LoadingView_black_style, false);
        // The TypedArray is recycled as soon as the flag is read. mBlackStyle must be set before
        // initViews, which reads it.
        typedArray.recycle();
        initViews(context);
        initListeners();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading, this);
        mIcon = (ImageView) findViewById(R.id.icon);
        mHint = (TextView) findViewById(R.id.hint);
        if (mBlackStyle) {
            // Only the dark style changes the icon and the hint color; otherwise the layout's own
            // values stay.
            mIcon.setImageResource(R.drawable.ic_black_style_no_net);
            mHint.setTextColor(context.getResources().getColor(R.color.color_6));
        }
        mProgressBar = findViewById(R.id.progress);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mTvEmpty = findViewById(R.id.tv_empty);
        mContent = context.getString(R.string.net_data);
    }

    private void initListeners() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is set, and the LOADING, EMPTY and DISMISS
                // states ignore them.
                if (null != mType && null != mListener) {
                    switch (mType) {
                        case NONET:
                            mListener.onRetry();
                            break;
                        case NODATA:
                            mListener.onRetry();
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    public void show() {
        show(Type.LOADING);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public void showEmpty(String content) {
        this.mContent = content;
        show(Type.EMPTY);
    }

    public void show(Type type) {
        // show(null) falls back to LOADING.
        if (type == null) {
            type = Type.LOADING;
        }
        setVisibility(View.VISIBLE);
        this.mType = type;
        switch (type) {
            case NONET:
                mLoadingLayout.setVisibility(VISIBLE);
                mTvEmpty.setVisibility(GONE);
                mIcon.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHint.setText(R.string.net_error);
                break;
            case NODATA:
                mLoadingLayout.setVisibility(VISIBLE);
                mTvEmpty.setVisibility(GONE);
                mIcon.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHint.setText(R.string.net_data);
                break;
            case LOADING:
                mLoadingLayout.setVisibility(VISIBLE);
                mTvEmpty.setVisibility(GONE);
                mIcon.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHint.setText(R.string.loading);
                break;
            case EMPTY:
                // EMPTY hides the whole icon, spinner and hint block and shows only mTvEmpty. That
                // is why the other visible states hide mTvEmpty again.
                mLoadingLayout.setVisibility(GONE);
                mTvEmpty.setVisibility(VISIBLE);
                mTvEmpty.setText(mContent);
                break;
            // mType becomes DISMISS and the view is hidden.
            case DISMISS:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnRetryListener(OnRetryListener l) {
        this.mListener = l;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public Type getType() {
        return mType;
    }

    /**
     * @param type 请在输入参数后调用 {@link #show} 方法
     */
    public LoadingView setError(Type type, int tempId, int stringId) {
        return this;
    }
}
