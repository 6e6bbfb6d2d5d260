/*
 * Feeds push payloads to UmengPushService, PushReceiver and GInsightEventReceiver under
 * Robolectric, then checks the notifications they post and where a tap on one leads. push() builds
 * a flat message map, and umengMessage wraps it in the nested JSON the service reads. The shadow
 * NotificationManager lists what was posted, and tapOf reads the intent saved in a notification's
 * PendingIntent. Starting StartActivity with that intent and idling reveals which activities it
 * starts next.
 */
package com.draralio.tech.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.StartActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.draralio.tech.push.receiver.GInsightEventReceiver;
import com.draralio.tech.push.receiver.PushReceiver;
import com.draralio.tech.push.receiver.UmengPushService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A push message becomes a notification whose tap opens its target through StartActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application's NotificationManager; its shadow keeps every notification posted during a
     * test.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The Umeng message shape: {"body":{"custom":"<push JSON>"}} in the "body" extra. */
    static Intent umengMessage(Map<String, String> push) {
        // The push map is serialized twice, first into the custom string and then inside the
        // wrapper, so custom holds a JSON string, not an object:
        // {"body":{"custom":"{\"type\":\"video\",...}"}}.
        Map<String, Object> custom = new HashMap<>();
        custom.put("custom", JSON.toJSONString(push));
        return new Intent().putExtra("body", JSON.toJSONString(java.util.Collections.singletonMap("body", custom)));
    }

    static Map<String, String> push(String type, String id, String title) {
        Map<String, String> push = new HashMap<>();
        push.put("type", type);
        push.put("id", id);
        // push_id is derived from the id, so id 1003 gives "p-1003", which the video test expects
        // to reach VideoActivity.
        push.put("push_id", "p-" + id);
        push.put("title", title);
        // Content is always set, and a test that needs it missing removes it afterwards.
        push.put("content", "点开看看");
        return push;
    }

    /** The intent the notification's tap would start. */
    private Intent tapOf(Notification notification) {
        // Robolectric keeps the intent the PendingIntent was made from; reading it starts nothing.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void videoPushNotifiesAndItsTapOpensTheVideo() {
        // The service gets the message as its start intent, and startCommand runs onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(UmengPushService.class, umengMessage(push("video", "1003", "小猫第一次见到雪")))
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The push title is expected as the notification's content text.
        assertEquals("小猫第一次见到雪", shadowOf(shown.get(0)).getContentText());
        Intent tap = tapOf(shown.get(0));
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // The tap carries the raw message under "umessage" for StartActivity to read.
        assertNotNull(tap.getStringExtra("umessage"));

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, tap).setup();
        // Three seconds lets StartActivity's delayed startup run before its started intents are
        // read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent video = null;
        // StartActivity may start other screens before the video page, so every started intent is
        // drained and the last VideoActivity one is kept.
        for (Intent next; (next = shadowOf(start.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(VideoActivity.class.getName())) video = next;
        }
        assertNotNull("the push opens the video page", video);
        // Both the id and the push_id travel from the push JSON into the video page's extras.
        assertEquals("1003", ((MediaEntity) video.getSerializableExtra("video")).getId());
        assertEquals("p-1003", video.getStringExtra("push_id"));
    }

    @Test
    public void pushWithoutTextOrTypeShowsNothingAndGetuiIdIsKept() {
        Map<String, String> untitled = push("video", "1003", "");
        untitled.remove("content");
        // With an empty title and no content the service must post nothing.
        Robolectric.buildService(UmengPushService.class, umengMessage(untitled)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // the broadcast receiver deals only with a push that names a jump type
        Context app = RuntimeEnvironment.getApplication();
        Map<String, String> typeless = push("", "1003", "标题");
        // A push with an empty type posts no notification.
        new PushReceiver().onReceive(app, new Intent().putExtra("data", JSON.toJSONString(typeless)));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The same push with type "web" and a title posts one.
        new PushReceiver().onReceive(app, new Intent().putExtra("data", JSON.toJSONString(push("web", "1003", "标题"))));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        new GInsightEventReceiver().onReceive(app, new Intent().putExtra("action", "com.getui.gis.action.GIUID_GENERATED").putExtra("giuid", "g-42"));
        // A second event with an empty giuid must not overwrite the stored "g-42".
        new GInsightEventReceiver().onReceive(app, new Intent().putExtra("action", "com.getui.gis.action.GIUID_GENERATED").putExtra("giuid", ""));
        assertEquals("g-42", Preference.instance().getString(Preference.Item.PREF_GETUI_GIUID));
    }
}
