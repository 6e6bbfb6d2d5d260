package com.draralio.tech.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.topic.createtopic.CreateTopicActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The account jobs J24-J29 against the server stand-in, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putString(PreferenceItem.PREF_USER, "");
        // the WeChat identity the ShareSDK stand-in signs in with
        System.setProperty("sharesdk.Wechat", "seed-openid:wx-token");
    }

    @After
    public void tearDown() {
        System.clearProperty("sharesdk.Wechat");
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static Fragment tab(MainActivity main, int tab, String tag) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void weChatLoginContinuesTheClickAndTheMineTabShowsTheUser() throws Exception {
        // J24: creating a topic needs a login; the dialog logs in with WeChat and the click goes on
        MainActivity main = main();
        Fragment topics = tab(main, R.id.nv_query_layout, MainActivity.TAG_TOPIC_MAIN);
        topics.getView().findViewById(R.id.ll_create_topic).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment login = (DialogFragment) topics.getParentFragmentManager().findFragmentByTag("logindialog");
        assertNotNull(login);
        login.getView().findViewById(R.id.layout_login).performClick();
        assertEquals(main.getString(R.string.not_agree_user_contract), ShadowToast.getTextOfLatestToast());
        assertFalse(User.getInstance().isLogined());

        ((ToggleButton) login.getView().findViewById(R.id.toggle)).setChecked(true);
        login.getView().findViewById(R.id.layout_login).performClick();
        assertTrue(StandIn.await(() -> User.getInstance().isLogined()));
        assertEquals("9001", User.getInstance().getUser().getUserid());
        assertEquals("seed-openid", Preference.instance().getString(PreferenceItem.PREF_OPEN_ID));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateTopicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("9001.db").exists());

        Fragment mine = tab(main, R.id.nv_personal_layout, MainActivity.TAG_PERSONAL);
        assertEquals("测试用户", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
        StandIn.screen(main, "account-mine-logged-in");
    }
}
