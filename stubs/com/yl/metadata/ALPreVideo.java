// Stand-in for the proprietary com.yl.metadata video preload SDK, written from the app's callers.
package com.yl.metadata;

import com.yl.metadata.cache.CacheConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a video into CacheConfig.cachePath, one file per video id, on a background thread.
 * Downloads run one after another; a video already in the cache is reported at once. The listener
 * is called on that background thread.
 */
public final class ALPreVideo {

    /** Error code when the request cannot be made or the transfer fails (HTTP errors give their status code). */
    private static final String ERROR_IO = "-1";

    private static final ALPreVideo INSTANCE = new ALPreVideo();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ALPreVideo");
        thread.setDaemon(true);
        return thread;
    });

    public interface PreloadListener {
        void onPreloadSuccess(String path);

        void onPreloadError(String path, String errorCode);
    }

    private ALPreVideo() {
    }

    public static ALPreVideo instance() {
        return INSTANCE;
    }

    public void preload(String url, String videoId) {
        preload(url, videoId, null);
    }

    public void preload(final String url, final String videoId, final PreloadListener listener) {
        worker.execute(() -> download(url, videoId, listener));
    }

    private void download(String url, String videoId, PreloadListener listener) {
        File dir = new File(CacheConfig.cachePath);
        File target = new File(dir, fileName(videoId));
        String path = target.getPath();
        if (target.isFile()) {
            if (listener != null) listener.onPreloadSuccess(path);
            return;
        }
        File part = new File(dir, target.getName() + ".part");
        String error = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    error = String.valueOf(response.code());
                } else {
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot rename " + part + " to " + target);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers a URL OkHttp rejects (IllegalArgumentException).
            error = ERROR_IO;
        }
        if (error != null) {
            part.delete();
            if (listener != null) listener.onPreloadError(path, error);
        } else if (listener != null) {
            listener.onPreloadSuccess(path);
        }
    }

    /** The video id names the file; characters unsafe in a file name are replaced. */
    private static String fileName(String videoId) {
        String name = videoId == null ? "" : videoId.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "_" : name;
    }
}
