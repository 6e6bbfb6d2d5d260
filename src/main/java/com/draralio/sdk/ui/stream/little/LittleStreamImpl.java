/*
 * Places one LittleItemHolder in a full-size container, driven by a StreamModelImpl created with
 * argument 1. Callers call load to build the container and register the bind callback, option to
 * pass request settings to the model unchanged, and into to attach the container. Calling into
 * before load only logs an error. Each non-null item the model delivers rebinds the single holder,
 * replacing what it showed before.
 */
package com.draralio.sdk.ui.stream.little;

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

public final class LittleStreamImpl implements LittleStream{

    private RelativeLayout container;
    private StreamItem<MediaInfo> itemHolder;
    /**
     * Set in the constructor, so load can use it without a null check.
     */
    private StreamModel<MediaInfo> model;


    public LittleStreamImpl(){
        if (model == null){
            model = new StreamModelImpl(1);
        }
    }


    @Override
    public View getView() {
        return container;
    }

    @Override
    public void into(ViewGroup parent) {
        if (parent == null){
            FSLogcat.e("YL_LittleStream", "parent must not be null");
            return;
        }
        if (container == null){
            FSLogcat.e("YL_LittleStream", "should call load first");
            return;
        }

        // Detaching first lets the container move to a new parent, since addView refuses a child
        // that still has a parent.
        if (container.getParent() != null){
            ((ViewGroup)container.getParent()).removeViewInLayout(container);
        }
        parent.addView(container);
    }


    @Override
    public LittleStream load(Context context) {
        return load(context, null);
    }

    @Override
    public LittleStream option(StreamOption option) {
        // Unlike the card stream, the option is passed to the model exactly as given, including
        // null.
        if (model != null){
            model.setOption(option);
        }
        return this;
    }

    @Override
    public LittleStream load(Context context, List<MediaInfo> mediaInfoList) {
        if (context == null){
            throw new IllegalArgumentException("context must not be null");
        }
        // Built on the first load only; later loads keep the original Context.
        if (container == null){
            container = new RelativeLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        if (itemHolder == null){
            itemHolder = new LittleItemHolder(context, container);
        }
        View itemView = itemHolder.getItemView();
        if (itemView != null){
            // Removing all children first keeps repeated loads from adding the item view twice.
            container.removeAllViewsInLayout();
            container.addView(itemView);
        }
        // The one-argument load passes null here.
        model.setMediaList(mediaInfoList);
        // Replaces any earlier callback. The list argument is ignored, and only a non-null info is
        // bound.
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
