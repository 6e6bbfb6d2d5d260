/*
 * Stateless helpers for screens: the keyboard, swipe-back switching, bottom dialog windows, the
 * translucent status bar, grayscale images, touch hit-testing and rendering a view into a JPEG.
 * isShouldHideKeyboard builds on isTouchOutView, and createBitmapFromView pairs with
 * saveBitmapToJPG to turn a layout into an image file.
 */
package com.draralio.tech.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.common.util.FSLogcat;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Window helpers of the app's screens: keyboard, swipe-back, dialog windows, status bar, and
 * views drawn to images.
 */
public class WindowUtil {

    private static final String TAG = WindowUtil.class.getSimpleName();

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so any view attached to the window will
        // do, not only the focused one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // Focus is requested first because the input method only opens for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setEditFocus(EditText editText, boolean focus) {
        // Both flags are switched together; without the touch-mode flag a tap would not focus the
        // field.
        editText.setFocusable(focus);
        editText.setFocusableInTouchMode(focus);
        if (focus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }

    public static void disableSwipeBack(Activity activity) {
        SwipeBackHelper.getCurrentPage(activity).setSwipeBackEnable(false);
    }

    public static void enableSwipeBack(Activity activity) {
        SwipeBackHelper.getCurrentPage(activity).setSwipeBackEnable(true);
    }

    /**
     * A dialog window without title or frame, as wide as the screen, at the bottom.
     */
    public static void initDialogWindow(DialogFragment fragment) {
        Window window = fragment.getDialog().getWindow();
        // requestFeature must run before the dialog's content is set or the platform throws, so
        // this has to be called before the dialog shows.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Removing the decor padding, together with the window background below, lets the content
        // span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
    }

    public static void immersiveStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void grayImage(ImageView imageView, boolean gray) {
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the image grayscale; clearing the filter restores the original
            // colors.
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * True when the touch falls outside the view on screen.
     */
    public static boolean isTouchOutView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Raw screen coordinates are compared with the view's screen position, and edges count as
        // inside; e.g. a view at x 100 with width 300 treats x 400 as inside and 401 as outside.
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }

    /**
     * True when the focused view is an edit field and the touch falls outside it.
     */
    public static boolean isShouldHideKeyboard(View view, MotionEvent event) {
        return view instanceof EditText && isTouchOutView(view, event);
    }

    /**
     * Scrolls a horizontal list so that the item stands in its middle.
     */
    public static void scrollToMid(RecyclerView recyclerView, View itemView) {
        int itemCenter = itemView.getLeft() + itemView.getWidth() / 2;
        // E.g. an item with left 500 and width 100 has its center at 550; in a 400-wide list this
        // scrolls by 550 - 200 = 350 pixels, bringing the center to 200.
        recyclerView.smoothScrollBy(itemCenter - recyclerView.getWidth() / 2, 0);
    }

    /**
     * Lays the view out at the given size, off screen, and draws it into a bitmap.
     */
    public static Bitmap createBitmapFromView(Activity activity, View view, int width, int height) {
        // EXACTLY specs force the given width and height whatever the view's layout params ask
        // for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Four bytes per pixel, e.g. 1080 by 1920 takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as name.jpg in the app's cache directory; returns its path, or null when
     * writing fails.
     */
    public static String saveBitmapToJPG(Context context, Bitmap bitmap, String name) {
        // A later save with the same name overwrites the earlier file.
        File file = new File(context.getCacheDir(), name + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no transparency; 90 is the compression quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            FSLogcat.e(TAG, e.getMessage());
            return null;
        }
    }
}
