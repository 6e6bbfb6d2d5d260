/*
 * Robolectric UI tests that drive MainActivity against the server from StandIn.point. Each test
 * builds the activity, clicks a bottom tab, waits with StandIn.await for the SDK fragment, then
 * checks its list and saves a screenshot with StandIn.screen. Four helpers support this. find
 * locates the shown fragment of a type through nested fragment managers, and texts collects
 * TextView strings. playerIn tells whether a page holds the player, and swipeUp drags the pager by
 * one page. The follow test also signs in and follows a creator through a direct request before
 * building a second activity.
 */
package com.draralio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.category.ChannelFragment;
import com.draralio.sdk.ui.feed.YLFeedFragment;
import com.draralio.sdk.ui.little.YLLittleVideoFragment;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.fragment.FollowedFragment;
import com.draralio.tech.app.fragment.LoginFragment;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/**
 * The SDK screens of MainActivity's tabs against the server stand-in: the home feed, the
 * short videos and the follow tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkScreensTest {

    private StandInServer server;

    @Before
    public void agree() {
        // Kept for the follow test, which sends a request straight to server.url().
        server = StandIn.point();
        StandIn.bindDownloadService();
        // Agreement is set both in the stored preference and in App's flag, so whichever one is
        // read shows the user agreed.
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Only a fragment that is visible and has the user-visible hint counts, so a pager's
            // offscreen pages are skipped. The search is depth-first and returns the first hit.
            if (type.isInstance(f) && f.isVisible() && f.getUserVisibleHint()) return type.cast(f);
            // Child managers are read only from added fragments, because androidx throws when a
            // fragment not attached to a host is asked for one.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        // A pre-order walk, so strings come out in layout order, which is what lets the tabs be
        // compared as an ordered list.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static boolean playerIn(RecyclerView pages, int position) {
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        // False when the position has no bound holder, such as a page not yet laid out, or when
        // its container has no child.
        return holder != null && ((ViewGroup) holder.itemView.findViewById(com.draralio.sdk.ui.R.id.yl_little_container)).getChildCount() > 0;
    }

    /** A slow drag up by one page: the list settles on the next page and goes idle. */
    private static void swipeUp(RecyclerView pages) {
        int slop = android.view.ViewConfiguration.get(pages.getContext()).getScaledTouchSlop();
        // For a list 1000 px tall with a slop of 16, the drag runs from 995 to -21, a travel of
        // 1016 px. The extra slop makes up for the part spent crossing the touch threshold, so a
        // full page is scrolled.
        float x = pages.getWidth() / 2f, from = pages.getHeight() - 5, to = from - pages.getHeight() - slop;
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        long t = android.os.SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, each a tenth of the travel, reach to after 1000 ms.
            pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // Released a full second after the last move at the same point, so the release carries
        // almost no velocity and no fling starts.
        pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, to, 0));
        // Lets the settling scroll and its callbacks run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void homeListsChannelsPagesTheFeedAndOpensTheVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.await(() -> find(main.getSupportFragmentManager(), YLFeedFragment.class) != null));
        ChannelFragment channels = find(main.getSupportFragmentManager(), ChannelFragment.class);
        List<String> tabs = texts(channels.getView().findViewById(com.draralio.sdk.ui.R.id.yl_category_tab), new ArrayList<>());
        assertEquals(List.of("推荐", "搞笑", "美食", "旅行"), tabs);
        YLFeedFragment feed = find(main.getSupportFragmentManager(), YLFeedFragment.class);
        RecyclerView list = feed.getView().findViewById(com.draralio.sdk.ui.R.id.rv_video);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 10));
        // taps within 350 ms of the feed's start are dropped: the clock moves on first
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StandIn.screen(main, "sdk-home-feed");
        list.getChildAt(0).performClick();
        // Robolectric records the started intent rather than launching it, so the target activity
        // and extras can be read back.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The clicked row's MediaEntity travels as the Serializable extra "video"; the first row's
        // id is checked.
        assertEquals("1001", ((MediaEntity) video.getSerializableExtra("video")).getId());
        int first = list.getAdapter().getItemCount();
        // Scrolling to the last row should fetch the next page, so the item count must grow past
        // first.
        list.scrollToPosition(first - 1);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > first));
    }

    @Test
    public void shortVideoTabPagesAndPlaysEachVideo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nv_mini_video_layout).performClick();
        assertTrue(StandIn.await(() -> find(main.getSupportFragmentManager(), YLLittleVideoFragment.class) != null));
        YLLittleVideoFragment little = find(main.getSupportFragmentManager(), YLLittleVideoFragment.class);
        RecyclerView pages = little.getView().findViewById(com.draralio.sdk.ui.R.id.yl_little_list);
        assertTrue(StandIn.await(() -> pages.getAdapter().getItemCount() == 10));
        // the page in view plays: the player sits in its container
        assertTrue(StandIn.await(() -> playerIn(pages, 0)));
        StandIn.screen(main, "sdk-short-video");
        swipeUp(pages);
        // After the swipe the player has moved: page 1 holds it and page 0 no longer does.
        assertTrue(StandIn.await(() -> playerIn(pages, 1) && !playerIn(pages, 0)));
    }

    @Test
    public void followTabAsksForLoginThenListsTheFollowedCreatorsVideos() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nv_follow_layout).performClick();
        // The wait's result is not asserted; it only gives a fragment under TAG_FOLLOW time to
        // appear before the next line checks that none did.
        StandIn.await(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FOLLOW) != null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FOLLOW));
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("logindialog");
        assertTrue(login instanceof LoginFragment);
        ((LoginFragment) login).dismiss();  // closed again: LoginUtil keeps one dialog for the whole process

        // a user of this test's own, who follows only creator 103
        String token = StandIn.signIn("sdk-follow");
        // Follows creator 103 as the new user with a plain GET; opening and closing the stream
        // sends the request and discards the reply.
        new URL(server.url() + "/user/v2/follow?yltoken=" + token + "&cp_id=103&is_del=0").openStream().close();
        // A fresh activity is built after the sign-in and follow, and its follow tab is clicked
        // again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.nv_follow_layout).performClick();
        assertTrue(StandIn.await(() -> find(again.getSupportFragmentManager(), FollowedFragment.class) != null));
        RecyclerView list = find(again.getSupportFragmentManager(), FollowedFragment.class).getView().findViewById(R.id.follow_list);
        // the header of followed creators, the six videos of creator 103 and the footer
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 8));
        StandIn.screen(again, "sdk-follow");
    }
}
