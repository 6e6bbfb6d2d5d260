/*
 * A full-width list footer that shows one of four states taken from LoadMoreView.Type: hidden,
 * loading with a spinner, no more data, or a network error. show records the state, and a tap on
 * the footer is passed to the click listener only while the network-error state is showing,
 * serving as a retry.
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

public class BlackStyleLoadMoreView extends LinearLayout implements View.OnClickListener {

    private TextView mHint;

    private View mProgressBar;

    /**
     * Custom no-more-data text; when empty, the NODATA state falls back to the no_more_data string
     * resource.
     */
    private String mNoMoreData;

    private LoadMoreView.ClickListener mClickListener;

    private LoadMoreView.Type mType;

    public BlackStyleLoadMoreView(Context context) {
        this(context, null, 0);
    }

    /**
     * Callers can supply their own layout params here; other constructors pass none and get the
     * default width.
     */
    public BlackStyleLoadMoreView(Context context, LayoutParams layoutParams) {
        this(context, layoutParams, null, 0);
    }

    public BlackStyleLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackStyleLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BlackStyleLoadMoreView(Context context, LayoutParams layoutParams, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, layoutParams);
    }

    private void init(Context context){
        init(context, null);
    }

    private void init(Context context, LayoutParams layoutParams) {
        LayoutInflater.from(context).inflate(R.layout.layout_black_style_load_more, this);
        // Without supplied params the footer spans the screen width and wraps its content height.
        setLayoutParams(
            layoutParams == null ? new LayoutParams(FSScreen.getScreenWidth(context),
                ViewGroup.LayoutParams.WRAP_CONTENT) : layoutParams);
        mHint = (TextView) findViewById(R.id.tip);
        mProgressBar = findViewById(R.id.progress);

        setOnClickListener(this);
    }

    public void setNoDataText(String text){
        mNoMoreData = text;
    }


    /**
     * Shows the text at once and also stores it, so a later show(NODATA) repeats the same text.
     */
    public void showNoDataText(String hint){
        mNoMoreData = hint;
        mHint.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mHint.setText(mNoMoreData);
    }

    public void dismiss(){
        setVisibility(GONE);
    }

    /**
     * A null type is treated as GONE; the view is first made visible and the GONE case then hides
     * it again, and the stored type decides whether a later tap triggers the retry listener.
     */
    public void show(LoadMoreView.Type type) {
        if (type == null) {
            type = LoadMoreView.Type.GONE;
        }
        mType = type;
        setVisibility(VISIBLE);
        switch (type) {
            case GONE:
                setVisibility(GONE);
                break;

            case NODATA:
                mHint.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                if(TextUtils.isEmpty(mNoMoreData)) {
                    mHint.setText(R.string.no_more_data);
                }else {
                    mHint.setText(mNoMoreData);
                }
                break;

            case LOADING:
                mHint.setVisibility(VISIBLE);
                mProgressBar.setVisibility(VISIBLE);
                mHint.setText(R.string.loading);
                break;
            case NONET:
                mHint.setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mHint.setText(R.string.net_error);
                break;
        }
    }

    public TextView getmHint() {
        return mHint;
    }

    public enum Type {
        GONE,
        LOADING,
        NODATA,
        NONET
    }

    public void setClickLisener(LoadMoreView.ClickListener clickLisener) {
        this.mClickListener = clickLisener;
    }

    public interface ClickListener {
        void onClick();
    }

    @Override
    public void onClick(View view) {
        // Taps in any state other than NONET are ignored, as are taps when no listener is set.
        if (LoadMoreView.Type.NONET.equals(mType)) {
            if (mClickListener != null) {
                mClickListener.onClick();
            }
        }
    }
}
