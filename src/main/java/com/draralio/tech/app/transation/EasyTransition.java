/*
 * Animates shared views between two screens. startActivity records the chosen views' screen
 * rectangles in the intent and turns off the window animation. enter, on the new screen, makes
 * every view with a recorded id start at that rectangle and glide to its own place. It waits for
 * the first pre-draw so the new layout has real sizes and positions.
 */
package com.draralio.tech.app.transation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * 共享元素转场：启动时记录前一页面中 View 的屏幕位置和大小，进入新页面后把同 id 的 View
 * 从该位置、大小动画到它自己的位置。
 */
public class EasyTransition {

    public static final String EASY_TRANSITION_OPTIONS = "easy_transition_options";

    /**
     * 记录 options 中各 View 的位置后启动页面，并关闭系统默认的切换动画
     */
    public static void startActivity(Intent intent, EasyTransitionOptions options) {
        options.update();
        intent.putParcelableArrayListExtra(EASY_TRANSITION_OPTIONS, options.getAttrs());
        Activity activity = options.getActivity();
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 在新页面的 onCreate 中调用（setContentView 之后）。没有可做动画的 View 时（例如不是经
     * startActivity 启动的），直接回调 listener 的 onAnimationEnd。
     */
    public static void enter(final Activity activity, final long duration,
                             final TimeInterpolator interpolator, final Animator.AnimatorListener listener) {
        Intent intent = activity.getIntent();
        final ArrayList<EasyTransitionOptions.ViewAttrs> attrs =
                intent == null ? null : intent.<EasyTransitionOptions.ViewAttrs>getParcelableArrayListExtra(EASY_TRANSITION_OPTIONS);
        if (attrs == null || attrs.isEmpty()) {
            if (listener != null) listener.onAnimationEnd(null);
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the setup runs only for the first frame, not on every redraw.
                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                boolean listened = false;
                for (EasyTransitionOptions.ViewAttrs attr : attrs) {
                    View view = activity.findViewById(attr.id);
                    // Views that are missing or not laid out are skipped, since their size is
                    // needed to compute the starting scale.
                    if (view == null || view.getWidth() == 0 || view.getHeight() == 0) continue;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // A top-left pivot makes scaling grow from the same corner that
                    // getLocationOnScreen reports, so translation and scale line up.
                    view.setPivotX(0);
                    view.setPivotY(0);
                    view.setScaleX(attr.width / view.getWidth());
                    view.setScaleY(attr.height / view.getHeight());
                    // Translation is the recorded position minus the current one; e.g. recorded
                    // startX 50 with the view at x 200 gives -150, so the view first draws at 50
                    // and slides back to 0.
                    view.setTranslationX(attr.startX - location[0]);
                    view.setTranslationY(attr.startY - location[1]);
                    view.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .translationX(0)
                            .translationY(0)
                            .setDuration(duration)
                            .setInterpolator(interpolator)
                            // 只在第一个 View 上回调，保证 listener 只收到一次
                            .setListener(listened ? null : listener);
                    listened = true;
                }
                // When every record was skipped, no animation carries the listener, so it is
                // called here directly with a null animator.
                if (!listened && listener != null) {
                    listener.onAnimationEnd(null);
                }
                // Returning true lets this frame draw with the start values already applied.
                return true;
            }
        });
    }
}
