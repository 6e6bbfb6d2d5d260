package com.draralio.sdk.ui.ad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base for ad loaders; isCanceled is a flag subclasses may set to drop late results.
 */
public abstract class AbsAd {

    protected boolean isCanceled;

    /**
     * Starts loading an ad for the activity into the container, reporting through adListener.
     */
    public abstract void request(Activity activity, ViewGroup viewGroup,AdListener adListener);

    /**
     * Display the ad view.
     * @param viewGroup the ad view container.
     * @param adListener monitor the advertising event.
     */
    public abstract void show(ViewGroup viewGroup,AdListener adListener);

    public abstract void destroy();
}
