/*
 * Abstract base for loading ad configuration through a subscriber and fetching one slot's ad
 * through a listener.
 */
package com.draralio.sdk.ui.ad;

/**
 * 获取广告配置
 */
public abstract class AdRequest extends Request {

    public abstract void requestAdConfig(NSubscriber2 subscriber);

    public abstract void requestAd(String adSlot, AdRequestListener listener);

}
