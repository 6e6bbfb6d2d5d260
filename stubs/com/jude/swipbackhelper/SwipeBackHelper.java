// Stand-in for SwipeBackHelper (com.jude:swipebackhelper), written from the app's callers.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the swipe-back settings of each activity. The page object lives as long as its activity.
 */
public final class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    /**
     * Creates the page on first use; the library throws here unless SwipeBackHelper.onCreate ran
     * for the activity.
     */
    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}
