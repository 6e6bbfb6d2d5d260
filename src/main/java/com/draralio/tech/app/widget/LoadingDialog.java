/*
 * Builds a spinner progress dialog with a message, which defaults to the loading_dialog_message
 * string. The back key can cancel it, but a touch outside cannot.
 */
package com.draralio.tech.app.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.draralio.tech.widget.R;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        this(context, context.getString(R.string.loading_dialog_message));
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        init(message);
    }

    private void init(String message) {
        setProgressStyle(STYLE_SPINNER);
        setMessage(message);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Null-tolerant helpers: show only opens a dialog that is not already showing, and cancel only
     * cancels one that is showing.
     */
    public static void show(LoadingDialog dialog) {
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void cancel(LoadingDialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
