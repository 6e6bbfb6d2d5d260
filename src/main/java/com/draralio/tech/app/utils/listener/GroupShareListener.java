/*
 * Adapts share callbacks to a simpler Listener and shows a toast when sharing fails. The activity
 * is held only weakly; once it is collected, the complete, cancel and error callbacks return early
 * and the Listener hears nothing, while onStart still forwards. The Listener is optional and set
 * after construction.
 */
package com.draralio.tech.app.utils.listener;

import android.app.Activity;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.common.util.ToastUtil;

import java.lang.ref.WeakReference;

public class GroupShareListener implements ShareUtil.ShareListener {
    private Listener mListener;
    /**
     * Weak so this listener does not keep the activity from being collected.
     */
    private WeakReference weakReference;

    public GroupShareListener(Activity activity) {
        weakReference = new WeakReference(activity);
    }

    @Override
    public void onStart(ShareUtil.YLPlateForm platform) {
        if (mListener != null) mListener.onStart();
    }

    @Override
    public void onComplete(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;
        if (mListener != null) mListener.onComplete(platform);
    }

    @Override
    public void onCancel(ShareUtil.YLPlateForm platform) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;

        if (mListener != null) mListener.onCancel();
    }

    @Override
    public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError code) {
        Activity activity = (Activity) weakReference.get();
        if (activity == null) return;

        String msg;
        // The two not-installed codes get their own messages, any other code the generic failure
        // text; the toast is shown before the Listener is told.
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
        if (mListener != null) mListener.onError();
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
