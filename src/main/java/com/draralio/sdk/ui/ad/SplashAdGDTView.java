/*
 * Splash view that reuses SplashAdView's layout, countdown and click handling. It hides the
 * inherited icon image once the parent has shown the layout. Its other overrides pass on to the
 * parent or do nothing.
 */
package com.draralio.sdk.ui.ad;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.ad.R;

public class SplashAdGDTView extends SplashAdView {

    private static final String TAG = "SplashAdGDTView";


    public SplashAdGDTView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {
        mActivity.getPackageName();
    }

    @Override
    public void show(ViewGroup adContainer, AdListener adListener) {
        super.show(adContainer, adListener);
        // This depends on super.show having inflated the splash layout first; before that, the
        // icon lookup would find nothing.
        View viewIcon = mRootView.findViewById(R.id.icon);
        viewIcon.setVisibility(View.GONE);
    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The result is forced to true, so the touch is consumed and the image keeps receiving the
        // gesture after ACTION_DOWN.
        super.onTouch(v, event);
        return true;
    }


}
