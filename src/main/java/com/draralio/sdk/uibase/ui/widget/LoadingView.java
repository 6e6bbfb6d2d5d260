/*
 * Adds no behaviour: both constructors pass straight to the app widget, so SDK screens can use it
 * under the SDK package.
 */
package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 整页状态视图: the app's LoadingView (loading, no network, no data, empty; a tap retries on no
 * network and no data) under the SDK's name.
 */
public class LoadingView extends com.draralio.tech.app.widget.LoadingView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
