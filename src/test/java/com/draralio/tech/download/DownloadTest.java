/*
 * Runs one video download through DownloadService. It takes the manager from the service's binder,
 * adds /media/1.mp4 from the server with video id "v1", starts the download, and polls until the
 * entity reaches the finished list. It then checks the lists, the entity's status and progress,
 * the file's bytes, and the finished row stored in user "u1"'s database. Preference and DB are
 * both initialised before the service is created.
 */
package com.draralio.tech.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draralio.tech.app.StandIn;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A video download: the service's manager fetches a play URL of the server stand-in in ranges into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadsTheVideoAndMovesItToTheFinishedList() throws Exception {
        // This is the expected body. The final comparison passes only if the server serves these
        // same bytes. Each byte is i * 31 cut to eight bits: for example, i = 9 gives 279, which
        // is stored as 23. A misplaced or repeated range would therefore show up as different
        // bytes.
        byte[] video = new byte[300_000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        String url = StandIn.point().url() + "/media/1.mp4";
        Preference.instance().init(RuntimeEnvironment.getApplication());
        DB.instance().init(RuntimeEnvironment.getApplication(), "u1");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The manager is taken straight from the binder that onBind returns, with no
        // ServiceConnection.
        DownloadManager manager = ((DownloadService.MyBinder) service.onBind(null)).getDownloadManager();
        File dir = Files.createTempDirectory("media").toFile();

        // "v1" is the video id that is read back from the finished row in the database at the end.
        manager.add(url, dir.getPath(), "1.mp4", "v1", "{}", null, "test");
        assertEquals(1, manager.getDownloadingList().size());
        DownloadEntity entity = manager.getDownloadingList().get(0);
        manager.startDownload(entity);

        // Polls for up to 15 seconds. Idling the main looper on each turn runs whatever the
        // download has posted to the main thread, including the move to the finished list that the
        // loop waits for.
        long deadline = System.currentTimeMillis() + 15_000;
        while (manager.getDownloadFinishList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, manager.getDownloadFinishList().size());
        assertTrue(manager.getDownloadingList().isEmpty());
        // Once the entity is on the finished list, its status reads 3 and its progress reads 100.
        assertEquals(3, entity.getDownloadStatus());
        assertEquals(100, entity.getProgress());
        // Byte-for-byte equality with the array above shows that the ranges were written in the
        // right places.
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "1.mp4").toPath()));
        assertEquals("v1", DB.instance().getDownloadDbSession().queryDownloadFinishList().get(0).getVideoId());
    }
}
