/*
 * Shows a list footer in one of three states (loading with a spinner, a network error, or no more
 * data) and can hide itself. Callers drive it through show(Type), which records the state in mType
 * and sets the visibility of the wrapper, hint and spinner. A click calls the registered
 * ClickListener only while the recorded state is NONET, so it works as a retry tap after a failed
 * load.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.widget.R;

public class LoadMoreView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mWrapView;
    private TextView mHint;
    private View mProgressBar;
    /**
     * Last state passed to show. It is null until show is first called, so clicks do nothing
     * before then.
     */
    private Type mType;
    /**
     * Custom text for the NODATA state. When it is null or empty, show falls back to the
     * no_more_data string.
     */
    private String mNoMoreData;
    private ClickListener mClickListener;

    public LoadMoreView(Context context) {
        this(context, null, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, LinearLayout.LayoutParams params) {
        this(context, params, null, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Used by the LayoutParams constructor with null attrs and a defStyle of 0.
     */
    public LoadMoreView(Context context, LinearLayout.LayoutParams params, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);

        init(context, params);
    }

    private void init(Context context) {
        init(context, null);
    }

    private void init(Context context, LinearLayout.LayoutParams params) {
        // Inflates the footer layout as children of this view, so the findViewById lookups below
        // can find its parts.
        LayoutInflater.from(context).inflate(R.layout.layout_load_more, this);
        if (params == null) {
            // Without supplied params, the footer spans the full screen width and is as tall as
            // its content.
            params = new LinearLayout.LayoutParams(FSScreen.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(params);
        mWrapView = (LinearLayout) findViewById(R.id.ll_load_more);
        mHint = (TextView) findViewById(R.id.tip);
        mProgressBar = findViewById(R.id.progress);

        setOnClickListener(this);
    }

    public void setNoDataText(String text) {
        this.mNoMoreData = text;
    }

    /**
     * Shows the text at once with no spinner but leaves mType as it was, so click handling still
     * follows the last state given to show.
     */
    public void showNoDataText(String text) {
        this.mNoMoreData = text;
        mWrapView.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mHint.setText(mNoMoreData);
    }

    public void dismiss() {
        mWrapView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * 展示footerview
     */
    public void show(Type type) {
        // A null type is treated as GONE, so show(null) hides the footer.
        if (type == null) {
            type = Type.GONE;
        }
        this.mType = type;
        // Made visible first for every state; for GONE, dismiss then hides it again.
        setVisibility(View.VISIBLE);
        switch (type) {
            case GONE:
                dismiss();
                break;
            case LOADING:
                mWrapView.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mHint.setText(R.string.loading);
                break;
            case NONET:
                mWrapView.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mHint.setText(R.string.net_error);
                break;
            case NODATA:
                mWrapView.setVisibility(View.VISIBLE);
                mHint.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // For example, after setNoDataText with a non-empty text, NODATA shows that text;
                // otherwise it shows the no_more_data resource.
                if (!TextUtils.isEmpty(mNoMoreData)) mHint.setText(mNoMoreData);
                else mHint.setText(R.string.no_more_data);
                break;

            default:
                break;
        }
    }

    public TextView getmHint() {
        return mHint;
    }

    public void setClickLisener(ClickListener l) {
        this.mClickListener = l;
    }

    public enum Type {
        GONE,
        LOADING,
        NODATA,
        NONET
    }

    public interface ClickListener {
        void onClick();
    }

    @Override
    public void onClick(View v) {
        if (Type.NONET.equals(mType)) {
            if (mClickListener != null) {
                mClickListener.onClick();
            }
        }
    }
}
