/*
 * Tracks whether any of the app's activities is started, so the report heartbeat pauses in the
 * background and resumes in the foreground. A counter of started but not yet stopped activities
 * marks the changes: going from 0 to 1 is a return to the foreground, and going from 1 to 0 is a
 * move to the background.
 */
package com.draralio.tech.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.draralio.tech.provider.net.report.ReportUtil;

public class LifeCircleHelper implements Application.ActivityLifecycleCallbacks {
    public final String TAG = LifeCircleHelper.class.getSimpleName();

    private int count;
    private long lastPauseTime;
    /**
     * 0x7530 is 30000 ms. If the app comes back after at least 30 seconds in the background, it
     * gets a new load id.
     */
    private long DURATION = 0x7530l; // time duration before it's judged as new start

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.v(TAG, activity + "onActivityStarted");
        if (count == 0) {
            Log.v(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
            ReportUtil.instance().resumeHeartBeat();
            // lastPauseTime starts at 0, so the first foreground start always passes this check
            // and gets a new load id.
            if (System.currentTimeMillis() - lastPauseTime >= DURATION) {
                ReportUtil.instance().newLoadId();
            }
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        count--;
        if (count == 0) {
            Log.v(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
            lastPauseTime = System.currentTimeMillis();
            ReportUtil.instance().stopHeartBeat();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
