/*
 * Reports each stage of a generic share through reportShare and forwards it to an optional
 * Listener, toasting a message on failure. The params map holds referpage and the event name from
 * construction, extra values added by setParams, and action, source and ok rewritten on each
 * report. Only onStart runs without checking that the activity is still alive; the other callbacks
 * return silently once it is gone.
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

public class ShareListener implements ShareUtil.ShareListener {
    private Listener mListener;
    private WeakReference weakReference;
    private Map mParams;

    public ShareListener(Activity activity, String from, ReportUtil.ShareEvent event) {
        weakReference = new WeakReference(activity);
        mParams = new HashMap();
        mParams.put("referpage",from);
        mParams.put("event",event.getName());
    }

    /**
     * Values are stored as param1, param2 and so on, e.g. setParams("a", "b") puts param1=a and
     * param2=b; keys from an earlier, longer call remain in the map.
     */
    public void setParams(String... params) {
        if(mParams == null){
            mParams = new HashMap();
        }
        for (int i = 0; i < params.length; i++) {
            mParams.put("param"+(i+1),params[i]);
        }
    }

    @Override
    public void onStart(ShareUtil.YLPlateForm platform) {
        // Start sends action 0 with an empty ok; finishing stages send action 1 with ok 0 on
        // success, 2 on cancel and 1 on error.
        report("0",platform.getPlatform(),"");
        if (mListener != null) mListener.onStart();
    }

    @Override
    public void onComplete(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;
        report("1",platform.getPlatform(),"0");

        if (mListener != null) mListener.onComplete(platform);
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

        // Not-installed codes get their own texts, any other code the generic failure text, shown
        // before the report.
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

    /**
     * The whole map is sent, so setParams must run before sharing starts for its values to reach
     * the start report.
     */
    private void report(String action, String source,String ok) {
        mParams.put("action",action);
        mParams.put("source",source);
        mParams.put("ok",ok);
        ReportUtil.instance().reportShare(mParams);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onStart();

        void onComplete(ShareUtil.YLPlateForm form);

        void onCancel();

        void onError();
    }

}
