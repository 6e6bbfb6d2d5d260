/*
 * Covers the creator page reached from a pushed video's vertical feed: creatorPageFromFeed opens
 * FeedBlackStyleActivity on video 1003, taps the creator avatar and builds the CpDetailActivity
 * that tap starts. One test follows and unfollows the creator and checks a MainActivity's follow
 * tab in between. Another tries following while logged out, with a stale token and for an unknown
 * creator. A third pulls to refresh the creator's own vertical feed. Only the first test calls
 * logIn, so the others start from the consent setup alone.
 */
package com.draralio.tech.app.blackvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.fragment.FollowedFragment;
import com.draralio.tech.app.fragment.LoginFragment;
import com.draralio.tech.app.fragment.RecommendCpFragment;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.preference.PreferenceItem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * A creator avatar in the vertical feed opens the creator page with the creator's videos;
 * following shows on the page and brings the creator's videos into the follow tab, unfollowing
 * takes them out again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CpPageTest {

    @Before
    public void consent() {
        StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
    }

    /** A user of this test's own: no other test's follows show. */
    private static void logIn() throws Exception {
        StandIn.signIn("cp-page");
    }

    /** The creator page the avatar of the pushed video 1003 (creator 103, 走走看看) opens. */
    private static ActivityController<CpDetailActivity> creatorPageFromFeed() throws Exception {
        // The intent carries only a video id and a refer naming the push page, so the feed has to
        // fetch the video before it can show a row.
        Intent push = new Intent().putExtra("video_id", "1003").putExtra("refer", Page.PUSH.getName());
        FeedBlackStyleActivity feed = Robolectric.buildActivity(FeedBlackStyleActivity.class, push).setup().get();
        RecyclerView list = feed.findViewById(R.id.rv_black_style_player);
        // video/detail puts the video first in the list, before the list's footer
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cp_head).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(CpDetailActivity.class.getName(), next.getComponent().getClassName());
        // The controller, not the activity, is returned so callers could drive its lifecycle;
        // every caller here takes get() at once.
        return Robolectric.buildActivity(CpDetailActivity.class, next).setup();
    }

    /** Titles of the videos the list shows, in order. */
    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are not listed, and rows
        // without the title view, such as a footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static Fragment followTabChild(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FOLLOW);
        // A missing tab or one with no children gives null, so the callers' instanceof checks fail
        // until the tab is ready rather than throwing.
        List<Fragment> children = tab == null ? new ArrayList<>() : tab.getChildFragmentManager().getFragments();
        return children.isEmpty() ? null : children.get(0);
    }

    /** Whether the login dialog is up; it is closed again, as LoginUtil keeps one for the whole process. */
    private static boolean closeLogin(CpDetailActivity cp) {
        boolean shown = false;
        for (Fragment f : cp.getSupportFragmentManager().getFragments()) {
            // Every LoginFragment found is dismissed, so the next step starts with no dialog up.
            if (f instanceof LoginFragment) {
                ((LoginFragment) f).dismiss();
                shown = true;
            }
        }
        return shown;
    }

    @Test
    public void creatorPageFollowAndFollowTab() throws Exception {
        logIn();
        CpDetailActivity cp = creatorPageFromFeed().get();
        TextView name = cp.findViewById(R.id.tv_name);
        RecyclerView videos = cp.findViewById(R.id.recyclerview);
        // Seven items are the creator's six videos plus the footer.
        assertTrue(StandIn.await(() -> "走走看看".contentEquals(name.getText()) && videos.getAdapter().getItemCount() == 7));
        assertEquals("带你去远方", ((TextView) cp.findViewById(R.id.tv_desc)).getText().toString());
        // the creator's six videos, then the list's footer
        assertEquals("小猫第一次见到雪", titles(videos, R.id.title).get(0));
        // The follow icon's selected state is what the rest of the test reads as followed, and it
        // starts unselected.
        assertFalse(cp.findViewById(R.id.iv_follow).isSelected());

        cp.findViewById(R.id.iv_follow).performClick();
        // The state is awaited, since it can change only after the click has returned.
        assertTrue(StandIn.await(() -> cp.findViewById(R.id.iv_follow).isSelected()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        StandIn.screen(cp, "j18-creator-followed");

        // the follow tab now lists the followed creator's videos
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.nv_follow_layout).performClick();
        // The tab can hold another child, or one without a view, before the feed loads, so the
        // type, the view and at least two titles are all awaited before the list is read.
        assertTrue(StandIn.await(() -> followTabChild(main) instanceof FollowedFragment
                && followTabChild(main).getView() != null
                && titles(followTabChild(main).getView().findViewById(R.id.follow_list), R.id.tv_media_title).size() >= 2));
        List<String> listed = titles(followTabChild(main).getView().findViewById(R.id.follow_list), R.id.tv_media_title);
        assertEquals("小猫第一次见到雪", listed.get(0));
        assertEquals("山间徒步第一天", listed.get(1));
        StandIn.screen(main, "j18-follow-tab");

        // unfollowing on the creator page: the follow tab falls back to recommended creators
        cp.findViewById(R.id.iv_follow).performClick();
        assertTrue(StandIn.await(() -> !cp.findViewById(R.id.iv_follow).isSelected()));
        // MainActivity is cycled through pause and resume after the unfollow, and only then is the
        // tab expected to switch to RecommendCpFragment.
        mainController.pause().resume();
        assertTrue(StandIn.await(() -> followTabChild(main) instanceof RecommendCpFragment));
        // a new visit to the page reads the state back from the server
        CpDetailActivity again = Robolectric.buildActivity(CpDetailActivity.class, cp.getIntent()).setup().get();
        assertTrue(StandIn.await(() -> "走走看看".contentEquals(((TextView) again.findViewById(R.id.tv_name)).getText())));
        assertFalse(again.findViewById(R.id.iv_follow).isSelected());
    }

    @Test
    public void followNeedsAValidLoginAndAKnownCreator() throws Exception {
        // logged out: following asks for login and changes nothing
        CpDetailActivity cp = creatorPageFromFeed().get();
        assertTrue(StandIn.await(() -> "走走看看".contentEquals(((TextView) cp.findViewById(R.id.tv_name)).getText())));
        cp.findViewById(R.id.iv_follow).performClick();
        // One second of looper clock is run so the click's work, the login dialog included, is
        // done before the dialog is looked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(closeLogin(cp));
        assertFalse(cp.findViewById(R.id.iv_follow).isSelected());

        // a login the server no longer knows: it answers "410" and the user is logged out
        Preference.instance().putString(PreferenceItem.PREF_USER, "{\"userid\":\"9001\",\"yltoken\":\"stale\"}");
        cp.findViewById(R.id.iv_follow).performClick();
        // The wait ends once the app has handled the 410 answer and User reports no login.
        assertTrue(StandIn.await(() -> !User.getInstance().isLogined()));
        assertFalse(cp.findViewById(R.id.iv_follow).isSelected());
        // The result is ignored: this only clears any login dialog the logout left open.
        closeLogin(cp);

        // a creator the server does not know (a CPHOME jump): its message, and no videos
        Map<String, Object> params = new HashMap<>();
        params.put("id", "999");
        // The jump starts its activity from cp, so the new intent is read from cp's recorded
        // starts.
        JumpUtil.jump(JumpType.CPHOME, cp, params);
        Intent next;
        do {
            next = shadowOf(cp).getNextStartedActivity();
        } while (!CpDetailActivity.class.getName().equals(next.getComponent().getClassName()));
        CpDetailActivity unknown = Robolectric.buildActivity(CpDetailActivity.class, next).setup().get();
        assertTrue(StandIn.await(() -> "作者不存在".equals(ShadowToast.getTextOfLatestToast())));
        // A single item means the list holds only its footer and no videos.
        assertEquals(1, ((RecyclerView) unknown.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Runs the main looper a task at a time, the clock moving 10 ms a task, until the condition holds (false
     * after 10 s): the pull's header animation posts itself again at once, so idling the looper never ends.
     */
    private static boolean stepped(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The 10 s limit is wall-clock time, while the looper clock moves only through advanceBy,
        // 10 ms a pass.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) return true;
            // One task runs per pass, so a task that keeps reposting itself cannot stall the loop;
            // when nothing is due the thread sleeps 5 ms instead of spinning.
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
            // A task posted 30 ms ahead becomes due after three passes.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        return false;
    }

    /** Rows of the list shown as the first one is, a video (not the ad or the footer). */
    private static int videoRows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows whose view type differs from row 0's, such as the ad and the footer, are not
            // counted; for an empty adapter the body never runs, so row 0's type is read only when
            // it exists.
            if (list.getAdapter().getItemViewType(i) == list.getAdapter().getItemViewType(0)) n++;
        }
        return n;
    }

    @Test
    public void pullToRefreshInTheCreatorFeedKeepsEachVideoOnce() throws Exception {
        // the creator page's first video opens its vertical feed; a pull down reloads it without doubling the list
        CpDetailActivity cp = creatorPageFromFeed().get();
        RecyclerView videos = cp.findViewById(R.id.recyclerview);
        assertTrue(StandIn.await(() -> videos.getAdapter().getItemCount() == 7));
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(cp).getNextStartedActivity();
        CpDetailBlackStyleActivity feed = Robolectric.buildActivity(CpDetailBlackStyleActivity.class, next).setup().get();
        RecyclerView list = feed.findViewById(R.id.rv_black_style_player);
        // the creator's six videos (rows of the first row's type); the pull works until the first video starts (500 ms)
        assertTrue(StandIn.await(() -> videoRows(list) == 6));
        // The drag runs from y 200 to y 1000 in eight moves of 100 px over 200 ms, pulling the
        // list's top down to start the refresh.
        long t = SystemClock.uptimeMillis();
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 200, 0));
        for (int i = 1; i <= 8; i++) {
            feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 360, 200 + i * 100, 0));
        }
        feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 360, 1000, 0));
        PtrFrameLayout ptr = feed.findViewById(R.id.load_more_ptr_frame);
        // Refreshing is checked right after the up event, before any looper step, so it is the
        // pull itself that started it.
        assertTrue(ptr.isRefreshing());
        // stepped is used instead of StandIn.await because the header animation keeps the looper
        // from ever going idle.
        assertTrue(stepped(() -> !ptr.isRefreshing()));
        // Six again shows that the reload replaced the rows; appending a second copy would give
        // twelve.
        assertEquals(6, videoRows(list));
    }
}
