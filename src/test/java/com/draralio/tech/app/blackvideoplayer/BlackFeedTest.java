/*
 * Signs a fresh user in and follows two creators through direct HTTP calls, then opens the follow
 * tab of MainActivity and from its list a FollowBlackStyleActivity. That feed's full-screen
 * RecyclerView is driven with synthetic swipes and taps. Progress is read from the list's content
 * description, which ends in the playing video's id. Every wait runs the main looper in 100 ms
 * steps so timers and player callbacks can fire. Both tests need the setup in
 * logInFollowingTwoCreators and share the opening path in openFeedFromFollowTab.
 */
package com.draralio.tech.app.blackvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.adapter.viewholder.FeedAdViewHolder;
import com.draralio.tech.app.fragment.BlackStyleCommentFragment;
import com.draralio.tech.app.fragment.FollowedFragment;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/**
 * From the follow tab's list a video opens the full-screen vertical feed, which plays it,
 * moves to the next video on a swipe and loads the next page of the follow feed at its end;
 * the ad host's own ad sits in the feed, and a tap opens its link; the feed's comment sheet opens over the
 * playing video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlackFeedTest {

    /**
     * Set in the setup; the first test compares the ad's link against this server's base url.
     */
    private StandInServer server;

    @Before
    public void logInFollowingTwoCreators() throws Exception {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        // a user of this test's own follows creators 101 and 102 (14 videos: two pages of the follow feed)
        String token = StandIn.signIn("black-feed");
        for (String cp : new String[]{"101", "102"}) {
            // Each follow is a plain GET with is_del=0, the token and the creator id, so the
            // follows exist on the server before any activity starts.
            try (InputStream in = new URL(server.url() + "/user/v2/follow?is_del=0&yltoken=" + token + "&cp_id=" + cp).openStream()) {
                // The body is read to the end so each request has finished before the next one or
                // the tests begin.
                in.readAllBytes();
            }
        }
    }

    /**
     * Waits, letting the clock run, until the vertical feed plays this video: the list's
     * description is "logid:id" once a video starts.
     */
    private static boolean plays(RecyclerView list, String id) {
        // String.valueOf turns a missing description into the text null, so the check is false
        // until a video sets one; the colon keeps a longer id ending in the same digits, such as
        // 11010 for 1010, from matching.
        return clocked(() -> String.valueOf(list.getContentDescription()).endsWith(":" + id));
    }

    /** A finger drawn quickly from the lower to the upper part of the screen. */
    private static void swipeUp(android.app.Activity activity) {
        long t = android.os.SystemClock.uptimeMillis();
        // At xhdpi the 360dp by 640dp screen is 720 by 1280 px, so x 360 is its middle; six moves
        // of 50 px in 10 ms steps take the finger from y 1000 to y 700 within 70 ms, and the up
        // event ends that 300 px drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 1000, 0));
        for (int i = 1; i <= 6; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 360, 1000 - i * 50, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 360, 700, 0));
    }

    /**
     * Wraps a condition so each poll of StandIn.await first lets the main looper's clock move on.
     */
    private static boolean clocked(java.util.function.BooleanSupplier condition) {
        return StandIn.await(() -> {
            // Each poll advances the looper clock by 100 ms and runs whatever became due, so
            // delayed posts make progress while the wait goes on.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The follow tab's list, then its seventh video (狗狗接飞盘挑战, 1010), whose info row opens the vertical feed. */
    private static FollowBlackStyleActivity openFeedFromFollowTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nv_follow_layout).performClick();
        // A one-element array lets the lambda below store the list it finds, since locals a lambda
        // captures must be effectively final.
        RecyclerView[] follows = new RecyclerView[1];
        assertTrue(StandIn.await(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FOLLOW);
            // The follow tab may not be added yet, so a missing tab counts as no children and the
            // wait simply polls again.
            for (Fragment f : tab == null ? java.util.Collections.<Fragment>emptyList() : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof FollowedFragment && f.getView() != null) {
                    follows[0] = f.getView().findViewById(R.id.follow_list);
                }
            }
            return follows[0] != null && follows[0].getAdapter().getItemCount() == 12; // header, 10 videos, footer
        }));
        // Scrolling first lays out position 7; findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, so the click would throw without it.
        follows[0].scrollToPosition(7);
        StandIn.await(() -> follows[0].findViewHolderForAdapterPosition(7) != null);
        follows[0].findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.layout_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FollowBlackStyleActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is replayed into a new activity, as Robolectric never launches
        // started activities itself.
        return Robolectric.buildActivity(FollowBlackStyleActivity.class, next).setup().get();
    }

    @Test
    public void followFeedVideoPlaysFullScreenAndSwipesOn() throws Exception {
        FollowBlackStyleActivity feed = openFeedFromFollowTab();
        RecyclerView list = feed.findViewById(R.id.rv_black_style_player);
        // 1010, 1011, the ad host's own ad (black_feed: first at row 2), 1013, 1014 and the footer
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(plays(list, "1010"));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_player).getVisibility());
        // The cover hides only some time after the row starts playing, so this check polls the
        // clock instead of asserting at once.
        assertTrue(clocked(() -> row.findViewById(R.id.v_content_cover).getVisibility() == View.GONE));
        StandIn.screen(feed, "j17-black-feed");

        // each swipe up plays the next video; nearing the end loads page 2 of the follow feed
        swipeUp(feed);
        assertTrue(plays(list, "1011"));
        // the own ad: a tap opens its link, and left alone it moves on to the next video
        swipeUp(feed);
        // Position 2 is the ad row, and its holder type, not a video id, shows that the swipe
        // landed on it.
        assertTrue(clocked(() -> list.findViewHolderForAdapterPosition(2) instanceof FeedAdViewHolder.InnerViewHolder));
        StandIn.tap(list.findViewHolderForAdapterPosition(2).itemView);
        // The web intent is taken right after the tap, before the clock moves on to the next
        // video.
        Intent web = shadowOf(feed).getNextStartedActivity();
        assertEquals(server.url() + "/h5/ad/summer", web.getStringExtra("url"));
        assertTrue(plays(list, "1013"));
        // page 2 may already be asked for on the way to 1013: its answer comes in before the next swipe, not during it
        long quiet = System.currentTimeMillis() + 1000;
        // This wait ends either when all ten rows are in or after one wall-clock second, and its
        // result is ignored, so a slow page 2 does not fail here; the count is asserted after the
        // next swipe.
        clocked(() -> list.getAdapter().getItemCount() == 10 || System.currentTimeMillis() > quiet);
        swipeUp(feed);
        assertTrue(plays(list, "1014"));
        // Five rows and the footer before, plus four videos and an ad from page 2, give ten.
        assertTrue(clocked(() -> list.getAdapter().getItemCount() == 10)); // page 2 brings four videos and an ad
        swipeUp(feed);
        assertTrue(plays(list, "1016"));
        StandIn.screen(feed, "j17-black-feed-page2");
    }

    @Test
    public void commentSheetOpensOverThePlayingVideo() throws Exception {
        FollowBlackStyleActivity feed = openFeedFromFollowTab();
        RecyclerView list = feed.findViewById(R.id.rv_black_style_player);
        assertTrue(plays(list, "1010"));
        // The comment button sits on the row at position 0, so it is clicked only once 1010 plays
        // there.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_comment).performClick();
        assertTrue(clocked(() -> {
            // The sheet is looked for among the activity's fragments on every poll, since it may
            // be added, and its view created, only after the click has returned.
            for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
                if (f instanceof BlackStyleCommentFragment && f.getView() != null) {
                    return f.getView().findViewById(R.id.input_panel).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        }));
    }
}
