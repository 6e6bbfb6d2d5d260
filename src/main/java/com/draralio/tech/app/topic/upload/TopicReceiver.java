/*
 * Reacts to topic upload broadcasts. A success action shows a toast. An error action carrying a
 * draft asks the user, in the most recently resumed activity, whether to upload again or cancel.
 * That activity comes from a lifecycle callback registered once per App instance and shared by
 * every receiver through static fields. Retry restarts FileUploadService with the same draft;
 * cancel broadcasts a local cancel action with the draft and deletes stored upload records.
 */
package com.draralio.tech.app.topic.upload;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.FSLogcat;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;

import java.lang.ref.WeakReference;

/**
 * Shows a toast when a topic upload succeeds, and offers to retry or cancel when it fails. A single
 * lifecycle callback is registered on the application for all instances and is shared by them.
 */
public class TopicReceiver extends BroadcastReceiver {

    private static final String TAG = TopicReceiver.class.getSimpleName();
    /**
     * Last activity passed to onActivityResumed, held weakly so a finished activity can still be
     * garbage collected; get() may return null.
     */
    private static WeakReference<Activity> mWeakReference;
    /**
     * Application the shared callback was registered on; comparing it with App.getInstance() keeps
     * repeated construction from registering again.
     */
    private static Application sCallbacksApp;

    public TopicReceiver() {
        registerLifecycleCallbacks();
    }

    /**
     * Synchronized so two receivers built at the same time cannot both pass the check and register
     * two callbacks.
     */
    private static synchronized void registerLifecycleCallbacks() {
        if (sCallbacksApp == App.getInstance()) return;
        sCallbacksApp = App.getInstance();
        sCallbacksApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume overwrites the reference and no other callback clears it, so it
                // points at the latest resumed activity even after that activity is paused.
                mWeakReference = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared with enum constant names, so the sender must use
        // UploadBroadAction.name() as the intent action.
        if (TextUtils.equals(action, UploadBroadAction.ACTION_UPLOAD_SUCCESS.name())) {
            ToastUtil.show(context, R.string.topic_reply_success);
        } else if (TextUtils.equals(action, UploadBroadAction.ACTION_UPLOAD_ERROR.name())) {
            // The draft travels as a Serializable extra under key data; a missing extra gives
            // null, which dealError ignores.
            DraftInfo draftInfo = (DraftInfo) intent.getSerializableExtra("data");
            dealError(draftInfo);
        }
    }

    /**
     * Held per receiver instance, so it only stops stacked dialogs for errors delivered to this
     * same receiver.
     */
    private CustomDialog customDialog;

    private void dealError(final DraftInfo info) {
        // A dialog is shown only when a resumed activity is still reachable, a draft exists and
        // its topic type is 0; otherwise the error is dropped without any message.
        if (mWeakReference != null && mWeakReference.get() != null && info != null && info.getTopicType() == 0) {
            if (this.customDialog != null && this.customDialog.isShowing()) return;
            // The activity, not the receiver's context, builds the dialog, since a dialog window
            // needs an activity.
            final Context context = mWeakReference.get();
            this.customDialog = new CustomDialog(context);
            this.customDialog.setTitle(context.getString(R.string.topic_exit_upload))
                    .setMessage(null).setOk(context.getString(R.string.topic_republic))
                    .setCancel(context.getString(R.string.cancel))
                    .setCanCancel(false)
                    .setListener(new CustomDialog.Listener() {
                        @Override
                        public void onPositive(DialogInterface customDialog) {
                            FileUploadService.start(context, info);
                            customDialog.dismiss();
                        }

                        @Override
                        public void onNegative(DialogInterface customDialog) {
                            // Dismissal is left to cancelUpload, which only dismisses when the
                            // draft has a non-empty topic id.
                            cancelUpload(customDialog, context, info);
                        }
                    }).show();
        }
    }

    private void cancelUpload(DialogInterface customDialog, Context context, DraftInfo info) {
        try {
            if (info != null) {
                String id = info.getTopicId();
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(UploadBroadAction.ACTION_UPLOAD_CANCEL.name());
                    intent.putExtra("data", info);
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process see the cancel.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    try {
                        // A failure here is swallowed so the dialog is still dismissed below.
                        DB.instance().getUploadDbSession().deleteRecords(0);
                    } catch (java.lang.Exception e) {

                    }
                    customDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Any other failure is only logged, and the dialog stays open.
            FSLogcat.e(TAG, e.getMessage());
        }
    }
}
