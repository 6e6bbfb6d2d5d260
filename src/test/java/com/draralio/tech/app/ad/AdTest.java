/*
 * Drives the app through a trip to the background and back to check the awake ad. First the ad
 * config is requested and awaited, then a SettingActivity is paused, stopped and restarted so the
 * return shows the ad. Last, a tap on the ad is followed to the WebActivity it starts. The config
 * wait comes first so the awake slot is known before the page leaves the foreground.
 */
package com.draralio.tech.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.draralio.sdk.ui.ad.AdConfig;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.SettingActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

/** The ad host stand-in's own ad shows over the page on the return to the app, and a tap opens its link. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Test
    public void ownAdShowsOnReturnAndItsTapOpensTheLink() throws Exception {
        StandInServer server = StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        // the ad config of video/initad, which the SDK's ad package asks for at start
        AdConfig.getInstance().requestAdConfig();
        // The await returns false if the slot id never becomes own-1, so a missing config fails
        // here rather than later at the view lookup.
        assertTrue(StandIn.await(() -> "own-1".equals(AdConfig.getInstance().getAwakeAdConfig().getAdSlotId())));

        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        page.pause().stop();               // to the background: the awake ad is asked of the ad host
        // The condition never holds, so this call only lets its full wait pass, giving the
        // background ad request time to answer; its false result is ignored.
        StandIn.await(() -> false);
        page.restart().start().resume();   // back: the own ad covers the page
        View image = page.get().findViewById(R.id.icon);
        assertNotNull("the ad over the page", image);
        StandIn.screen(page.get(), "ad-awake");

        StandIn.tap(image);
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        // Other activities may be started before the web page, so started intents are drained
        // until one targets WebActivity; if none does, next ends null and the asserts below throw.
        while (next != null && !WebActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page.get()).getNextStartedActivity();
        }
        assertEquals(server.url() + "/h5/ad/summer", next.getStringExtra("url"));
        assertEquals("夏日旅行季", next.getStringExtra("title"));
    }
}
