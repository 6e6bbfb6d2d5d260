/*
 * Turns the share stages of one video into analytics calls and forwards them to an optional
 * Listener. The video id comes from setVideoId and is read by every report, so it must be set
 * before sharing starts; the page is fixed at construction. Starting a share also pushes a
 * PlayData entry to the player's Reporter, and failures toast the cause before reporting.
 */
package com.draralio.tech.app.utils.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.report.Reporter;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.lang.ref.WeakReference;

public class VideoShareListener implements ShareUtil.ShareListener {

    private Listener mListener;

    /**
     * Stays null until setVideoId is called, and is then sent with every report.
     */
    private String mVideoId;
    /**
     * Weak so the listener does not keep the activity from being collected; once it is gone,
     * finishing callbacks do nothing.
     */
    private WeakReference mWeak;
    private String mPage;

    public VideoShareListener(BaseActivity activity, String page) {
        mWeak = new WeakReference(activity);
        mPage = page;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    @Override
    public void onStart(ShareUtil.YLPlateForm platform) {
        // The player buffer call and the STARTSHARE report both run without checking the activity,
        // so they happen even after it is gone.
        Reporter.instance().buffer(new PlayData(mVideoId), true, 4, null);
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.STARTSHARE, mPage, platform.getPlatform(), "", mVideoId);
        if (mListener != null) mListener.onStart();
    }

    @Override
    public void onComplete(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) mWeak.get();
        if (activity == null) return;
        // FINISHSHARE carries ok 0 for success; cancel sends 2 and error 1, while STARTSHARE sends
        // an empty string.
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, mPage, platform.getPlatform(), "0", mVideoId);
        if (mListener != null) mListener.onComplete();
    }

    @Override
    public void onCancel(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) mWeak.get();
        if (activity == null) return;
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, mPage, platform.getPlatform(), "2", mVideoId);
        if (mListener != null) mListener.onCancel();

    }

    @Override
    public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError code) {
        Activity activity = (Activity) mWeak.get();
        if (activity == null) return;

        String msg;
        // Not-installed codes get their own texts; any other error code uses the generic failure
        // text.
        switch (code) {
            case QQ_NOT_INSTALL:
                msg = activity.getString(R.string.qq_not_install);
                break;
            case WEIXIN_NOT_INSTALL:
                msg = activity.getString(R.string.weixin_not_install);
                break;
            default:
                msg = activity.getString(R.string.share_fail);
                break;
        }
        ToastUtil.showToastOnUI(activity, msg);

        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, mPage, platform.getPlatform(), "1", mVideoId);
        if (mListener != null) mListener.onError();
    }

    private void showRewardToast(int reward) {
        Activity activity = (Activity) mWeak.get();
        if (activity == null || reward <= 0) return;

        Toast toast = new Toast(activity);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_video_reward, null);
        TextView tvReward = view.findViewById(R.id.tv_reward);
        tvReward.setText(String.format(activity.getString(R.string.see_video_reward_n),
                reward));
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Optional; each callback checks it for null, so without one only reports and toasts happen.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onStart();

        void onComplete();

        void onCancel();

        void onError();
    }

}
