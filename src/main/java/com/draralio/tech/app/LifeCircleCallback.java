/*
 * Detects when the app moves between foreground and background by counting started activities. On
 * each switch it reports an ACTIVE event, pauses or resumes the report heartbeat and drives
 * ChangeAdHelper. It also runs the adolescent-mode usage timer: startJob starts a periodic job
 * only when the switch preference is on, seeded with today's stored time from getNowDayTime. The
 * job's counted time goes back into ADOLESCENT_TOTAL when the app goes to background or the
 * 40-minute limit is hit, and its ticks post EventBus messages for the limit and for night hours.
 */
package com.draralio.tech.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.zentanex.common.base.JulietContextScopeKt;
import com.zentanex.common.event.EventMsg;
import com.zentanex.common.utils.AppHelpersKt;
import com.draralio.captainamerican.PreferenceKey;
import com.draralio.captainamerican.PreferenceUtilKt;
import com.draralio.tech.app.change.ChangeAdHelper;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;

public class LifeCircleCallback implements Application.ActivityLifecycleCallbacks {

    public final String TAG = LifeCircleCallback.class.getSimpleName();

    /**
     * Activities started and not yet stopped; going from 0 to 1 is the switch to foreground, and
     * from 1 to 0 the switch to background.
     */
    private int count;
    private long pauseTime = 0;
    private long resumeTime = 0;

    private WeakReference<Activity> mReference;
    private Application app;

    public LifeCircleCallback(){}

    public LifeCircleCallback(Application app){
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (count == 0) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到前台" + "  " + "lifecycle onActivityStarted" + " " + activity.getLocalClassName());
            ReportUtil.instance().resumeHeartBeat();
            Map map = new HashMap();
            map.put("action",1);
            map.put("imei", FSDevice.Dev.getDeviceID(BaseApp.get()));
            map.put("os",FSDevice.OS.getVersion());
            // seconds is the time spent in background; on the first foreground pauseTime is still
            // 0, so it is set equal and 0 is reported. Example: stopped at 10:00:00.000 and
            // started at 10:00:45.900 gives 45, because the division truncates.
            resumeTime = System.currentTimeMillis();
            if(pauseTime == 0l){
                pauseTime = resumeTime;
            }
            map.put("seconds",(resumeTime - pauseTime)/1000);
            ReportUtil.instance().report(ReportUtil.EVENT.ACTIVE,map);
            startJob();
            mChangeAdHelper.resume(activity);
        }
        // Incremented after the check so the first start still sees 0.
        count++;
    }

    /**
     * 跑数据
     */
    Job job;
    private ChangeAdHelper mChangeAdHelper = ChangeAdHelper.getInstance();
    long totalTime = 0;
    SimpleDateFormat format = new SimpleDateFormat("HH");

    //停止计时
    public void stopJob() {
        // Cancels without adding totalTime to the stored total, unlike the background path in
        // onActivityStopped.
        if (job != null) {
            job.cancel(null);
            System.out.println("------停止计时");
            job = null;
        }
    }

    //开始计时
    public void startJob() {
        // Only one timer runs; a second call while one exists does nothing.
        if (job != null) {
            return;
        }

        //开关 true 打开 false关闭
        boolean isOpen = PreferenceUtilKt.get(app, PreferenceKey.ADOLESCENT_SWITCH, false);
        if (!isOpen) {
            return;
        }
        // Read once per start, so the time stored earlier today is the baseline that the ticks add
        // to.
        long nowDayTime = getNowDayTime(app);
        job = AppHelpersKt.timeTask(JulietContextScopeKt.julietScope(), 2000, CoroutineStart.DEFAULT, (Long milliseconds) -> {
            totalTime = milliseconds;
            // The limit is 40 * 60 * 1000 = 2,400,000 ms. Example: 1,900,000 stored today plus a
            // tick of 500,001 gives 2,400,001, so timeover is posted, 2,400,001 is saved as
            // today's total and the job stops.
            if ((milliseconds + nowDayTime) > (40 * 60 * 1000)) {
                EventBus.getDefault().post(new EventMsg(9, "", "", "timeover"));
                PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_TOTAL, nowDayTime + totalTime);
                totalTime = 0;
                job.cancel(null);
                job = null;
            }

            // Runs on every tick, including the one that reached the limit.
            checkTime();

            return null;
        });
    }

    public void checkTime() {
        String time = format.format(System.currentTimeMillis());
        int hour = Integer.parseInt(time);
        // Hours 22 through 5 (22:00-06:00) are outside the allowed window.
        if (hour >= 22 || hour < 6) {
            EventBus.getDefault().post(new EventMsg(9, "", "", "timeout"));
        }
    }


    //获取当前天的已播时间
    public long getNowDayTime(Application app) {
        String time = PreferenceUtilKt.get(app, PreferenceKey.ADOLESCENT_DATA, "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = format.format(System.currentTimeMillis());
        // With no stored date, or on a new day in the device's time zone, today's date is stored
        // and the total is reset to 0.
        if (!nowTime.equals(time)) {
            PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_DATA, nowTime);
            PreferenceUtilKt.put(app, PreferenceKey.ADOLESCENT_TOTAL, 0L);
            return 0;
        }
        long nowTotalTime = PreferenceUtilKt.get(app, PreferenceKey.ADOLESCENT_TOTAL, 0L);
        return nowTotalTime;
    }


    @Override
    public void onActivityResumed(Activity activity) {
        mReference = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mReference != null) {
            mReference.clear();
        }
        mReference = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped so a stop with no counted start cannot leave the count negative.
        if (--count < 0) {
            count = 0;
        }
        if (count == 0) {
            Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台" + "  " + "lifecycle onActivityStopped" + " " + activity.getLocalClassName());
            // 切到后台
            ReportUtil.instance().stopHeartBeat();
            Map map = new HashMap();
            map.put("action", 0);
            map.put("imei", FSDevice.Dev.getDeviceID(BaseApp.get()));
            map.put("os",FSDevice.OS.getVersion());
            pauseTime = System.currentTimeMillis();
            // Here seconds is the foreground time since the last switch to foreground.
            map.put("seconds",(pauseTime - resumeTime)/1000);
            ReportUtil.instance().report(ReportUtil.EVENT.ACTIVE,map);
            if (job != null) {
                // Adds this session's counted time to the stored total, e.g. 600,000 stored plus
                // 120,000 counted saves 720,000; the timer then stops.
                long nowTotalTime = PreferenceUtilKt.get(activity, PreferenceKey.ADOLESCENT_TOTAL, 0L);
                PreferenceUtilKt.put(activity, PreferenceKey.ADOLESCENT_TOTAL, nowTotalTime + totalTime);
                job.cancel(null);
                job = null;
                totalTime = 0;
            }
            mChangeAdHelper.requestAd(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mChangeAdHelper.destroy(activity);
    }
}
