/*
 * Shows one express draw-feed ad in a list row whose bound item is an ad slot code id string. Each
 * bind releases any earlier ad, clears the row, and requests a single ad sized to the parent view;
 * when the ad loads and renders, its view is added to fill the row's FrameLayout. A bind counter
 * captured by each request lets a late response for an earlier bind be destroyed instead of shown.
 * Of the lifecycle hooks, only onDestroy does work: it releases the current ad.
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

public class ExtraLittleHolder extends BaseViewHolder<String> implements IExtraHolder {
    private ViewGroup parent;
    private FrameLayout container;
    TTAdNative mTTAdNative;
    TTNativeExpressAd ad;
    /**
     * Incremented on every bind. A load callback compares the value it captured against this field
     * to tell whether its bind is still the current one.
     */
    private int bindGeneration;

    public ExtraLittleHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.feed_item_little);
        this.parent = parent;
    }

    @Override
    protected void initView() {
        container = (FrameLayout) itemView;
        // The ad loader is created once per holder, from the activity reached through the item
        // view's context, and is reused for every later bind.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(YLUIUtil.getActivityByContext(itemView.getContext()));
    }

    @Override
    public void onBindViewHolder(String s) {
        // A recycled holder may still own the previous item's ad; it is released before a new
        // request starts, and its rendered view is cleared from the container.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
        container.removeAllViews();
        // Binding codes A then B gives generations 1 and 2. If A's ads arrive after B's bind,
        // their captured 1 differs from the current 2, so they are discarded.
        final int generation = ++bindGeneration;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(s)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(FSScreen.px2dip(parent.getWidth()), FSScreen.px2dip(parent.getHeight()))
                .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // A failure is only printed, and the container stays empty because it was cleared
                // above.
                System.out.println("--------请求失败：" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the container empty.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Ads for a superseded bind are destroyed, so they are not kept and never drawn
                // into a row that now shows another item.
                if (generation != bindGeneration) {
                    for (TTNativeExpressAd stale : ads) {
                        stale.destroy();
                    }
                    return;
                }
                // Only the first ad is used. The slot asks for one ad through setAdCount(1).
                ad = ads.get(0);

                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                    @Override
                    public void onAdDismiss() {
                    }

                    /**
                     * 模板渲染成功
                     * @param view 模板view
                     * @param width 当view的宽高为MATCH_PARENT时，传入view的宽度值
                     * @param height 当view的宽高为MATCH_PARENT时，传入view的高度值
                     */
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clearing first means the row holds a single ad view even if rendering
                        // succeeds more than once.
                        container.removeAllViewsInLayout();
                        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
                // The interaction listener is set before render(), so onRenderSuccess, which
                // inserts the view, has a listener to reach.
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
