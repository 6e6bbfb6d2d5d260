/*
 * Helpers for screen geometry: whether a navigation bar takes up screen space, and dp to pixel
 * conversion.
 */
package com.draralio.tech.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class WindowUtil {

    public static boolean isNavigationBarShow(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // From API 17, the bar is reported when the real display height differs from the
            // usable height; widths are not compared.
            return realSize.y != size.y;
        } else {
            // Older devices are assumed to show an on-screen bar only when neither a menu nor a
            // back hardware key exists.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    public static int dpToPx(Context context,float dp) {
        if (context != null){
            // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44; a null context gives 0.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
        return 0;
    }
}
