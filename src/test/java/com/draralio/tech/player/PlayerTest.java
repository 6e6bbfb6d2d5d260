/*
 * Plays a video in a PlayerView placed in a bare Activity. It checks the played position, the
 * resume point saved in the database, the reports the server recorded, and how the player reacts
 * to the network type. Each test first fixes the active network through Robolectric's
 * ConnectivityManager shadow. It then fetches the play entity through VideoRestV2 and wraps its
 * bitrates in a PlayData with definition "sd". Positions follow the time the main looper is idled
 * by: five idled seconds must give at least 4000 ms.
 */
package com.draralio.tech.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StandInServer;

/** The app's player view on the ijkplayer stand-in, playing what the server stand-in's video/play names. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private Activity activity;

    @Before
    public void setUp() {
        StandIn.point();
        // Initialised without a user. The position saved at a pause is read back from here.
        DB.instance().init(RuntimeEnvironment.getApplication());
        FSDevice.setSensitiveEnable(true); // the network is read only after the privacy consent
        // The bare Activity only hosts the view. Its own lifecycle is not driven, so the tests
        // call onPause on the view directly.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes a connected, available network of the given type (subtype 0) the active one, so that
     * the player reads that type.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static PlayData playData(String id) {
        // Only onSuccess fills the reference. An error leaves it empty, so StandIn.await returns
        // false and the assertTrue below fails.
        AtomicReference<PlayEntity> answer = new AtomicReference<>();
        VideoRestV2.instance().getPlayURL(id, null, new NSubscriber<PlayEntity>() {
            @Override
            protected void onSuccess(PlayEntity entity) {
                answer.set(entity);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        assertTrue(StandIn.await(() -> answer.get() != null));
        PlayData data = new PlayData(id);
        data.setPlayList(answer.get().getBitrates());
        data.setCurrentDefinition("sd");
        return data;
    }

    @Test
    public void playsPausesAndResumesAtTheSavedPosition() {
        network(ConnectivityManager.TYPE_WIFI);
        StandInServer server = StandIn.point();
        PlayerView view = new PlayerView(activity);
        activity.setContentView(view);
        view.play(playData("1007"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int playedTo = view.getCurrentPosition();
        // Allows up to one second of the five idled seconds for start-up.
        assertTrue("plays: " + playedTo, playedTo >= 4000);

        view.onPause();
        // Pausing stores the current position for "1007", exactly as it was read just before the
        // pause.
        assertEquals(playedTo, DB.instance().getVideoProcessDbSession().getVideoProcess("1007"));
        // the report host got the start (buffer) and the played span up to the pause (reason 2)
        assertTrue(StandIn.await(() -> reported(server, "video/videobuffer", "1007", "buffer", "0")));
        // The et value is the position in whole seconds. Integer division drops the rest: for
        // example, 4980 ms is reported as "4".
        assertTrue(StandIn.await(() -> reported(server, "video/videoplaytm", "1007", "et", String.valueOf(playedTo / 1000))
                && reported(server, "video/videoplaytm", "1007", "rt", "2")));
        // Three more idled seconds must not move a paused player.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(playedTo, view.getCurrentPosition());

        // a new player of the same video starts where the last one was paused
        PlayerView again = new PlayerView(activity);
        activity.setContentView(again);
        again.play(playData("1007"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // After only 100 ms idled, a fresh view can reach playedTo only by starting from the
        // position saved at the pause.
        assertTrue(again.getCurrentPosition() >= playedTo);
    }

    @Test
    public void wifiBackWhileThePageIsPausedKeepsThePlayerPaused() {
        // the network-change broadcast (Wi-Fi connected) must not restart a player whose page is paused
        network(ConnectivityManager.TYPE_WIFI);
        PlayerView view = new PlayerView(activity);
        activity.setContentView(view);
        view.play(playData("1007"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        view.onPause();
        // The position is read after the pause, so any movement caused by the broadcast shows up
        // in the final comparison.
        int pausedAt = view.getCurrentPosition();
        assertTrue("played: " + pausedAt, pausedAt > 0);

        // The active network is still the Wi-Fi set above, so receivers of this broadcast see
        // Wi-Fi as connected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(pausedAt, view.getCurrentPosition());
    }

    /**
     * True if any recorded request has the given path and videoid, and holds the value under key.
     * Each record is a map of that request's fields.
     */
    private static boolean reported(StandInServer server, String path, String id, String key, String value) {
        return server.records().stream().anyMatch(r -> path.equals(r.get("path")) && id.equals(r.get("videoid"))
                && value.equals(r.get(key)));
    }

    @Test
    public void onMobileDataWithoutConsentPlaybackWaitsForTheUser() {
        network(ConnectivityManager.TYPE_MOBILE);
        // With mobile use switched off and a mobile network active, the position must stay at 0
        // after three idled seconds.
        Preference.instance().putBoolean(PreferenceItem.PREF_USE_MOBILE, false);
        PlayerView view = new PlayerView(activity);
        activity.setContentView(view);
        view.play(playData("1008"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, view.getCurrentPosition());
    }
}
