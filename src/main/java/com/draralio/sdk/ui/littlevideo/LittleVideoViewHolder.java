/*
 * Binds one MediaInfo into a little-video item. initView looks up the child views once. Each
 * onBindViewHolder call then optionally resizes the item through ItemViewSizer and fills in the
 * cover, title, author and like count. containerView is public so the page fragment can place the
 * player inside it.
 */
package com.draralio.sdk.ui.littlevideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

/**
 * 小视频条目: 封面、标题、作者、点赞数, 以及播放器的容器; 设置了 ItemViewSizer 时绑定时按它定大小
 */
public class LittleVideoViewHolder extends BaseViewHolder<MediaInfo> {

    private ImageView coverView;
    private TextView titleView;
    private TextView cpNameView;
    private TextView likeView;
    public ViewGroup containerView;
    /**
     * Optional; while it is null the item keeps its layout size.
     */
    private ItemViewSizer itemSizer;

    public LittleVideoViewHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setItemSizer(ItemViewSizer itemSizer) {
        this.itemSizer = itemSizer;
    }

    @Override
    protected void initView() {
        coverView = itemView.findViewById(R.id.yl_little_cover);
        titleView = itemView.findViewById(R.id.yl_little_title);
        cpNameView = itemView.findViewById(R.id.yl_little_cp_name);
        likeView = itemView.findViewById(R.id.yl_little_like);
        containerView = itemView.findViewById(R.id.yl_little_container);
        // Only the author name view is handed to proxyClick.
        proxyClick(cpNameView);
    }

    @Override
    public void onBindViewHolder(MediaInfo data) {
        // Sizing runs before any content is set, using getViewHolderPosition for the current
        // index.
        if (itemSizer != null) {
            itemSizer.applySize(itemView, getViewHolderPosition(), data);
        }
        // 有动态封面时优先用
        ImageLoader.load(coverView, TextUtils.isEmpty(data.getFImg()) ? data.getImage() : data.getFImg());
        titleView.setText(data.getTitle());
        // A missing provider leaves the name empty instead of showing a lone @.
        cpNameView.setText(data.getProvider() == null ? "" : "@" + data.getProvider().getName());
        // The like count is formatted by YLMathUtil.toRoundString instead of being shown raw.
        likeView.setText(YLMathUtil.toRoundString(data.getLike_num()));
    }
}
