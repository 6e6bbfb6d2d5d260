/*
 * Robolectric tests of the player engine as the feed builds it. One plays a video whose stream is
 * served by the StandIn server and walks it through pause, resume and a failed lookup; the other
 * checks that an Activity whose engine was never released can still be garbage collected.
 */
package com.draralio.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.player.ylplayer.engine.YLPlayerFactory;
import com.draralio.sdk.player.ylplayer.ui.PGCPlayerUI;
import com.draralio.sdk.player.ylplayer.ui.TouchPlayerUI;
import com.draralio.tech.app.StandIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/** The SDK's player as its feed builds it: the stream is resolved through the stand-in's video/play. */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayerTest {

    @Test
    public void feedPlayerPlaysAStandInVideoAndPauses() {
        StandIn.point();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // A single engine for the channel, with the page name, no looping and a PGC controller
        // wrapping a touch item UI, as the feed configures it.
        IYLPlayerEngine engine = YLPlayerFactory.makeSingleEngine(YLPlayerFactory.createEngine(activity), "CHANNEL_PLAYER")
                .setPage("PAGE_FEED").videoLoop(false).withController(new PGCPlayerUI().itemUI(new TouchPlayerUI()));
        MediaInfo media = new Gson().fromJson("{\"video_id\":\"1007\",\"title\":\"t\"}", MediaInfo.class);

        engine.play(media, anchor, 0);
        // The stream URL is resolved asynchronously, so the state is awaited rather than read at
        // once.
        assertTrue("state " + engine.getPlayerState(), StandIn.await(() -> engine.getPlayerState() == PlayerState.PLAYING));
        // Running the main looper for two seconds of its clock lets playback advance, so the
        // position must reach 2000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(engine.getCurrentPosition() >= 2000);
        assertEquals("1007", engine.getCurrentVideoID());
        // The player view is the anchor's first child because attach adds it before the
        // controller.
        assertEquals(engine.getCurrentPlayerView(), anchor.getChildAt(0));

        engine.pause();
        assertEquals(PlayerState.PAUSE, engine.getPlayerState());
        // checkResume matches the media by video id and resumes it from PAUSE.
        assertTrue(engine.checkResume(media));
        assertEquals(PlayerState.PLAYING, engine.getPlayerState());

        // a video the stand-in does not know stops the last one and shows the player's error view
        MediaInfo unknown = new Gson().fromJson("{\"video_id\":\"nope\"}", MediaInfo.class);
        engine.play(unknown, anchor, 0);
        View error = engine.getController().getView().findViewById(R.id.container_error);
        assertTrue(StandIn.await(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(PlayerState.STOP, engine.getPlayerState());
    }

    @Test
    public void aScreenClosedWithoutReleasingItsEngineIsLetGo() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        YLPlayerFactory.createEngine(screen.get());
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        screen = null;
        // Up to 20 collections with 50 ms pauses, about a second in all, give the weak references
        // time to clear.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
