/*
 * Shows short toasts from a string, a string resource or a response entity, plus a centered
 * variant built from a custom layout. The string and resource forms show nothing unless the
 * context is an Activity that is not finishing; the entity and centered forms only reject a null
 * context.
 */
package com.draralio.tech.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.BaseEntity;

public class ToastUtil {

    public static void show(Context context, String str) {
        // Non-Activity contexts, such as the application context, show nothing here.
        if (null == context || !(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (null == context) {
            return;
        }
        String tt = context.getString(resId);
        show(context, tt);
    }

    public static void show(Context context, BaseEntity baseEntity) {
        if (null == context) {
            return;
        }
        String str = context.getResources().getString(R.string.net_error_hint);

        // The return code is appended only when the entity reports failure: a code of 500 gives
        // the hint followed by "(500)", while a null or successful entity shows the hint alone.
        if (baseEntity != null && !baseEntity.isOk()) {
            //网络错误码
            str += "(" + baseEntity.getRetcode() + ")";
        }

        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void showCenter(Context context, int resId) {
        if (null == context) {
            return;
        }
        showCenter(context, context.getResources().getString(resId));
    }

    public static void showCenter(Context context, String str) {
        if (null == context) {
            return;
        }

        Toast t = new Toast(context);
        // The layout is inflated with no parent; its view with id content receives the text.
        View layout = View.inflate(context, R.layout.layout_toast_center, null);
        TextView tt = (TextView) layout.findViewById(R.id.content);
        tt.setText(str);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(layout);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
