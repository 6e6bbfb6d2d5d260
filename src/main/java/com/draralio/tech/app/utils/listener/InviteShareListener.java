/*
 * Reports each stage of an invite share to analytics and forwards it to an optional Listener. One
 * params map is reused: referpage is fixed at construction, while action, source and ok are
 * overwritten on every report, so each report carries only the latest values. The type chosen at
 * construction picks the event name. Failures also toast the cause before reporting.
 */
package com.draralio.tech.app.utils.listener;

import android.app.Activity;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class InviteShareListener implements ShareUtil.ShareListener{
    private Listener mListener;
    private WeakReference weakReference;
    /**
     * Shared by all reports; keys are replaced, never cleared, between calls.
     */
    private Map mParams;
    /**
     * TYPE_CODE or TYPE_INCOME; with any other value report sends nothing.
     */
    private int mType;

    public static final String SHARE_INCOME_URL = "http://promotion.share.example/redbagtotal/?";
    public static final String SHARE_INVITE_CODE_URL = "http://promotion.share.example/redbagup/?";
    public static final String INVITE_SHARE_IMAGE_URL = "http://img.share.example/00000010/million/hongbao.png";

    public static final int TYPE_CODE = 1;
    public static final int TYPE_INCOME = 2;

    public InviteShareListener(Activity activity, int type, String refer) {
        weakReference = new WeakReference(activity);
        mType = type;
        mParams = new HashMap();
        mParams.put("referpage",refer);
    }

    @Override
    public void onStart(ShareUtil.YLPlateForm platform) {
        // Start sends action 0 and ok 0, and runs without checking the activity, so it reports
        // even after the activity is gone.
        report("0",platform.getPlatform(),"0");
        if (mListener != null) mListener.onStart();
    }

    @Override
    public void onComplete(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;
        // Finishing stages send action 1; ok is 0 for success, 2 for cancel and 1 for error.
        report("1",platform.getPlatform(),"0");
        if (mListener != null) mListener.onComplete();
    }

    @Override
    public void onCancel(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;
        report("1",platform.getPlatform(),"2");
        if (mListener != null) mListener.onCancel();

    }

    @Override
    public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError code) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;

        // Not-installed codes get their own texts, every other code the generic failure text.
        String msg;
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
        report("1",platform.getPlatform(),"1");
        if (mListener != null) mListener.onError();
    }

    private void report(String action, String source,String ok) {
        mParams.put("action",action);
        mParams.put("source",source);
        mParams.put("ok",ok);
        // Example: with mType 2, a completed share sends INVITE_INCOME_SHARE with action 1, ok 0,
        // the platform name as source and the referpage from construction.
        switch (mType){
            case TYPE_CODE:
                ReportUtil.instance().report(ReportUtil.EVENT.INVITE_CODE_SHARE,mParams);
                 break;
            case TYPE_INCOME:
                ReportUtil.instance().report(ReportUtil.EVENT.INVITE_INCOME_SHARE,mParams);
                break;
        }
    }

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
