/*
 * Robolectric tests that drive the app's own screens against the local server from
 * StandIn.point(): teen mode's password and timer, interest-tag onboarding, play history,
 * collections and the wallet exchange. Before each test, setUp points the app at that server,
 * binds the download service, records the privacy agreement and calls StandIn.seedUser. Screens
 * are followed as the app opens them: next turns the intent the last screen started into the built
 * activity, and mineTab opens the Mine tab. Teen-mode state is kept in preferences reached through
 * PreferenceUtilKt; tests write them before building a screen and read them afterwards.
 */
package com.draralio.tech.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.ExchangeActivity;
import com.draralio.tech.app.activity.InterestTagActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.MyWalletActivity;
import com.draralio.tech.app.activity.PlayHistoryActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.adolescent.AdolescentAlertDialog;
import com.draralio.tech.app.adolescent.AdolescentDialog;
import com.draralio.tech.app.adolescent.AdolescentIntroductionActivity;
import com.draralio.tech.app.adolescent.AdolescentSetActivity;
import com.draralio.tech.app.adolescent.AdolescentSettingActivity;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.fragment.MyCollectionFragment;
import com.draralio.tech.app.utils.JumpUtil;
import com.draralio.tech.common.util.JumpType;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.suke.widget.SwitchButton;
import com.zentanex.common.event.EventMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** Teen mode, interest onboarding, history and collection, wallet, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    /**
     * The server from StandIn.point(), kept so a test can read what it received, as onboarding
     * does with interestTags.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.point();
        StandIn.bindDownloadService();
        // The agreement is set both in Preference and through App.setPrivacyAgree before any
        // activity is built, so each screen starts past the privacy step.
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        StandIn.seedUser();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start; if
     * nothing was started it returns null and getComponent throws instead of the assertion
     * failing.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so its extras reach it;
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * After the click, the main looper is idled 2 s so the fragment transaction and any delayed
     * work run; the lookup returns null if no fragment carries TAG_PERSONAL.
     */
    private static Fragment mineTab(MainActivity main) {
        main.findViewById(R.id.nv_personal_layout).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_PERSONAL);
    }

    /** Types a 4-digit password; the screen acts on the fourth digit (a wrong one is cleared after 300 ms). */
    private static void password(AdolescentSetActivity set, String digits) {
        // setText hands all four digits to the field's text watchers at once, and the 1 s idle
        // lets any delayed handling run before the caller checks toasts or started screens.
        set.editText.setText(digits);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void teenModeOnWithAPasswordAndOffWithTheSame() {
        // the Mine tab's prompt -> introduction -> set and confirm; then the Mine tab's entry verifies and turns it off
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment mine = mineTab(main);
        // The prompt is taken as the latest dialog, so it must be the last one shown once the Mine
        // tab has idled.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AdolescentDialog && prompt.isShowing());
        prompt.findViewById(R.id.adolescent_dialog_enter).performClick();
        AdolescentIntroductionActivity intro = next(main, AdolescentIntroductionActivity.class);
        intro.findViewById(R.id.adolescent_dialog_know).performClick();
        AdolescentSetActivity set = next(intro, AdolescentSetActivity.class);
        password(set, "1234");
        // The first entry of 1234 opens a second AdolescentSetActivity; only the matching second
        // entry stores the password and the switch.
        AdolescentSetActivity confirm = next(set, AdolescentSetActivity.class);
        password(confirm, "1234");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The defaults "" and false make a missing key fail the assertions instead of passing.
        assertEquals("1234", PreferenceUtilKt.get(main, PreferenceKey.ADOLESCENT_PASSWORD, ""));
        assertTrue(PreferenceUtilKt.get(main, PreferenceKey.ADOLESCENT_SWITCH, false));

        mine.getView().findViewById(R.id.layout_adolescent).performClick();
        AdolescentSetActivity verify = next(main, AdolescentSetActivity.class);
        // A wrong code shows the toast and starts nothing, which the null next intent proves.
        password(verify, "4321");
        assertEquals("密码错误，清重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());
        password(verify, "1234");
        Intent byAction = shadowOf(verify).getNextStartedActivity();
        // The started intent is checked with PackageManager.resolveActivity, which matches it
        // against the manifest as Android would, rather than by reading its component.
        assertEquals(AdolescentSettingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(byAction, 0).activityInfo.name);
        AdolescentSettingActivity setting = Robolectric.buildActivity(AdolescentSettingActivity.class, byAction).setup().get();
        SwitchButton on = setting.findViewById(R.id.switch_network);
        // The switch starts checked because ADOLESCENT_SWITCH was stored as true; toggling it and
        // idling must store false, and the default of true makes a missing key fail.
        assertTrue(on.isChecked());
        on.toggle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(PreferenceUtilKt.get(main, PreferenceKey.ADOLESCENT_SWITCH, true));
    }

    @Test
    public void teenTimerBlocksAfter40MinutesADay() {
        // timer rule: 40 min already played today; the first tick (every 2 s) crosses the limit
        Activity app = Robolectric.buildActivity(Activity.class).get();
        PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_PASSWORD, "1234");
        PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_SWITCH, true);
        // Today's date in yyyy-MM-dd form is stored with the total, so the 40 minutes written
        // below count as already used today.
        PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_DATA, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // 40 * 60 * 1000 = 2,400,000 ms, exactly the limit, so the timer's first tick pushes the
        // total past it.
        PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_TOTAL, 40 * 60 * 1000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog over = null;
        // this main screen's alert: one of an earlier test, still on the event bus, may show one too
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context is a wrapper around the activity, so the base context is compared
            // with main to pick this screen's alert.
            if (d instanceof AdolescentAlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == main) over = d;
        }
        assertTrue(over != null && over.isShowing());
        String text = ((TextView) over.findViewById(R.id.adolescent_dialog_text2)).getText().toString();
        // The expected text depends on the hour of the test run: at 23 or 5 it is the night text,
        // while at 6 or 21 it is the 40-minute text.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 22 || hour < 6 ? "青少年模式下，晚22点至次日凌晨6点期间无法使用软件，如继续使用，请输入密码"
                : "您今日使用已超过40分钟，如需继续使用，请输入密码", text);
        // The stored total must have grown past 2,400,000 ms, showing that the tick added time.
        assertTrue(PreferenceUtilKt.get(main, PreferenceKey.ADOLESCENT_TOTAL, 0L) > 40 * 60 * 1000L);

        // unlocking with the password turns the mode off and closes the alert
        ViewGroup buttons = (ViewGroup) over.findViewById(R.id.adolescent_dialog_know).getParent();
        // The unlock button is taken as the second child of the row that holds
        // adolescent_dialog_know, so this relies on that layout order.
        buttons.getChildAt(1).performClick();
        AdolescentSetActivity unlock = next(main, AdolescentSetActivity.class);
        password(unlock, "1234");
        // Entering the stored password closes the alert and stores the switch as off.
        assertFalse(over.isShowing());
        assertFalse(PreferenceUtilKt.get(main, PreferenceKey.ADOLESCENT_SWITCH, true));
    }

    /** What the teen timer posts (EventMsg type 9), as MainActivity receives it. */
    public static class TimerPosts {
        /**
         * Holds the extras in the order they were posted; run copies and clears it on every call.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(EventMsg msg) {
            // Only messages of type 9 are kept; MainActivity's other bus traffic is ignored.
            if (msg.getMessageType() == 9) got.add(msg.getExtra());
        }

        /** An activity is started with this much used today, left 3 s (the first tick comes after 2 s) and stopped. */
        List<Object> run(int minutesUsed) {
            // Minutes are stored as milliseconds, so 41 gives 2,460,000 ms, above the 2,400,000 ms
            // limit.
            PreferenceUtilKt.put(RuntimeEnvironment.getApplication(), PreferenceKey.ADOLESCENT_TOTAL, minutesUsed * 60 * 1000L);
            got.clear();
            // A plain Activity is enough, because its lifecycle is what drives the timer; pause
            // and stop end its visible time before the next run starts another.
            ActivityController<Activity> any = Robolectric.buildActivity(Activity.class).setup();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            any.pause().stop();
            // A copy is returned so the next run's clear does not empty the caller's list.
            return new ArrayList<>(got);
        }
    }

    @Test
    @Config(instrumentedPackages = "com.draralio.tech.app.LifeCircleCallback")  // its System.currentTimeMillis follows SystemClock
    public void teenTimerRulesFollowTheClock() {
        // LifeCircleCallback's timer at a set clock: over 40 min a day "timeover", 22:00-06:00 "timeout"
        Calendar day = Calendar.getInstance();
        // Noon lies outside the night window, so only the stored total decides the first two runs.
        day.set(2026, Calendar.MARCH, 2, 12, 0, 0);
        // The shadow clock reports whether it was set; a false here would leave the timer reading
        // a different time.
        assertTrue(SystemClock.setCurrentTimeMillis(day.getTimeInMillis()));
        PreferenceUtilKt.put(RuntimeEnvironment.getApplication(), PreferenceKey.ADOLESCENT_SWITCH, true);
        // The stored day matches the clock's day, so the totals written by run count as today's.
        PreferenceUtilKt.put(RuntimeEnvironment.getApplication(), PreferenceKey.ADOLESCENT_DATA, "2026-03-02");
        TimerPosts posts = new TimerPosts();
        EventBus.getDefault().register(posts);
        // 10 minutes at noon is under the limit, so nothing is posted.
        assertEquals(List.of(), posts.run(10));
        // 41 minutes at noon crosses the limit, so exactly one "timeover" is posted.
        assertEquals(List.of("timeover"), posts.run(41));
        day.set(Calendar.HOUR_OF_DAY, 22);
        day.set(Calendar.MINUTE, 30);
        // At 22:30 the clock is inside the night window, so even 10 minutes gives "timeout".
        assertTrue(SystemClock.setCurrentTimeMillis(day.getTimeInMillis()));
        assertEquals(List.of("timeout"), posts.run(10));
        // Unregistering keeps later tests' timer posts out of this subscriber.
        EventBus.getDefault().unregister(posts);
    }

    @Test
    public void onboardingSavesTheChosenTags() {
        // gender and age, then the stand-in's tags; the chosen ones are saved
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InterestTagActivity.class)
                .putExtra(InterestTagActivity.EXTRA_FROM, InterestTagActivity.FROM_START);
        // FROM_START opens the screen as first-run onboarding, starting with the gender and age
        // step.
        InterestTagActivity onboarding = Robolectric.buildActivity(InterestTagActivity.class, start).setup().get();
        onboarding.findViewById(R.id.layout_female).performClick();
        onboarding.findViewById(R.id.tv_age_two).performClick();
        onboarding.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView tags = onboarding.findViewById(R.id.gv_tag);
        // StandIn.await polls until the condition holds and reports whether it did; at least three
        // rows must be bound before positions 1 and 2 are tapped.
        assertTrue(StandIn.await(() -> tags.getAdapter() != null && tags.getChildCount() >= 3));
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        onboarding.findViewById(R.id.btn_next).performClick();
        // The server must end up holding the tag ids "2,3" for user 9001, so tapping rows 1 and 2
        // sends those two ids in that order.
        assertTrue(StandIn.await(() -> "2,3".equals(server.interestTags("9001"))));
    }

    @Test
    public void aPlayedVideoIsInTheHistory() {
        // the main screen opens a video (as JumpUtil does); the page saves it once its details came;
        // the Mine tab's history lists it and opens the black feed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Map<String, Object> params = new HashMap<>();
        params.put("id", "1001");
        params.put("refer_source", "push");
        // The params carry only an id and a refer_source, so the page has to fetch the video's
        // details itself.
        JumpUtil.jump(JumpType.VIDEO, main, params);
        VideoActivity page = next(main, VideoActivity.class);
        TextView title = page.findViewById(R.id.tv_title);
        // The title is filled from the server's details, which is also the point at which the page
        // saves the video.
        assertTrue(StandIn.await(() -> "清晨的海边散步".contentEquals(title.getText())));
        mineTab(main).getView().findViewById(R.id.layout_history).performClick();
        PlayHistoryActivity history = next(main, PlayHistoryActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);  // the history model reads the DB after 1 s
        RecyclerView list = history.findViewById(R.id.record_recyclerView);
        // A row counts as bound once its title view exists, since a loading footer has none.
        assertTrue(StandIn.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title) != null));
        // opened by id alone (as from a push), the page saves the video without its name: the row is told by its id
        list.getChildAt(0).findViewById(R.id.layout_content).performClick();
        // Tapping the row's content opens FeedBlackStyleActivity, carrying the saved MediaEntity
        // as the serializable extra "video".
        Intent feed = shadowOf(history).getNextStartedActivity();
        assertEquals(FeedBlackStyleActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("1001", ((MediaEntity) feed.getSerializableExtra("video")).getId());
    }

    @Test
    public void aCollectedVideoIsListedUntilUncollected() {
        // collected through the app's rest call; the Mine tab's collection lists it; its delete uncollects it
        boolean[] done = {false};
        UserRest.instance().collectVideo("1002", "0", "test", new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity entity) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        assertTrue(StandIn.await(() -> done[0]));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab(main).getView().findViewById(R.id.layout_collection).performClick();
        ShadowLooper.idleMainLooper();
        MyCollectionFragment collection = null;
        // The collection fragment is found by its type among all fragments; if several match, the
        // last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyCollectionFragment) collection = (MyCollectionFragment) f;
        assertNotNull(collection);
        RecyclerView list = collection.getView().findViewById(R.id.record_recyclerView);
        assertTrue(StandIn.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.title) != null));
        // The first entry of the fragment's list is the video collected above.
        assertEquals("1002", ((MediaEntity) collection.getList().get(0)).getId());
        list.getChildAt(0).findViewById(R.id.ll_delete_single).performClick();
        // Deleting the row empties the fragment's list and shows the empty view at once, without
        // waiting for the server.
        assertTrue(collection.getList().isEmpty());
        assertEquals(View.VISIBLE, collection.getView().findViewById(R.id.tv_empty).getVisibility());
        // the stand-in no longer lists it: a new visit shows the empty collection
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab(again).getView().findViewById(R.id.layout_collection).performClick();
        ShadowLooper.idleMainLooper();
        collection = null;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) if (f instanceof MyCollectionFragment) collection = (MyCollectionFragment) f;
        // The fragment is reloaded from the server, so the empty view must appear without the
        // local delete state.
        View empty = collection.getView().findViewById(R.id.tv_empty);
        assertTrue(StandIn.await(() -> empty.getVisibility() == View.VISIBLE));
    }

    @Test
    public void theWalletShowsTheBalanceAndAnExchangeChangesIt() {
        // 5000 coins and 12.00 yuan held; 3000 coins exchange for 0.30; more than held is refused
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView coins = wallet.findViewById(R.id.tv_income_exchange);
        // The coin balance arrives from the server, so it is awaited rather than read at once.
        assertTrue(StandIn.await(() -> "5000".equals(coins.getText().toString())));
        wallet.findViewById(R.id.ll_income_exchange).performClick();
        ExchangeActivity exchange = next(wallet, ExchangeActivity.class);
        EditText amount = exchange.findViewById(R.id.et_input_balance);
        // The exchange screen's hint shows the coins held, so 5000 appearing there means the
        // balance has loaded.
        assertTrue(StandIn.await(() -> amount.getHint() != null && amount.getHint().toString().contains("5000")));
        // 9000 is more than the 5000 held, so the screen refuses it and shows exchange_money_low
        // in its custom toast view.
        amount.setText("9000");
        exchange.findViewById(R.id.btn_exchange).performClick();
        assertEquals(exchange.getString(R.string.exchange_money_low),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString());
        amount.setText("3000");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // An accepted exchange finishes the screen, which is what this waits for.
        assertTrue(StandIn.await(exchange::isFinishing));
        MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView left = again.findViewById(R.id.tv_income_exchange);
        // 5000 − 3000 leaves 2000 coins.
        assertTrue(StandIn.await(() -> "2000".equals(left.getText().toString())));
        // 12.00 + 0.30 = 12.30, so 3000 coins are worth 0.30 here, which is 10,000 coins per unit.
        assertEquals("12.30", ((TextView) again.findViewById(R.id.tv_my_wallet_balance)).getText().toString());
    }
}
