/*
 * Hosts a single FeedItemHolder inside a full-size RelativeLayout and wires it to a
 * StreamModelImpl, so each item the model delivers is bound into the card. The usual order is
 * option(), then load() to build the container and register the callback, then into() to attach it
 * to a parent. getView returns null until load has run. Calling into before load only logs an
 * error and returns.
 */
package com.draralio.sdk.ui.stream.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draralio.tech.common.util.FSLogcat;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.stream.StreamCallback;
import com.draralio.sdk.ui.stream.StreamItem;
import com.draralio.sdk.ui.stream.StreamOption;
import com.draralio.sdk.ui.stream.model.StreamModel;
import com.draralio.sdk.ui.stream.model.StreamModelImpl;

import java.util.List;

public final class FeedStreamImpl implements FeedStream {

    private RelativeLayout container;
    private StreamItem<MediaInfo> itemHolder;
    /**
     * Created in the constructor with argument 0, so it is never null afterwards.
     */
    private StreamModel<MediaInfo> model;


    public FeedStreamImpl(){
        if (model == null){
            model = new StreamModelImpl(0);
        }
    }


    @Override
    public View getView() {
        return container;
    }

    @Override
    public void into(ViewGroup parent) {
        if (parent == null){
            FSLogcat.e("YL_FeedStream", "parent must not be null");
            return;
        }
        if (container == null){
            FSLogcat.e("YL_FeedStream", "should call load first");
            return;
        }

        // Detaching from any previous parent first lets into move the same container to a new
        // parent. addView refuses a child that still has a parent.
        if (container.getParent() != null){
            ((ViewGroup)container.getParent()).removeViewInLayout(container);
        }
        parent.addView(container);
    }

    @Override
    public FeedStream load(Context context) {
        return load(context, null);
    }

    @Override
    public FeedStream option(StreamOption option) {
        if (model != null){
            model.setOption(option);
        }
        return this;
    }

    @Override
    public FeedStream load(Context context, List<MediaInfo> mediaInfoList) {
        if (context == null){
            throw new IllegalArgumentException("context must not be null");
        }
        // Container and holder are built once and reused on later loads, keeping the Context from
        // the first load.
        if (container == null){
            container = new RelativeLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        if (itemHolder == null){
            itemHolder = new FeedItemHolder(context, container);
        }
        View itemView = itemHolder.getItemView();
        if (itemView != null){
            // Clearing before re-adding keeps repeated loads from adding the item view to the
            // container twice.
            container.removeAllViewsInLayout();
            container.addView(itemView);
        }
        // The one-argument load passes null here.
        model.setMediaList(mediaInfoList);
        // Each load replaces the callback. A result with a null info is ignored, and the list
        // argument is not used by this stream.
        model.setCallback(new StreamCallback<MediaInfo>() {
            @Override
            public void onResult(MediaInfo info, List<MediaInfo> mediaInfoList) {
                if (info != null){
                    itemHolder.onBindViewHolder(info);
                }
            }
        });

        return this;
    }
}
