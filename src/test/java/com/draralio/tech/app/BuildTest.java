/*
 * Checks two build facts under Robolectric. com.draralio.tech.R and the app module's R must give
 * app_name the same id, which must resolve to the expected text. Exactly one launcher activity,
 * StartActivity, must be declared for the package.
 */
package com.draralio.tech.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own wiring: the pinned resource id of the first commit's R and the manifest's start. */
@RunWith(RobolectricTestRunner.class)

public class BuildTest {

    @Test
    public void firstCommitRReadsTheAppNameThroughThePinnedId() {
        Context context = RuntimeEnvironment.getApplication();
        // The two R classes must agree on the id, otherwise a resource read through one would not
        // match the other.
        assertEquals(com.draralio.tech.R.string.app_name, R.string.app_name);
        assertEquals("视频", context.getString(com.draralio.tech.R.string.app_name));
    }

    @Test
    public void launcherIsStartActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("com.draralio.tech.app.activity.StartActivity", found.get(0).activityInfo.name);
    }
}
