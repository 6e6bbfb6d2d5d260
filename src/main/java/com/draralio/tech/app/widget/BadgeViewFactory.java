/*
 * Keeps badge views; destory detaches each from its parent layout and empties the list.
 */
package com.draralio.tech.app.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航的角标（小红点），页面销毁时从父布局移除
 */
public class BadgeViewFactory {

    private final List<View> mBadges = new ArrayList<>();

    /**
     * Badges whose parent is not a ViewGroup are left as they are but still dropped from the list.
     */
    public void destory() {
        for (View badge : mBadges) {
            if (badge.getParent() instanceof ViewGroup) {
                ((ViewGroup) badge.getParent()).removeView(badge);
            }
        }
        mBadges.clear();
    }
}
