/*
 * Shared helpers for the app's Robolectric tests. point starts one StandInServer for the JVM and
 * writes its URL into the default SharedPreferences under the YlKey keys. seedUser and signIn
 * store a user JSON under PREF_USER, and bindDownloadService wires DownloadService's binder. await
 * polls the main looper against a condition, while tap and screen send touches and render windows.
 * point must run before signIn, which reads the server field.
 */
package com.draralio.tech.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.download.DownloadService;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/**
 * Test side of the server stand-in: starts it once, points the app's hosts at it through the
 * settings the app reads (the YlKey* overrides of Net), waits for answers, and saves screens.
 */
public final class StandIn {

    /**
     * Static so the one server outlives each test; null until the first point call.
     */
    private static StandInServer server;

    private StandIn() {
    }

    public static StandInServer point() {
        // Started only on the first call; later calls reuse it and only rewrite the preferences.
        if (server == null) {
            server = StandInServer.start();
        }
        String base = server.url() + "/";
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Each listed key gets server.url() plus a trailing slash.
        for (String key : new String[]{"YlKey1", "YlKey3", "YlKey4", "YlKey5", "YlKey6", "YlKey7", "YlKey8"}) {
            editor.putString(key, base);
        }
        // YlKey0 instead holds a one-element JSON array with the URL and no slash; commit writes
        // synchronously, so the values are readable at once.
        editor.putString("YlKey0", "[\"" + server.url() + "\"]").commit();
        return server;
    }

    /** A finger's tap on the view, for views that act on their touch events rather than on a click. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at (5, 5) in the view's own coordinates, so the view's layout position
        // does not matter, only that corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The app keeps the seed's user 9001 (token seed-token) as its signed-in user. */
    public static void seedUser() {
        Preference.instance().putString(PreferenceItem.PREF_USER,
                "{\"userid\":\"9001\",\"yltoken\":\"seed-token\",\"nickname\":\"seed\"}");
    }

    /**
     * Signs in a user of the test's own (the stand-in registers an unknown openid), so no other test's
     * follows or likes show; the app keeps it as its user. Returns its yltoken.
     */
    public static String signIn(String openid) throws IOException {
        // The openid is appended to the query unencoded, so callers pass a URL-safe value.
        try (InputStream in = new URL(server.url() + "/community/login?openid=" + openid).openStream()) {
            JsonObject user = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("user");
            // The user object is stored exactly as the server returned it, and its yltoken is
            // returned to the caller.
            Preference.instance().putString(PreferenceItem.PREF_USER, user.toString());
            return user.get("yltoken").getAsString();
        }
    }

    /**
     * Robolectric hands a bound service's binder to the connection only when it is told which one:
     * the video download service is created as Android would and its binder handed on.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // A new service is created on each call, and its onBind(null) binder is registered for the
        // DownloadService component.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean await(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time with 20 ms sleeps, so work on the app's
        // background threads gets real time to finish between looper runs.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Draws the activity's window at phone size into target/screens/NAME.png and prints the path. */
    public static File screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exactly 720 x 1280 pixels whatever the configured screen, so every saved screen has the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs creates target/screens on first use, and a
        // repeated name overwrites the file.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }
}
