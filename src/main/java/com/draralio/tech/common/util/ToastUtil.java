/*
 * Shows short toasts after a few guards. The String paths do nothing off the main thread or for a
 * finishing Activity. showToastOnUI posts the call to an Activity's UI thread.
 */
package com.draralio.tech.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.R;

public class ToastUtil {
    public static void show(Context context, int resId){
        // Resolves the text first, so the String overload's guards, including the empty-text
        // check, still apply.
        show(context, context.getString(resId));
    }

    /**
     * Uses the application context from BaseApp and has no main-thread or empty checks.
     */
    public static void show(int resId){
        Context app = BaseApp.get();
        Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg){
        // A call from a background thread is dropped silently; showToastOnUI is the path that
        // works from any thread.
        if (context != null && isMainThread() && !TextUtils.isEmpty(msg)){
            if (context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showCenter(Context context, int resId){
        String msg = context.getResources().getString(resId);
        showCenter(context, msg);
    }

    /**
     * Unlike show, does not skip empty text; it shows a custom centered view instead.
     */
    public static void showCenter(Context context, String msg) {
        if (context != null && isMainThread()){
            if (context instanceof Activity && ((Activity) context).isFinishing()){
                return;
            }
            Toast toast = new Toast(context);
            // The layout must contain a TextView with id content.
            View view = View.inflate(context, R.layout.layout_toast_center, null);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so it returns false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void showToastOnUI(final Activity activity, final String content){
        if (activity != null && !TextUtils.isEmpty(content) && !activity.isFinishing()){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(activity, content);
                }
            });
        }
    }
}
