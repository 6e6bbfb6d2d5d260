package com.draralio.tech.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.fragment.LoginFragment;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StandInServer;

/** Opens the video page as the app does (JumpUtil VIDEO from the main screen) against the server stand-in. */
final class VideoPage {

    static StandInServer server;

    private VideoPage() {
    }

    /** Consent given, Wi-Fi on; the stand-in's seed user logged in when asked. */
    static void start(boolean loggedIn) {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putString(PreferenceItem.PREF_USER, loggedIn
                ? "{\"userid\":\"9001\",\"yltoken\":\"seed-token\",\"nickname\":\"测试用户\"}" : "");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // as the system does for a new receiver: the network state is broadcast (the download manager waits for Wi-Fi)
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The main screen opens the video of this id; the page is returned once its detail and related list are in. */
    static VideoActivity open(String id) {
        VideoActivity page = launch(id).start().postCreate(null).resume().visible().get();
        assertTrue(StandIn.await(() -> list(page).getAdapter().getItemCount() > 3
                && ((TextView) item(list(page), 0).findViewById(R.id.tv_title)).length() > 0));
        return page;
    }

    /** The main screen opens the video of this id; the page is only created, its requests still out. */
    static ActivityController<VideoActivity> launch(String id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(VideoActivity.class, intent(main, id)).create();
    }

    /** The intent with which the main screen opens the video of this id. */
    static Intent intent(MainActivity main, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("refer_source", "push");
        JumpUtil.jump(JumpType.VIDEO, main, params);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The login dialog is up; it is closed again, as LoginUtil keeps one for the whole process. */
    static boolean loginShown(VideoActivity page) {
        ShadowLooper.idleMainLooper();
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) {
                ((LoginFragment) f).dismiss();
                ShadowLooper.idleMainLooper();
                return true;
            }
        }
        return false;
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recycler);
    }

    static RecyclerView list(VideoActivity page) {
        return page.findViewById(R.id.recycler);
    }

    /** Lays the list out at phone size with the item at this adapter position in view, and returns its view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adapter position (header included) of the first item showing this text in view id, or -1. */
    static int find(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = item(list, i);
            TextView view = item.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE && text.contentEquals(view.getText())) {
                return i;
            }
        }
        return -1;
    }

    /** A GET to the stand-in as the seed user, parsed. */
    static JsonObject get(String pathAndQuery) throws Exception {
        URL url = new URL(server.url() + "/" + pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "yltoken=seed-token");
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** Runs the steps, lets answers come in for half a second, and gives what the main thread crashed on, or null. */
    static Throwable mainThreadCrash(Steps steps) throws Exception {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            steps.run();
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // the main thread runs the later tests too
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crash[0];
    }

    interface Steps {
        void run() throws Exception;
    }

    static ViewGroup content(VideoActivity page) {
        return page.findViewById(R.id.layout_content);
    }
}
