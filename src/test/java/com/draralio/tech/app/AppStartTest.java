/*
 * Robolectric tests of the app's start and navigation against the StandInServer that StandIn.point
 * returns: boot reading its hosts, the privacy consent, deep links, the tab tour and the Mine
 * screens. Before each test coldStart points the app at the server and clears the static start
 * flags. splashToMain drives a splash activity through its timer into MainActivity, and touch taps
 * a control through its window as a finger would. Screens are saved through StandIn.screen where a
 * test names them, and asynchronous answers are waited for with StandIn.await.
 */
package com.draralio.tech.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.app.activity.DownloadFinishActivity;
import com.draralio.tech.app.activity.HelpActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.MyWalletActivity;
import com.draralio.tech.app.activity.PlayHistoryActivity;
import com.draralio.tech.app.activity.SettingActivity;
import com.draralio.tech.app.activity.StartActivity;
import com.draralio.tech.app.activity.ThirdActivity;
import com.draralio.tech.app.adolescent.AdolescentIntroductionActivity;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.fragment.LoginFragment;
import com.draralio.tech.app.fragment.MyCollectionFragment;
import com.draralio.tech.app.topic.mytopic.MyTopicActivity;
import com.draralio.tech.app.widget.ShowTipsView;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * The start chain against the server stand-in, and the tour of the start command: the
 * splash, then MainActivity and each of its tabs, saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private StandInServer server;

    @Before
    public void coldStart() {
        // Static fields outlive a single test in the same process, so the start flags are cleared
        // for every test to begin as a cold start.
        server = StandIn.point();
        StandIn.bindDownloadService();
        App.mAppHasStated = false;
        MainActivity.isMainPageHasStarted = false;
    }

    private static void agreePrivacy() {
        // Both the stored preference and App's in-memory flag are set, so code reading either one
        // sees consent.
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
    }

    /** The seed user of the stand-in, logged in after the privacy consent. */
    private static void agreePrivacyAndLogIn() {
        agreePrivacy();
        StandIn.seedUser();
    }

    /** The splash leaves for MainActivity after its timer; the main activity is returned set up. */
    private MainActivity splashToMain(Intent intent, String screens) throws Exception {
        // A null intent starts the plain StartActivity; any intent goes to ThirdActivity, which
        // the type bound shows extends StartActivity.
        ActivityController<? extends StartActivity> start = intent == null
                ? Robolectric.buildActivity(StartActivity.class).setup()
                : Robolectric.buildActivity(ThirdActivity.class, intent).setup();
        if (screens != null) {
            StandIn.screen(start.get(), screens + "-splash");
        }
        // One second of the main looper's clock runs the splash timer, after which the splash must
        // have started MainActivity and be finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
        // The returned activity is built from the started intent, so extras set by the splash
        // reach it.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void bootTakesTheHostsFromAppinitAndSavesInitInfo() {
        // only the init domain is known; /boot/appinit names the others and video/init is stored
        Preference.instance().putString(PreferenceItem.PREF_CACHE_NUM, "");
        Robolectric.buildActivity(StartActivity.class).setup();
        String comment = server.url() + "/";
        // The comment host is read under the raw key YlKey3 and must equal the server URL with a
        // trailing slash; Net.getCommentUrl must then return the same string.
        assertTrue(StandIn.await(() -> comment.equals(Preference.instance().getString(new com.draralio.tech.common.util.Item("YlKey3", "")))));
        assertEquals(comment, Net.getCommentUrl());
        assertTrue(StandIn.await(() -> "20".equals(Preference.instance().getString(PreferenceItem.PREF_CACHE_NUM))));
        // Starting the boot also starts InitService, which the shadow records as the next started
        // service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void privacyDialogOnFirstRunAndAgreeingIsRemembered() throws Exception {
        splashToMain(null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.text_agree).performClick();
        assertTrue(Preference.instance().getBoolean(PreferenceItem.PRIVACY_IS_AGREE));
        assertTrue(App.isPrivacyAgree());
        // Clearing the dialog record means a null latest dialog proves the second MainActivity
        // showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeingTwiceOnTheSplashLinkStillReachesMain() {
        // a tapped splash link without consent asks for privacy; refusing twice leaves for MainActivity
        Preference.instance().putString(PreferenceItem.PREF_SPLASH_IMG, server.url() + "/splash.png");
        Preference.instance().putString(PreferenceItem.PREF_SPLASH_LINK, server.url() + "/activity.html");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The click works on the splash image and link stored just above, with no consent stored.
        start.get().findViewById(R.id.splash_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.text_degree).performClick();
        dialog.findViewById(R.id.text_degree).performClick();
        // Five seconds of looper time let the dialog close and the splash move on before its
        // started activity is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void deepLinkOpensTheVideoItNames() throws Exception {
        agreePrivacy();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ylft://video-app.example?type=video&id=1003"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityController<ThirdActivity> third = Robolectric.buildActivity(ThirdActivity.class, link).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Map<String, Intent> started = new HashMap<>();
        // All started activities are drained into a map keyed by class name, so the test does not
        // depend on the order MainActivity and the video screen are started in.
        for (Intent next; (next = shadowOf(third.get()).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        assertTrue(started.containsKey(MainActivity.class.getName()));
        Intent video = started.get(FeedBlackStyleActivity.class.getName());
        assertEquals("1003", video.getStringExtra("video_id"));
        FeedBlackStyleActivity player = Robolectric.buildActivity(FeedBlackStyleActivity.class, video).setup().get();
        RecyclerView list = player.findViewById(R.id.rv_black_style_player);
        // video/detail of id 1003 puts the video into the player's list, before the list's footer
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 1));
        StandIn.screen(player, "deep-link-video");
    }

    @Test
    public void linkOfAnotherHostIsRefused() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ylft://elsewhere.example?type=video&id=3"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // refused before the splash's own start: the activity is created and finishes at once
        ThirdActivity third = Robolectric.buildActivity(ThirdActivity.class, link).setup().get();
        assertTrue(third.isFinishing());
        // Nothing is started, so getNextStartedActivity returns null.
        assertEquals(null, shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void tourOpensEveryTab() throws Exception {
        // the README's start command: splash, main screen, then each tab, each saved as a screen
        agreePrivacyAndLogIn();
        MainActivity main = splashToMain(null, "1");
        StandIn.screen(main, "2-main");
        // The id and tag arrays are parallel: tapping tabs[i] must show the fragment tagged
        // tags[i], and the screens are numbered from 3, after 1-splash and 2-main.
        int[] tabs = {R.id.nv_mini_video_layout, R.id.nv_query_layout, R.id.nv_follow_layout, R.id.nv_personal_layout};
        String[] tags = {MainActivity.TAG_VIDEO, MainActivity.TAG_TOPIC_MAIN, MainActivity.TAG_FOLLOW, MainActivity.TAG_PERSONAL};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], tab);
            assertTrue(tags[i], tab.isVisible());
            StandIn.screen(main, (i + 3) + "-" + tags[i]);
        }
        assertFalse(main.isFinishing());

        // the player's "look at other videos" answer asks the home to reload its channels; the
        // answer is awaited, so that it does not come in during a later test
        ViewGroup pages = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MAIN)
                .getView().findViewById(R.id.yl_category_pager_container);
        PagerAdapter channels = ((ViewPager) pages.getChildAt(0)).getAdapter();
        boolean[] reloaded = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        };
        channels.registerDataSetObserver(observer);
        RefreshMainEvent refresh = new RefreshMainEvent();
        refresh.setRefresh(true);
        // The log is cleared so that only the entries from this post are checked.
        ShadowLog.clear();
        EventBus.getDefault().post(refresh);
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EventBus")) {
            // Each entry under the EventBus tag must be below ERROR, that is VERBOSE to WARN, so
            // an error EventBus logs while delivering the event fails the test.
            assertTrue(log.msg, log.type < android.util.Log.ERROR);
        }
        assertTrue("the channels of video/getchannel", StandIn.await(() -> reloaded[0]));
        // The observer is removed so it does not outlive the test.
        channels.unregisterDataSetObserver(observer);
    }

    @Test
    public void mineOpensItsScreens() throws Exception {
        agreePrivacyAndLogIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nv_personal_layout).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // rows[i] must open screens[i]; each getNextStartedActivity call consumes one started
        // intent, so every tap is checked against exactly the activity it started.
        int[] rows = {R.id.layout_history, R.id.layout_download, R.id.layout_topic, R.id.layout_wallet,
                R.id.layout_help, R.id.layout_adolescent, R.id.layout_setting};
        Class<?>[] screens = {PlayHistoryActivity.class, DownloadFinishActivity.class, MyTopicActivity.class,
                MyWalletActivity.class, HelpActivity.class, AdolescentIntroductionActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Collection opens a fragment in R.id.content instead of an activity, so the fragment
        // manager is checked after the looper runs.
        main.findViewById(R.id.layout_collection).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyCollectionFragment);
    }

    /**
     * A finger's tap in the middle of the control, given to the window it shows in: the control must be
     * shown with a size, lie on the screen, and take the tap (the caller checks what the tap did).
     */
    private static void touch(View control) {
        // The view's resource entry name, or its class name when it has no id, labels the
        // assertion messages.
        String name = control.getId() == View.NO_ID ? control.getClass().getSimpleName()
                : control.getResources().getResourceEntryName(control.getId());
        View window = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The tap point is the control's centre in window coordinates: a control at (40, 600) that
        // is 100 by 48 pixels is tapped at (90, 624).
        int x = at[0] + control.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        assertTrue(name + " is shown", control.isShown());
        assertTrue(name + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        // The centre must lie inside the window's size and the right and bottom edges past zero,
        // so a control laid out off the screen fails here rather than the tap silently missing it.
        assertTrue(name + " lies on the screen", x < window.getWidth() && y < window.getHeight()
                && at[0] + control.getWidth() > 0 && at[1] + control.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a long press or a
        // drag; the following second of looper time runs the work the click posts.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void aPhoneReachesEachScreenByTouch() throws Exception {
        // first run on a 360 x 740 dp phone: the consent, the tabs and the login sheet, then the Mine
        // tab's screens and their back buttons, each a touch away from the one before
        MainActivity main = splashToMain(null, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        touch(privacy.findViewById(R.id.text_agree));
        assertFalse(privacy.isShowing());
        // the service the splash started, run as Android would
        Robolectric.buildService(InitService.class, new Intent()).create().startCommand(0, 1);
        // This tour ends on the home tab, TAG_MAIN, and leaves out follow, which opens the login
        // sheet while nobody is logged in.
        int[] tabs = {R.id.nv_mini_video_layout, R.id.nv_query_layout, R.id.nv_personal_layout, R.id.nv_main_layout};
        String[] tags = {MainActivity.TAG_VIDEO, MainActivity.TAG_TOPIC_MAIN, MainActivity.TAG_PERSONAL, MainActivity.TAG_MAIN};
        for (int i = 0; i < tabs.length; i++) {
            touch(main.findViewById(tabs[i]));
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], tab != null && tab.isVisible());
            if (tabs[i] == R.id.nv_query_layout) {
                // the topic tab's one-time guide over the whole window goes with the first tap
                ViewGroup window = (ViewGroup) main.getWindow().getDecorView();
                // The guide is expected as the decor view's last child, added over everything
                // else.
                View guide = window.getChildAt(window.getChildCount() - 1);
                assertTrue(guide instanceof ShowTipsView);
                touch(guide);
                // A null parent shows the tap removed the guide from the window.
                assertEquals(null, guide.getParent());
            }
        }
        touch(main.findViewById(R.id.nv_follow_layout));
        // Without a logged-in user the follow tab opens the login sheet, a dialog fragment tagged
        // "logindialog", instead of its page.
        LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("logindialog");
        // the WeChat button asks for the agreement first
        touch(login.getDialog().findViewById(R.id.layout_login));
        assertEquals(main.getString(R.string.not_agree_user_contract), ShadowToast.getTextOfLatestToast());
        touch(login.getDialog().findViewById(R.id.ic_close));
        assertFalse(login.isVisible());

        // The seed user is logged in only now, so the Mine rows open their screens.
        StandIn.seedUser();
        touch(main.findViewById(R.id.nv_personal_layout));
        int[] rows = {R.id.layout_history, R.id.layout_download, R.id.layout_topic, R.id.layout_wallet,
                R.id.layout_help, R.id.layout_setting, R.id.layout_adolescent};
        for (int row : rows) {
            touch(main.findViewById(row));
            Intent next = shadowOf(main).getNextStartedActivity();
            // Each started screen is built from its intent by class name, then its back control is
            // tapped: title_view_leftImage on the adolescent introduction, icon_layout on every
            // other screen; each must be finishing afterwards.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            touch(screen.findViewById(row == R.id.layout_adolescent ? R.id.title_view_leftImage : R.id.icon_layout));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
