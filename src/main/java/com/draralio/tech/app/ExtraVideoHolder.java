/*
 * Loads one express feed ad for a list row whose bound item is the ad slot code id, and shows the
 * rendered view in the row's FrameLayout. Each bind releases the previous ad and stores a fresh
 * token object in pendingRequest before requesting. The request passes the parent's converted
 * width less 25 as the width and 0 as the height. The load callback compares its captured token
 * with pendingRequest by reference, and destroys ads belonging to a bind that has since been
 * replaced. Of the lifecycle hooks, only onDestroy does work: it releases the current ad.
 */
package com.draralio.tech.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.common.util.YLUIUtil;
import com.draralio.sdk.ui.configs.callback.IExtraHolder;
import com.draralio.tech.common.util.FSScreen;

import java.util.List;

public class ExtraVideoHolder extends BaseViewHolder<String> implements IExtraHolder {
    private ViewGroup parent;
    private FrameLayout container;
    TTAdNative mTTAdNative;
    TTNativeExpressAd ad;
    /**
     * Token of the latest bind. Only a callback holding this same object may install its ad.
     */
    private Object pendingRequest;

    public ExtraVideoHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.feed_item_video);
        this.parent = parent;
    }

    @Override
    protected void initView() {
        container = (FrameLayout) itemView;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(YLUIUtil.getActivityByContext(itemView.getContext()));
    }

    @Override
    public void onBindViewHolder(String s) {
        // The container is cleared only when an ad was held, so the old ad's view is removed
        // together with its release.
        if (ad != null) {
            ad.destroy();
            ad = null;
            container.removeAllViews();
        }
        // A new Object per bind is unique by identity, so the reference comparison below tells
        // binds apart without a counter.
        final Object request = new Object();
        pendingRequest = request;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(FSScreen.px2dip(parent.getWidth()) - 25, 0)
                .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                System.out.println("--------请求失败：" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the row as it was left by the bind above.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The result belongs to an earlier bind, so every returned ad is destroyed and
                // none is shown.
                if (request != pendingRequest) {
                    for (TTNativeExpressAd stale : ads) {
                        stale.destroy();
                    }
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                ad = ads.get(0);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    /**
                     * 模板渲染成功
                     * @param view 模板view
                     * @param width 当view的宽高为MATCH_PARENT时，传入view的宽度值
                     * @param height 当view的宽高为MATCH_PARENT时，传入view的高度值
                     */
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        container.removeAllViewsInLayout();
                        // Unlike the draw-feed holder, the view is added with the container's
                        // default layout params rather than explicit MATCH_PARENT ones.
                        container.addView(view);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                    }

                    /**
                     * 广告曝光
                     * @param view 展示的view
                     */
                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    /**
                     * 广告点击
                     * @param view 点击的view
                     */
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                });
                // Rendering starts only after the listener is attached, so the success callback
                // that adds the view can be delivered.
                ad.render();
            }

        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onItemSelected(boolean visible) {

    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy lets the next bind skip its release step.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
