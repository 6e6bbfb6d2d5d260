/*
 * Keeps one shared `ChangeAd` and tracks the page showing it. `requestAd` drops any earlier ad and
 * loads a new one, setting `mAdReady` on success. `resume` shows a ready ad once, in a full-size
 * click-blocking `FrameLayout` added over the activity's content view. A click, a dismiss, or
 * `destroy` from the showing activity all tear down through `destroyAd`. The order is `requestAd`
 * then `resume`; a `resume` with no ready ad does nothing.
 */
package com.draralio.tech.app.change;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdListenerAdapter;
import com.draralio.sdk.ui.ad.ChangeAd;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.common.util.FSLogcat;

import java.lang.ref.WeakReference;

/**
 * 切换广告：切到后台时请求唤醒广告，回到前台时盖在当前页面上显示
 */
public class ChangeAdHelper {

    private static final String TAG = "ChangeAdHelper";

    /**
     * `volatile` makes the double-checked locking in `getInstance` hand other threads a fully
     * built instance.
     */
    private static volatile ChangeAdHelper instance;

    private ChangeAd mChangeAd;
    /**
     * True only between a successful load and the next `resume` or `destroyAd`, so each loaded ad
     * is shown at most once.
     */
    private boolean mAdReady;
    /**
     * Weak so the long-lived helper does not keep a finished activity alive; it is only used to
     * match the activity in `destroy`.
     */
    private WeakReference<Activity> mShowActivity;
    private FrameLayout mAdContainer;

    public static ChangeAdHelper getInstance() {
        if (instance == null) {
            synchronized (ChangeAdHelper.class) {
                if (instance == null) {
                    instance = new ChangeAdHelper();
                }
            }
        }
        return instance;
    }

    private ChangeAdHelper() {
    }

    /**
     * 切到后台：请求广告，回到前台时再显示
     */
    public void requestAd(Activity activity) {
        // Any earlier ad and container are released first, so at most one ad and one overlay are
        // held.
        destroyAd();
        mChangeAd = new ChangeAd();
        mChangeAd.request(activity, null, new AdListenerAdapter() {
            @Override
            public void onSuccess(AdEntity adEntity) {
                mAdReady = true;
            }

            @Override
            public void onNoAD(String msg) {
                FSLogcat.d(TAG, "no change ad: " + msg);
            }
        });
    }

    /**
     * 回到前台：广告已就绪时铺满当前页面显示
     */
    public void resume(final Activity activity) {
        if (mChangeAd == null || !mAdReady) {
            return;
        }
        // Cleared before showing, so a second `resume` without a new request does nothing.
        mAdReady = false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        mAdContainer = new FrameLayout(activity);
        // 广告显示时挡住下面页面的点击
        mAdContainer.setClickable(true);
        content.addView(mAdContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowActivity = new WeakReference<>(activity);
        mChangeAd.show(mAdContainer, new AdListenerAdapter() {
            @Override
            public void onAdClicked(AdEntity adEntity, View view) {
                destroyAd();
                // The ad and its overlay are removed before the jump starts.
                AdJumpUtil.jump(activity, null, adEntity);
            }

            @Override
            public void onAdDismissed() {
                destroyAd();
            }
        });
    }

    /**
     * 显示广告的页面销毁时一起释放广告
     */
    public void destroy(Activity activity) {
        // Matched by identity; `destroy` from any other activity, or while no ad is showing,
        // leaves the ad alone.
        if (mShowActivity != null && mShowActivity.get() == activity) {
            destroyAd();
        }
    }

    private void destroyAd() {
        if (mChangeAd != null) {
            mChangeAd.destroy();
            mChangeAd = null;
        }
        mAdReady = false;
        // Removed through the container's own parent, so this works whichever activity it was
        // added to.
        if (mAdContainer != null && mAdContainer.getParent() != null) {
            ((ViewGroup) mAdContainer.getParent()).removeView(mAdContainer);
        }
        mAdContainer = null;
        mShowActivity = null;
    }
}
