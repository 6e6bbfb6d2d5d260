/*
 * Footer row for a list that shows a spinner with text, an end-of-list message, a network error
 * message, or nothing, as chosen through showStyle. Binding does nothing, so the footer's look
 * changes only through showStyle, which needs the views found in initView.
 */
package com.draralio.sdk.ui.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.ui.widget.LoadingView;
import com.draralio.sdk.ui.R;

public class LoadingFooterHolder extends BaseViewHolder<Object> {
    private ViewGroup rootLayout;
    private LoadingView loadingView;
    private TextView loadingText;
    public LoadingFooterHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.feed_loading_footer);
    }

    @Override
    public void onBindViewHolder(Object objects) {

    }

    public void showStyle(Style style) {
        // Resets to the visible loading look first, so each style starts from the same state; a
        // null style keeps that loading look because no branch matches.
        rootLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("加载中...");
        if (style == Style.NONE) {
            // NONE hides the whole footer; the reset above makes it visible again for other styles.
            rootLayout.setVisibility(View.GONE);
        } else if (style == Style.LOADING) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
        } else if (style == Style.NO_DATA) {
            loadingView.setVisibility(View.GONE);
            loadingText.setText("已经到底了~");
        } else if (style == Style.NO_NET) {
            loadingView.setVisibility(View.GONE);
            loadingText.setText("网络错误");
        }
    }

    public  enum Style {
        NONE, LOADING, NO_DATA, NO_NET
    }

    @Override
    protected void initView() {
        rootLayout = itemView.findViewById(R.id.root_layout);
        loadingView = itemView.findViewById(R.id.loading);
        loadingText = itemView.findViewById(R.id.loading_text);
        // The loading view gets a single color taken from the channel title color resource.
        loadingView.setColors(new int[]{ContextCompat.getColor(itemView.getContext(), R.color.yl_pgc_channel_title)});
    }

}
