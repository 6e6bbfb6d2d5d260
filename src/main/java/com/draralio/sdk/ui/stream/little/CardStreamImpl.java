/*
 * Follows the same load and into flow as the other streams, but hosts one CardStreamHolder row in
 * a full-size RelativeLayout. Any option passed in is rewritten into a card-specific option before
 * it reaches the model. Each non-null result from the model clears the row and refills it with the
 * delivered list, so the row shows only the latest batch.
 */
package com.draralio.sdk.ui.stream.little;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.draralio.tech.common.util.FSLogcat;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.stream.StreamCallback;
import com.draralio.sdk.ui.stream.StreamOption;
import com.draralio.sdk.ui.stream.model.StreamModel;
import com.draralio.sdk.ui.stream.model.StreamModelImpl;

import java.util.List;

public final class CardStreamImpl implements LittleStream {

    private RelativeLayout container;
    private CardStreamHolder cardHolder;
    private StreamModel<MediaInfo> model;
    /**
     * Holds the rewritten option, not the caller's.
     */
    private StreamOption option;

    public CardStreamImpl() {
        if (model == null) {
            // The model is created with argument 1, the same value the little stream uses.
            model = new StreamModelImpl(1);
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void into(ViewGroup parent) {
        if (parent == null) {
            FSLogcat.e("YL_FeedStream", "parent must not be null");
            return;
        }
        if (container == null) {
            FSLogcat.e("YL_FeedStream", "should call load first");
            return;
        }

        // Detaching first lets the same container move to a new parent without addView rejecting
        // it.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeViewInLayout(container);
        }
        parent.addView(container);
    }

    @Override
    public LittleStream load(Context context) {
        return load(context, null);
    }

    @Override
    public LittleStream option(StreamOption option) {
        // A null option leaves the current option unchanged.
        if (option == null){
            return this;
        }
        this.option = buildOption(option);
        if (model != null){
            model.setOption(this.option);
        }
        return this;
    }

    /**
     * Only the count and channel id are copied from the caller. The count is raised to at least 4
     * (2 becomes 4, 10 stays 10), and the request and data-obtain modes are always set to 2 and 3,
     * whatever the caller chose.
     */
    private StreamOption buildOption(StreamOption option){
        return new StreamOption.Builder()
                .videoNum(Math.max(option.getNum(), 4))
                .channelId(option.getChannel_id())
                .requestMode(2)
                .dataObtainMode(3)
                .build();
    }

    @Override
    public LittleStream load(Context context, List<MediaInfo> mediaInfoList) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (container == null) {
            container = new RelativeLayout(context);
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        // The holder is created once, so later loads reuse it and its list.
        if (cardHolder == null) {
            cardHolder = new CardStreamHolder(context, container);
        }
        View itemView = cardHolder.getItemView();
        if (itemView != null) {
            container.removeAllViewsInLayout();
            container.addView(itemView);
        }
        model.setMediaList(mediaInfoList);
        // Order matters: onBindViewHolder empties the list before addMediaList appends the new
        // batch. A null info drops the whole result, list included.
        model.setCallback(new StreamCallback<MediaInfo>() {
            @Override
            public void onResult(MediaInfo info, List<MediaInfo> mediaInfoList) {
                if (info != null) {
                    cardHolder.onBindViewHolder(info);
                    cardHolder.addMediaList(mediaInfoList);
                }
            }
        });

        return this;
    }
}
