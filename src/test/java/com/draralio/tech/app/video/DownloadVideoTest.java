/*
 * Checks the download path from the video page's more sheet into the download database and then
 * offline playback. The helper download opens the PlayerMoreFragment sheet through the share
 * layout and clicks its download row, idling the main looper after each click so the dialog's
 * transaction and the click's work run. Results are read from DB.instance()'s download session by
 * video id. A download status of 3 is waited for before the finished list is opened and its entry
 * is played by LocalPlayerActivity.
 */
package com.draralio.tech.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.DownloadFinishActivity;
import com.draralio.tech.app.activity.LocalPlayerActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Download a video from the video page and play it offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadVideoTest {

    private static void download(VideoActivity page) {
        page.findViewById(R.id.layout_share).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PlayerMoreFragment");
        sheet.getView().findViewById(R.id.layout_player_download).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadNeedsLogin() {
        VideoPage.start(false);
        VideoActivity page = VideoPage.open("1006");
        download(page);
        assertTrue(VideoPage.loginShown(page));
        // Null here shows the login gate stopped the action before any download row was written.
        assertNull(DB.instance().getDownloadDbSession().queryDownloadEntityByVideoId("1006"));
    }

    @Test
    public void downloadedVideoIsListedAndPlaysOffline() throws Exception {
        VideoPage.start(true);
        VideoActivity page = VideoPage.open("1007");
        download(page);
        assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
        // The entity is queried twice in one poll because it may not exist yet; the null check
        // comes first so getDownloadStatus is only called on a row that was found.
        assertTrue(StandIn.await(() -> DB.instance().getDownloadDbSession().queryDownloadEntityByVideoId("1007") != null
                && DB.instance().getDownloadDbSession().queryDownloadEntityByVideoId("1007").getDownloadStatus() == 3));

        // the Mine tab's download entry: the finished list
        DownloadFinishActivity finished = Robolectric.buildActivity(DownloadFinishActivity.class).setup().get();
        RecyclerView list = finished.findViewById(R.id.rvTasks);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 1));
        StandIn.screen(finished, "download-finished");
        VideoPage.item(list, 0).performClick();
        // Clicking the row starts LocalPlayerActivity; shadowOf hands back that Intent without
        // launching it, so the test builds the activity from it below.
        Intent play = shadowOf(finished).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), play.getComponent().getClassName());

        LocalPlayerActivity player = Robolectric.buildActivity(LocalPlayerActivity.class, play).setup().get();
        PlayerView view = (PlayerView) ((ViewGroup) player.findViewById(R.id.container)).getChildAt(0);
        // Advances three seconds of main looper time so playback can move; a position above zero
        // then shows the local file is playing.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(view.getCurrentPosition() > 0);
        DownloadEntity done = DB.instance().getDownloadDbSession().queryDownloadEntityByVideoId("1007");
        // The file is found by joining the stored path and name, and its length is compared to the
        // 300_000 bytes expected of the completed download.
        String file = done.getFilePath() + done.getFileName();
        assertEquals(300_000, new File(file).length());
    }
}
