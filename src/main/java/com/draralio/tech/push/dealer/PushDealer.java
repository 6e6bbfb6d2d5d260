/*
 * Builds and posts one system notification for one push message. deal first creates a builder
 * whose tap action opens the app's StartActivity, carrying the raw data and message strings as
 * extras. It then fills a custom layout with the entity's title and content. The notification is
 * posted either at once or after an AsyncTask downloads the push image. The manager, builder,
 * custom views, notification id and task are instance fields shared by these steps, so a later
 * deal on the same instance replaces what an earlier pending download will post.
 */
package com.draralio.tech.push.dealer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.draralio.tech.push.R;
import com.draralio.tech.push.entity.PushEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class PushDealer {
    public static final String TAG = "PushDealer";
    public static final String UMESSAGE = "umessage";
    public static final String DATA = "data";
    private final Context mContext;
    private NotificationManager mNotificationManager;
    private int notifyId;
    private RemoteViews customViews;
    private NotificationCompat.Builder builder;
    /**
     * Only one download is kept; starting another cancels the earlier task.
     */
    private AsyncTask<String, Void, Bitmap> task;

    public PushDealer(Context context) {
        this.mContext = context;
    }

    public void deal(String data, String um, PushEntity entity) {
        // Has to run before showNotificationDetailInfo, which uses the builder and manager created
        // here.
        updateNotificationIntent(data, um);
        showNotificationDetailInfo(entity);
    }

    private void updateNotificationIntent(String data, String um) {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this.mContext);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis());

        // The random request code keeps each PendingIntent distinct. Without it,
        // FLAG_UPDATE_CURRENT would replace the extras of an earlier notification's matching
        // intent.
        int requestCode = new Random().nextInt();
        Intent intent = new Intent();

        // If building the component or bundle throws, the bare intent is still wrapped and
        // attached below.
        try {
            String packageName = mContext.getPackageName();
            ComponentName cn = new ComponentName(packageName, "com.draralio.tech.app.activity.StartActivity");
            Bundle bundle = new Bundle();
            bundle.putString(DATA, data);
            bundle.putString(UMESSAGE, um);
            intent.putExtras(bundle);
            intent.setComponent(cn);
        } catch (Exception e) {

        }

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
    }

    private void showNotificationDetailInfo(PushEntity entity) {
        Random rand = new Random();
        int num = rand.nextInt();
        long curTime = System.currentTimeMillis();
        // The long sum is cast to int, so only its low 32 bits are kept; the random term separates
        // two pushes posted in the same millisecond.
        notifyId = (int) (curTime + num);

        String title = entity.getTitle();
        // An empty title falls back to the entity's name before the empty check below.
        if (TextUtils.isEmpty(title))
            title = entity.getName();
        String content = entity.getContent();

        builder.setTicker(mContext.getString(R.string.app_name));
        customViews = new RemoteViews(mContext.getPackageName(), R.layout.push_notification);
        builder.setCustomContentView(customViews);

        // With no title or content, nothing is posted, even though the builder and custom views
        // are already set up.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Log.e(TAG, "push not set name or content,ignore");
            return;
        }
        // The title also serves as the standard content text, while the custom view shows both the
        // title and the content.
        builder.setContentText(title);
        customViews.setTextViewText(R.id.title, title);
        customViews.setTextViewText(R.id.content, content);

        // With an image URL, posting waits for the download; otherwise the notification is posted
        // now.
        if (!TextUtils.isEmpty(entity.getPush_img())) {
            download(entity.getPush_img());
        } else {
            notifys();
        }
    }

    private void notifys() {
        // From Android O a channel is required. Channel "1" is created on every post, named after
        // the context's class, and creating an existing channel again is allowed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", mContext.getClass().getSimpleName(), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            builder.setChannelId("1");
            mNotificationManager.notify(notifyId, builder.build());
        } else {
            mNotificationManager.notify(notifyId, builder.build());
        }
    }

    public void download(String imgUrl) {
        if (task != null) {
            // A cancelled AsyncTask skips onPostExecute, so the notification waiting on the
            // earlier download is not posted.
            task.cancel(true);
        }

        task = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    Bitmap bmp = null;
                    URL url = new URL(params[0]);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status other than 200 leaves the bitmap null.
                    if (code == 200) {
                        InputStream is = conn.getInputStream();
                        bmp = BitmapFactory.decodeStream(is);
                    }
                    return bmp;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the main thread after the download; a null bitmap still leads to a post.
                showNotification(bitmap);
            }
        };
        task.execute(imgUrl);
    }

    private void showNotification(Bitmap bitmap) {
        // The image area is shown only when a bitmap arrived; otherwise rl_img keeps the
        // visibility the layout gives it.
        if (bitmap != null && customViews != null) {
            customViews.setViewVisibility(R.id.rl_img, View.VISIBLE);
            customViews.setImageViewBitmap(R.id.still, bitmap);
        }
        notifys();

        // The bitmap is recycled only after notifys has built and posted the notification.
        if (bitmap != null)
            bitmap.recycle();
    }
}
