/*
 * Runs the app's account flows under Robolectric against the StandInServer. It covers login from
 * the topic tab, phone-code registration through an ARouter route, profile edits, logout and
 * deletion, the settings switches and feedback. setUp points the hosts, binds the download
 * service, stores consent and clears PREF_USER, and sets a system property that tearDown clears.
 * main, tab, newPhoneUser and next build activities and follow their started intents. Results are
 * read back through User.getInstance(), Preference, toasts, and the server's recorded codes,
 * uploads and requests.
 */
package com.draralio.tech.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.suke.widget.SwitchButton;
import com.draralio.tech.app.App;
import com.draralio.tech.app.InitService;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.sdk.ui.little.channel.YLLittleChannelFragment;
import com.draralio.tech.app.activity.DeclareActivity;
import com.draralio.tech.app.activity.FeedbackActivity;
import com.draralio.tech.app.activity.HelpActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.PersonalSettingActivity;
import com.draralio.tech.app.activity.PhoneLoginActivity;
import com.draralio.tech.app.activity.RegisterSuccessActivity;
import com.draralio.tech.app.activity.RemoveAccountActivity;
import com.draralio.tech.app.activity.SettingActivity;
import com.draralio.tech.app.activity.WebActivity;
import com.draralio.tech.app.fragment.ModifyNameFragment;
import com.draralio.tech.app.topic.createtopic.CreateTopicActivity;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/** The account jobs against the server stand-in, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * Queried for issued codes, uploads and recorded requests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        // An empty PREF_USER makes each test start with no signed-in user.
        Preference.instance().putString(PreferenceItem.PREF_USER, "");
        // the WeChat identity the ShareSDK stand-in signs in with
        System.setProperty("sharesdk.Wechat", "seed-openid:wx-token");
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not inherit the identity set in setUp.
        System.clearProperty("sharesdk.Wechat");
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second lets MainActivity's first requests and fragments settle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static Fragment tab(MainActivity main, int tab, String tag) {
        main.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Returns null if the click added no fragment with that tag; callers use the result
        // directly.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void weChatLoginContinuesTheClickAndTheMineTabShowsTheUser() throws Exception {
        // creating a topic needs a login; the dialog logs in with WeChat and the click goes on
        MainActivity main = main();
        Fragment topics = tab(main, R.id.nv_query_layout, MainActivity.TAG_TOPIC_MAIN);
        // Creating a topic while signed out opens the login dialog in the topic fragment's parent
        // manager.
        topics.getView().findViewById(R.id.ll_create_topic).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment login = (DialogFragment) topics.getParentFragmentManager().findFragmentByTag("logindialog");
        assertNotNull(login);
        login.getView().findViewById(R.id.layout_login).performClick();
        // Before the toggle is checked, the login is refused with a toast and no user is kept.
        assertEquals(main.getString(R.string.not_agree_user_contract), ShadowToast.getTextOfLatestToast());
        assertFalse(User.getInstance().isLogined());

        ((ToggleButton) login.getView().findViewById(R.id.toggle)).setChecked(true);
        login.getView().findViewById(R.id.layout_login).performClick();
        // The login runs asynchronously against the server, so it is awaited.
        assertTrue(StandIn.await(() -> User.getInstance().isLogined()));
        assertEquals("9001", User.getInstance().getUser().getUserid());
        // The openid stored is the part of the sharesdk.Wechat property before the colon.
        assertEquals("seed-openid", Preference.instance().getString(PreferenceItem.PREF_OPEN_ID));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The create-topic click that needed the login continues once the login succeeds.
        assertEquals(CreateTopicActivity.class.getName(), next.getComponent().getClassName());
        // A database named after the userid, 9001.db, is created on login.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("9001.db").exists());

        Fragment mine = tab(main, R.id.nv_personal_layout, MainActivity.TAG_PERSONAL);
        // The Mine tab is opened after the login, so it shows the signed-in user's name.
        assertEquals("测试用户", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
        StandIn.screen(main, "account-mine-logged-in");
    }

    /** InitService's work, where ARouter.init runs and the route tables are registered. */
    private static void initService() {
        // startCommand runs InitService's work; the wait below polls until the route table
        // resolves.
        Robolectric.buildService(InitService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(StandIn.await(() -> {
            try {
                // completion throws while the route is unknown, so a normal return means the route
                // tables are registered.
                LogisticsCenter.completion(ARouter.getInstance().build("/app/PhoneLoginActivity"));
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }));
    }

    /** Types into a field and clicks a button of the activity. */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void phoneCodeLoginRegistersANewUser() {
        // the route the app names for phone login, from the Mine tab
        initService();
        // A plain Activity serves as the navigation host; the intent it starts is read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/app/PhoneLoginActivity")
                .withString(PhoneLoginActivity.EXTRA_FROM, Page.MINE.getName()).navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();

        login.findViewById(R.id.finish).performClick();  // no phone number: refused before any request
        assertEquals(login.getString(R.string.wrong_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.phonenum, "13912345678");
        login.findViewById(R.id.sendverfiy).performClick();
        String sent = login.getString(R.string.has_send_verifycode);
        assertTrue(StandIn.await(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
        // The server keeps the last code it issued for each phone number.
        String code = server.lastCode("13912345678");
        // Picks a code sure to differ from the real one: 1001 if the code is 1000, otherwise 1000.
        type(login, R.id.verifycode, code.equals("1000") ? "1001" : "1000");
        login.findViewById(R.id.finish).performClick();
        // The server's error answer arrives as a toast after the request, so it is awaited.
        assertTrue(StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(User.getInstance().isLogined());

        type(login, R.id.verifycode, code);
        login.findViewById(R.id.finish).performClick();
        assertTrue(StandIn.await(login::isFinishing));
        // The new user's nickname ends in the phone number's last four digits, 5678.
        assertEquals("手机用户5678", User.getInstance().getUser().nickname);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        RegisterSuccessActivity done = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
        assertEquals("手机用户5678", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A new user logged in by phone code through the app's rest calls. */
    private void newPhoneUser(String phone) {
        // Built without the route, since only the login itself matters here.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(login, R.id.phonenum, phone);
        login.findViewById(R.id.sendverfiy).performClick();
        // Waits until the server has issued a code for this number before typing it in.
        assertTrue(StandIn.await(() -> server.lastCode(phone) != null));
        type(login, R.id.verifycode, server.lastCode(phone));
        login.findViewById(R.id.finish).performClick();
        assertTrue(StandIn.await(() -> User.getInstance().isLogined()));
    }

    /**
     * Fails unless the next started intent names type, then builds that activity from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void profileTakesANewAvatarAndName() throws Exception {
        // settings -> profile; the avatar from the album after the permission dialog, then the name
        newPhoneUser("13900000026");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_personal_setting).performClick();
        PersonalSettingActivity profile = next(settings, PersonalSettingActivity.class);

        // The storage and media permissions are granted up front so that the album choice below
        // can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        profile.findViewById(R.id.layout_user_header).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("BottomDialogFragment");
        // tv_second is the menu entry that starts an ACTION_PICK for a result.
        menu.getView().findViewById(R.id.tv_second).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        // The temp file is returned as the album's pick; the app then starts a crop whose
        // EXTRA_OUTPUT uri the test writes into.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Three bytes are written to the crop output so that there is a file to upload.
        try (java.io.OutputStream cropped = profile.getContentResolver().openOutputStream(out)) {
            cropped.write(new byte[]{1, 2, 3});
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The avatar must end with /cover/avatar<userid>.png, and the server must have recorded an
        // upload to user/profile/change.
        assertTrue(StandIn.await(() -> User.getInstance().getUser().getAvatar().endsWith("/cover/avatar"
                + User.getInstance().getUser().getUserid() + ".png") && server.uploads().containsKey("user/profile/change")));

        profile.findViewById(R.id.layout_user_name).performClick();
        ShadowLooper.idleMainLooper();
        ModifyNameFragment name = (ModifyNameFragment) profile.getSupportFragmentManager().findFragmentByTag("ModifyNameFragment");
        ((EditText) name.getView().findViewById(R.id.et_content)).setText("新名字");
        name.getView().findViewById(R.id.ok).performClick();
        TextView shown = profile.findViewById(R.id.tv_user_name);
        // The shown name changes only after the server answers, so it is awaited.
        assertTrue(StandIn.await(() -> "新名字".equals(shown.getText().toString())));
        assertEquals("新名字", User.getInstance().getUser().getUsername());
        StandIn.screen(profile, "account-profile");
    }

    @Test
    public void logoutAndAccountDeletion() {
        // logout from the settings; then a new account deleted, after which its token is refused
        newPhoneUser("13900000027");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_logout).performClick();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        // Logout clears the user at once; the settings screen finishes afterwards.
        assertFalse(User.getInstance().isLogined());
        assertTrue(StandIn.await(settings::isFinishing));

        // The same number signs in again to give a fresh account to delete.
        newPhoneUser("13900000027");
        // The token is kept so the server's refusal of it can be shown after the deletion.
        String token = User.getInstance().getUser().getYltoken();
        RemoveAccountActivity remove = Robolectric.buildActivity(RemoveAccountActivity.class).setup().get();
        remove.findViewById(R.id.btn_next).performClick();
        // The confirmation alert's positive button carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> !User.getInstance().isLogined()));
        Intent main = shadowOf(remove).getNextStartedActivity();
        // The app returns to MainActivity with the Mine tab named in checkedTab.
        assertEquals(MainActivity.TAG_PERSONAL, main.getStringExtra("checkedTab"));
        // the old token is refused: a profile change with it is answered "410", which logs out
        Preference.instance().putString(PreferenceItem.PREF_USER, "{\"userid\":\"x\",\"yltoken\":\"" + token + "\"}");
        PersonalSettingActivity profile = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        profile.findViewById(R.id.layout_user_name).performClick();
        ShadowLooper.idleMainLooper();
        ModifyNameFragment name = (ModifyNameFragment) profile.getSupportFragmentManager().findFragmentByTag("ModifyNameFragment");
        ((EditText) name.getView().findViewById(R.id.et_content)).setText("旧账号");
        name.getView().findViewById(R.id.ok).performClick();
        // The refused request signs the app out.
        assertTrue(StandIn.await(() -> !User.getInstance().isLogined()));
    }

    @Test
    public void settingsAreKeptAcrossARestart() throws Exception {
        // the two switches are kept; the personalised one renames the short-video tab
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both switches are toggled on from their stored state.
        tap(settings, R.id.switch_network);
        tap(settings, R.id.switch_smart);
        // Turning the smart switch on sets YLLittleChannelFragment.channelName to the value
        // checked here.
        assertEquals("推荐", YLLittleChannelFragment.channelName);
        settings.findViewById(R.id.layout_user_agreement).performClick();
        assertEquals(DeclareActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.layout_privacy_policy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A second SettingActivity reads the switches back from storage.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_network)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.switch_smart)).isChecked());
        // Turning smart off asks for confirmation, which the positive button below gives.
        tap(again, R.id.switch_smart);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming changes channelName again and stores PREF_USE_SMART as false, while
        // PREF_USE_MOBILE stays true.
        assertEquals("热门", YLLittleChannelFragment.channelName);
        assertFalse(Preference.instance().getBoolean(PreferenceItem.PREF_USE_SMART));
        assertTrue(Preference.instance().getBoolean(PreferenceItem.PREF_USE_MOBILE));
        StandIn.screen(again, "account-settings");
    }

    /** A tap on a switch: it toggles and tells its listener, as its touch handling does. */
    private static void tap(Activity activity, int id) {
        ((SwitchButton) activity.findViewById(id)).toggle();
        // toggle() stands for the touch; idling the looper lets the listener's work run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsRefused() {
        // help -> feedback
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = next(help, FeedbackActivity.class);
        // An empty submit is refused with the empty_content toast before any request.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals(feedback.getString(R.string.empty_content), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content, "播放时偶尔卡顿");
        type(feedback, R.id.contact, "wx123");
        feedback.findViewById(R.id.submit).performClick();
        assertTrue(StandIn.await(feedback::isFinishing));
        // The last recorded request must be the feedback, whose question joins the content and the
        // contact with a hyphen.
        Map<String, String> last = server.records().get(server.records().size() - 1);
        assertEquals("feedback/question", last.get("path"));
        assertEquals("播放时偶尔卡顿-wx123", last.get("question"));
    }
}
