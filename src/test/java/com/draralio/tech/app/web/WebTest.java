/*
 * Drives a web push end to end under Robolectric. It logs a user in, reads the page from the
 * server that StandIn.point() returns to confirm the page's script calls both bridges, then
 * launches StartActivity with the push and takes WebActivity's intent from the activities it
 * started. WebActivity is then built from that intent. Because the WebView only records what it
 * was asked to load, the test calls the two registered JavaScript interfaces directly, in the same
 * way as the page's script.
 */
package com.draralio.tech.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.app.widget.JsBridge;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.draralio.tech.push.receiver.PushReceiver;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** A web page of the h5 host in WebActivity, and the page's calls on the app's JsBridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void webPushOpensThePageAndItsBridgeAnswers() throws Exception {
        // The server's url() is the base of the page address, so the push, the started intent and
        // the loaded URL can all be compared against the same string.
        StandInServer server = StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        UserEntity me = new UserEntity();
        me.userid = "9001";
        me.yltoken = "seed-token";
        me.nickname = "测试用户";
        // This login is what YLJsBridge.getUser() answers further down: the userid comes back as
        // given, and the nickname comes back under the key name.
        User.getInstance().login(me);
        String page = server.url() + "/h5/activity/summer";
        // The page is fetched over HTTP only to check that its markup calls JsBridge.getUDID and
        // YLJsBridge.getUser(). The direct calls further down stand in for those script calls.
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("JsBridge.getUDID") && html.contains("YLJsBridge.getUser()"));
        }

        // a push of type web is tapped: StartActivity hands it to JumpUtil, which opens WebActivity
        Map<String, String> push = new HashMap<>();
        push.put("type", "web");
        // The page URL travels as the push id. The WebActivity intent must carry it unchanged in
        // its url extra.
        push.put("id", page);
        push.put("title", "夏日活动");
        push.put("content", "点开看看");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), com.draralio.tech.app.activity.StartActivity.class)
                .putExtra("data", JSON.toJSONString(push));
        com.draralio.tech.app.activity.StartActivity start = Robolectric
                .buildActivity(com.draralio.tech.app.activity.StartActivity.class, tap).setup().get();
        // Runs everything posted to the main looper within the next three seconds, so that steps
        // StartActivity schedules later than setup have run before the started intents are read.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent web = null;
        // Drains every intent that StartActivity started and keeps the last one aimed at
        // WebActivity. If none was started, web stays null and the next line fails with a
        // NullPointerException rather than an assertion message.
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(WebActivity.class.getName())) web = next;
        }
        assertEquals(page, web.getStringExtra("url"));

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = activity.findViewById(R.id.webview);
        // Robolectric's WebView shadow only records loadUrl, so no page or script runs here.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        StandIn.screen(activity, "web-page");

        // what the page's script calls on window.JsBridge
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("JsBridge");
        assertEquals(FSUdid.getInstance().get(), bridge.getUDID(""));
        // the page's call for the user, on the SDK's bridge, gets the logged-in user
        com.draralio.sdk.ui.web.JsBridge yl = (com.draralio.sdk.ui.web.JsBridge) shadowOf(view).getJavascriptInterface("YLJsBridge");
        JSONObject user = new JSONObject(yl.getUser());
        assertEquals("9001", user.getString("userid"));
        assertEquals("测试用户", user.getString("name"));
        // A JSON call of type video with id 1003 must start VideoActivity with a MediaEntity under
        // "video" that carries the same id.
        bridge.invoke("{\"type\":\"video\",\"id\":\"1003\"}");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1003", ((MediaEntity) video.getSerializableExtra("video")).getId());
        // a malformed call opens nothing; closePage ends the page
        bridge.invoke("not json");
        // The video intent was already taken off the queue above, so null here means the malformed
        // call started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        bridge.closePage("");
        assertTrue(activity.isFinishing());
        User.getInstance().logout();   // the SDK's user lives on in the process
    }
}
