/*
 * Asks the user to confirm before a share is handed off to another app, and names the target
 * platform. showSelf puts the platform into the arguments and shows the dialog. Confirm dismisses
 * with true and cancel with false, and the dialog wraps its content in both directions.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.R;

/**
 *      desc:  分享确认弹框
 */
public class ShareConfirmDialog extends com.draralio.tech.app.BaseDialogFragment<Boolean> {

    /**
     * Fallback label, used when there are no arguments or no platform value.
     */
    String platform = "第三方APP";

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_share_confirm, null);
    }

    @Override
    public void initView(View rootView) {
        View confirm = rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(v -> dismissAllowingStateLoss(true));

        Bundle arg = getArguments();
        if (arg != null) {
            // getString with a default also falls back when the stored value is null, as happens
            // when showSelf is given a null platform.
            platform = arg.getString("platform", "第三方APP");
            TextView textView = rootView.findViewById(R.id.platform);
            textView.setText("即将打开【" + platform + "】，请点击「确定」继续分享");
        }
        View cancel = rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss(false));
    }

    public static ShareConfirmDialog showSelf(FragmentManager fragmentManager, String platform) {
        Bundle bundle = new Bundle();
        bundle.putString("platform", platform);
        ShareConfirmDialog dialog = new ShareConfirmDialog();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, ShareConfirmDialog.class.getName());

        return dialog;
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    protected int width() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int height() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
