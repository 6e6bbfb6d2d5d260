/*
 * Shows the amount of a reward that has just been claimed. It reads a reward string from the
 * fragment arguments and splits it into a number and a unit. Another argument flag controls an
 * "all finished" line. The window is set up without a title, centred, with a transparent
 * background, and it closes on a touch outside. Both dismiss paths notify an optional listener
 * after the dialog is dismissed.
 */
package com.draralio.tech.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.draralio.tech.app.R;

/**
 * 领取奖励成功后的提示框
 */
public class WelfareReceiveRewardsSuccessDialog extends BaseDialogFragment implements View.OnClickListener {


    private View mClose;
    private TextView mTvRewardNum, mTvRewardUnit;
    private TextView mTvAllFinished;
    /**
     * Argument key for the reward text, such as "+0.5元"; a leading "+" and a known unit suffix are
     * removed before display.
     */
    public static final String EXTRA_REWARD = "reward";
    /**
     * Argument key for a boolean flag; when it is true the "all finished" line is shown.
     */
    public static final String EXTRA_ALL_DONE = "all_done";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialogWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = inflater.inflate(R.layout.layout_welfare_receive_success, null);
        initView(root);
        initListener();
        initData();
        return root;
    }

    private void initData() {

        // With no arguments, or an empty reward, it returns before the visibility of the "all
        // finished" line is set, so that line keeps its layout default.
        if (getArguments() == null) {
            return;
        }
        Bundle arguments = getArguments();


        String reward = arguments.getString(EXTRA_REWARD);
        if (TextUtils.isEmpty(reward)) {
            return;
        }


        int end = reward.length();
        int start = 0;
        if (reward.startsWith("+")) {
            start = 1;
        }

        // Only the two listed suffixes are split off. Example: "+0.5元" has length 5, start 1 and
        // end 4, so the number shown is "0.5" and the unit is "元". With any other suffix the unit
        // view keeps its layout text and the whole rest of the string is shown as the number.
        if (reward.endsWith("元")) {
            end = reward.length() - 1;
            mTvRewardUnit.setText("元");
        } else if (reward.endsWith("兔币")) {
            end = reward.length() - 2;
            mTvRewardUnit.setText("兔币");
        }
        String s = reward.substring(start, end);
        mTvRewardNum.setText(s);

        // If the key is absent, getBoolean returns false, so the line is hidden.
        boolean doneAll = arguments.getBoolean(EXTRA_ALL_DONE);
        if (doneAll) {
            mTvAllFinished.setVisibility(View.VISIBLE);
        } else {
            mTvAllFinished.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        mClose.setOnClickListener(this);
    }

    private void initView(View root) {
        mClose = root.findViewById(R.id.iv_close);
        mTvRewardNum = root.findViewById(R.id.tv_num);
        mTvRewardUnit = root.findViewById(R.id.tv_unit);
        mTvAllFinished = root.findViewById(R.id.tv_all_finish);
    }

    @Override
    protected void initDialogWindow(int width, int height) {
        // The title feature is requested here, before the layout is inflated in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dlgWindow = getDialog().getWindow();
        dlgWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        dlgWindow.setAttributes(lp);
        // An empty ColorDrawable makes the window background transparent, so only the inflated
        // layout is visible.
        dlgWindow.setBackgroundDrawable(new ColorDrawable());
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_close:
                this.dismissAllowingStateLoss();
                break;

        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        // The listener is called after the dismiss, the same way in both dismiss methods.
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss();
        }
    }

    public OnDialogDismissListener onDialogDismissListener;

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }
}
