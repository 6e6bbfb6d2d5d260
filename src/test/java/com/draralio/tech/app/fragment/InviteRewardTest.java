/*
 * Drives MainActivity through Robolectric to check the invite reward dialog. Each test delivers a
 * fresh intent through newIntent, and dialog() then runs pending main-looper work and looks up
 * GetPkgDialog by its simple class name in the support fragment manager. The dialog appears only
 * when the success flag comes with the cash. It shows the cash with the currency character
 * appended, goes away on its close button without finishing the activity, and keeps its text
 * through recreate().
 */
package com.draralio.tech.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.Router;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The invite red packet. MainActivity, brought back with the invite extras, shows GetPkgDialog
 * with the cash it was given; the close button takes it away and leaves the main screen open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteRewardTest {

    private ActivityController<MainActivity> main;

    @Before
    public void openMain() {
        StandIn.point();
        StandIn.bindDownloadService();
        // These static flags live as long as the JVM and are shared by every test in it, so they
        // are reset before each build of MainActivity.
        App.mAppHasStated = false;
        MainActivity.isMainPageHasStarted = false;
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private GetPkgDialog dialog() {
        // Queued main-looper work, such as a pending fragment transaction, runs before the lookup.
        // The result is null when no fragment carries that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (GetPkgDialog) main.get().getSupportFragmentManager()
                .findFragmentByTag(GetPkgDialog.class.getSimpleName());
    }

    @Test
    public void inviteExtraShowsTheCashUntilClosed() {
        // a plain re-entry shows no red packet
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra(Router.PARAM_INVITE_CASH, "8.8"));
        // Cash alone, without PARAM_INVITE_SUCCESS, must not open the dialog.
        assertNull(dialog());

        main.newIntent(new Intent(main.get(), MainActivity.class)
                .putExtra(Router.PARAM_INVITE_SUCCESS, true)
                .putExtra(Router.PARAM_INVITE_CASH, "8.8"));
        GetPkgDialog shown = dialog();
        TextView money = shown.getView().findViewById(R.id.tv_money);
        // The expected text is the cash extra with the currency character appended, so "8.8"
        // becomes "8.8元".
        assertEquals("8.8元", money.getText().toString());

        shown.getView().findViewById(R.id.iv_close).performClick();
        assertNull(dialog());
        // The close button removes only the dialog; the activity must not be finishing.
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void cashSurvivesRecreation() {
        // the red packet restored after a rotation still shows the cash, not "null元"
        main.newIntent(new Intent(main.get(), MainActivity.class)
                .putExtra(Router.PARAM_INVITE_SUCCESS, true)
                .putExtra(Router.PARAM_INVITE_CASH, "8.8"));
        assertEquals("8.8元", ((TextView) dialog().getView().findViewById(R.id.tv_money)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // let the main tab's delayed title land first
        // The restored dialog is rebuilt from saved fragment state rather than from a new intent,
        // so this checks that the cash survives that path.
        main.recreate();
        GetPkgDialog restored = dialog();
        TextView money = restored.getView().findViewById(R.id.tv_money);
        assertEquals("8.8元", money.getText().toString());
    }
}
