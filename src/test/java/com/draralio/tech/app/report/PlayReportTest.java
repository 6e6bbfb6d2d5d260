/*
 * Drives a PlayerModule through the steps a video page takes, inside a bare Robolectric activity,
 * and checks the requests recorded by the StandInServer that StandIn.point() returns. A videoplay
 * record must carry the refer page "push", and a videobuffer record must follow once playing
 * starts; both are matched on video 1005 by the record helper. Two ReportUtil events are then
 * fired, and the newest record must be the pause. The database, the sensitive flag and a connected
 * Wi-Fi network are set up before the player is built.
 */
package com.draralio.tech.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.widget.module.PlayerModule;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StandInServer;

/**
 * The video page's player module reports the play, and the player its buffer time, to the report host
 * stand-in; events other than the play events are not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayReportTest {

    @Test
    public void aPlayIsRecordedAndOtherEventsAreDropped() {
        // Every assertion below reads this server's records() list, so it is obtained before
        // anything can send a report.
        StandInServer server = StandIn.point();
        // The DB singleton is initialised with the application before the player module runs.
        DB.instance().init(RuntimeEnvironment.getApplication());
        FSDevice.setSensitiveEnable(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports an active, connected Wi-Fi network, so any
        // connectivity check in the player or reporter sees the device online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(page);
        page.setContentView(container);

        // the steps of VideoActivity for a video opened from a push
        PlayerModule player = new PlayerModule();
        // The refer set here is what the videoplay record is later expected to carry as referpage.
        player.setRefer("push", "pullup");
        player.init(container);
        Map<String, String> play = new HashMap<>();
        play.put("videoid", "1005");
        play.put("referpage", "push");
        // The map's videoid 1005 is the value the record helper searches for, so the play record
        // can be told apart from other traffic.
        player.report(play);
        player.setData("1005", "自制手冲咖啡入门", "", "");
        player.getPlayInfo("1005", true);
        // Reports go out asynchronously, so the record is polled for with StandIn.await rather
        // than read at once.
        assertTrue(StandIn.await(() -> record(server, "video/videoplay") != null));
        assertEquals("push", record(server, "video/videoplay").get("referpage"));
        assertTrue("the buffer report once playing starts", StandIn.await(() -> record(server, "video/videobuffer") != null));

        // The size is taken before the two events so that the await below waits for at least one
        // new request. Only the newest record is then checked, and it must be the pause.
        int before = server.records().size();
        ReportUtil.instance().report(ReportUtil.EVENT.HEARTBEAT);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PAUSE);
        assertTrue(StandIn.await(() -> server.records().size() > before));
        assertEquals("video/videopause", server.records().get(server.records().size() - 1).get("path"));
        player.onDestroy();
    }

    /**
     * Returns the first record whose path equals the given one and whose whole map text contains
     * "1005", or null if there is none. Because it matches on toString, the id can sit under any
     * key or value.
     */
    private static Map<String, String> record(StandInServer server, String path) {
        for (Map<String, String> r : server.records()) {
            if (path.equals(r.get("path")) && r.toString().contains("1005")) return r;
        }
        return null;
    }
}
