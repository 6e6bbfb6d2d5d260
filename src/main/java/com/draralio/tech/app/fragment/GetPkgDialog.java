/*
 * Shows a vertically centred dialog with an amount formatted into a string resource and a close
 * button, optionally finishing the host activity when it is dismissed. Taps outside the dialog do
 * not close it. The amount and finish flag are set through newInstance rather than arguments, so
 * onSaveInstanceState and onCreate carry them, along with the back-stack id, across recreation.
 * show commits the dialog as its own back-stack entry and keeps the returned id, so the close
 * button can pop exactly that entry.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draralio.tech.app.R;

public class GetPkgDialog extends DialogFragment implements View.OnClickListener {
    private View mRootView;
    private View mIvClose;
    private static final String KEY_MONEY = "money";
    private static final String KEY_FINISH_PARENT = "finish_parent";
    private static final String KEY_BACK_STACK_ID = "pkg_back_stack_id";
    private String mMoney;
    private boolean mFinishParent;
    /**
     * -1 means no back-stack entry is known, and closing then falls back to
     * dismissAllowingStateLoss.
     */
    private int mBackStackId = -1;

    public static GetPkgDialog newInstance(String money){
        return newInstance(money, false);
    }

    /**
     * @param finishParent 是否关闭父页面
     */
    public static GetPkgDialog newInstance(String money, boolean finishParent) {
        GetPkgDialog dialog = new GetPkgDialog();
        dialog.setMoney(money);
        dialog.setFinishParent(finishParent);
        return dialog;
    }

    public void setMoney(String money) {
        mMoney = money;
    }

    public void setFinishParent(boolean finichParent){
        mFinishParent = finichParent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mMoney = savedInstanceState.getString(KEY_MONEY);
            mFinishParent = savedInstanceState.getBoolean(KEY_FINISH_PARENT);
            // Defaults to -1 so that a missing key behaves like having no back-stack entry.
            mBackStackId = savedInstanceState.getInt(KEY_BACK_STACK_ID, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MONEY, mMoney);
        outState.putBoolean(KEY_FINISH_PARENT, mFinishParent);
        outState.putInt(KEY_BACK_STACK_ID, mBackStackId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_dialog_get_pkg, null);
        initWindow();
        initViews();
        initListeners();
        return mRootView;
    }

    private void initWindow() {
        // Runs from onCreateView, when getDialog already returns the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_VERTICAL;
        window.setAttributes(lp);
        window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_invite_red_pkg));
    }

    private void initViews() {
        TextView tvMoney = (TextView) mRootView.findViewById(R.id.tv_money);
        tvMoney.setText(String.format(getString(R.string.n_yuan), mMoney));
        mIvClose = mRootView.findViewById(R.id.iv_close);
    }

    private void initListeners() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(this, tag).addToBackStack(null);
        // Commits even after state has been saved; the returned id is what onClick later pops.
        mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close ){
            FragmentManager fm = getFragmentManager();
            // Pops this dialog's own back-stack entry, inclusive, when the id is known and the
            // manager can still change state; otherwise it dismisses without the state check.
            if (mBackStackId >= 0 && fm != null && !fm.isStateSaved()) {
                fm.popBackStack(mBackStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Finishes the host activity only when finishParent was requested through newInstance or
        // restored from saved state.
        if (mFinishParent){
            getActivity().finish();
        }
    }
}
