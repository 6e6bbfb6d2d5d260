/*
 * Listens for an ID-generated broadcast, reading the action from an extra rather than from the
 * intent's own action and matching it case-insensitively. A non-empty ID is saved to preferences;
 * an empty one is only logged.
 */
package com.draralio.tech.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.draralio.tech.common.util.Preference;

public class GInsightEventReceiver extends BroadcastReceiver {

    public static final String TAG = GInsightEventReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");

        // Calling equalsIgnoreCase on the literal means a missing action extra simply fails the
        // match.
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(action)) {
            String giuid = intent.getStringExtra("giuid");
            Log.i(TAG, "giuid = " + giuid);

            if (!TextUtils.isEmpty(giuid)) {
                Preference.instance().putString(Preference.Item.PREF_GETUI_GIUID, giuid);
            }
        }
    }
}
