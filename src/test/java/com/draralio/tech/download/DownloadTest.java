package com.draralio.tech.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.DownloadEntity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A video download: the service's manager fetches the play URL in ranges into the download folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DownloadTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the bytes whole, or the range a "RANGE: bytes=a-b" header asks for (206). */
    private String serve(byte[] video) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/1.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            byte[] body = video;
            int code = 200;
            if (range != null) {
                String[] ends = range.substring("bytes=".length()).split("-");
                body = Arrays.copyOfRange(video, Integer.parseInt(ends[0]), Integer.parseInt(ends[1]) + 1);
                code = 206;
            }
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v/1.mp4";
    }

    @Test
    public void downloadsTheVideoAndMovesItToTheFinishedList() throws Exception {
        byte[] video = new byte[300_000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        String url = serve(video);
        Preference.instance().init(RuntimeEnvironment.getApplication());
        DB.instance().init(RuntimeEnvironment.getApplication(), "u1");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadManager manager = ((DownloadService.MyBinder) service.onBind(null)).getDownloadManager();
        File dir = Files.createTempDirectory("media").toFile();

        manager.add(url, dir.getPath(), "1.mp4", "v1", "{}", null, "test");
        assertEquals(1, manager.getDownloadingList().size());
        DownloadEntity entity = manager.getDownloadingList().get(0);
        manager.startDownload(entity);

        long deadline = System.currentTimeMillis() + 15_000;
        while (manager.getDownloadFinishList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, manager.getDownloadFinishList().size());
        assertTrue(manager.getDownloadingList().isEmpty());
        assertEquals(3, entity.getDownloadStatus());
        assertEquals(100, entity.getProgress());
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "1.mp4").toPath()));
        assertEquals("v1", DB.instance().getDownloadDbSession().queryDownloadFinishList().get(0).getVideoId());
    }
}
