/*
 * Posts, updates and clears the app's notifications, and decides when to show the
 * notification-permission prompt. show posts a notification built by builder;
 * showNotificationProgress posts a progress bar; both put it in channel "1" on Android O and
 * later. checkPermissionAndOpen reads a stored prompt time and count, shows the prompt at most
 * three times with growing gaps, and stores the new time and count.
 */
package com.draralio.tech.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.fragment.PermissionFragment;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.draralio.tech.widget.R;

public class NotificationUtil {


    /**
     * The same notifyId is given to builder and to notify; posting again with an id already in use
     * replaces that notification.
     */
    public static void show(Context context, int notifyId, String title, String content, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder(context, manager, notifyId, title, content, pendingIntent).build();
        manager.notify(notifyId, notification);
    }

    /**
     * A null manager is looked up from the context; the system manager is needed to create the
     * channel on O and later.
     */
    public static NotificationCompat.Builder builder(Context context, NotificationManager manager, int notifyId, String title, String content, PendingIntent pendingIntent) {

        NotificationManager notificationManager = manager;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // 2.适配8.0，必须要设置一个channelId
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, (String) null);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOngoing(false);

        // 3.点击跳转页面
        if (pendingIntent != null)
            notificationBuilder.setContentIntent(pendingIntent);


        // Runs on every call; creating a channel whose id already exists does not add a second
        // channel. Its name is the simple class name of the context passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", context.getClass().getSimpleName(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId("1");
        }
        return notificationBuilder;
    }

    /**
     * Does nothing while notifications are enabled or while PREF_IS_FIRST is true.
     */
    public static void checkPermissionAndOpen(Context context, FragmentManager fragmentManager) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        boolean isEnable = manager.areNotificationsEnabled();
        if (!isEnable) {
            long checkTime = Preference.instance().getLong(PreferenceItem.PREF_PERMISSION_CHECK_TIME);
            int checkCount = Preference.instance().getInt(PreferenceItem.PREF_PERMISSION_CHECK_COUNT);
            boolean isFirst = Preference.instance().getBoolean(PreferenceItem.PREF_IS_FIRST);
            if (isFirst) return;
            // Prompts when no time has been stored yet, when it was shown once more than 7 days
            // ago, or when it was shown twice more than 15 days ago; at a count of 3 none of these
            // hold, so it is never shown again. Both millisecond spans fit in an int (604,800,000
            // and 1,296,000,000).
            if (checkTime == 0 ||
                    (checkCount == 1 && System.currentTimeMillis() - checkTime > 1000 * 60 * 60 * 24 * 7) ||
                    (checkCount == 2 && System.currentTimeMillis() - checkTime > 1000 * 60 * 60 * 24 * 15)) {
                PermissionFragment permissionFragment = new PermissionFragment();
                permissionFragment.show(fragmentManager, "permission");
                // The impression is reported with its ordinal, e.g. "1" the first time.
                ReportUtil.instance().reportAction(
                        ReportUtil.PushAction.PUSH_PERMISSION_IMPRESSIONS.getName(),
                        Page.PUSH_PERMISSION_PAGE.getName(),
                        "" + (checkCount + 1),
                        null,
                        null
                );
                // Saved only after the prompt is shown, so the next check measures its gap from
                // this showing.
                Preference.instance().putLong(PreferenceItem.PREF_PERMISSION_CHECK_TIME, System.currentTimeMillis());
                Preference.instance().putInt(PreferenceItem.PREF_PERMISSION_CHECK_COUNT, checkCount + 1);
            }
        }

    }

    /**
     * The bar's maximum is 100 and it is determinate; calling again with the same notificationId
     * moves the bar in place instead of adding a notification.
     */
    public static void showNotificationProgress(Context context, int notificationId, String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setProgress(100, progress, false);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", context.getClass().getSimpleName(), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder.setChannelId("1");
        }
        Notification notification = builder.build();
        manager.notify(notificationId, notification);
    }

    /**
     * Removes every notification this app has posted, including progress notifications.
     */
    public static void cancelAll(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
