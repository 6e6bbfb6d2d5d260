/*
 * Dialog that shows a code and a contact text taken from a CdkeyEntity, with a copy button and a
 * close button. newInstance stores the entity in the arguments only when it is non-null and isOk.
 * onCreateView then sets up the window, binds the views, wires the listeners and reads the
 * arguments back, in that order. The order matters because initData writes into the views that
 * initViews binds. Without valid data the dialog still opens, but its text views keep what the
 * layout gives them.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.common.entity.CdkeyEntity;
import com.draralio.tech.common.util.FSString;

/**
 * CDKEY Fragment
 */
public class CdkeyFragment extends DialogFragment implements View.OnClickListener {

    public static final String DATA = "CdkeyFragment_Data";

    private ImageView mIvClose;
    private TextView mBtnCopy;
    private TextView mTvCdkey;
    private TextView mTvWechat;

    private Context mContext;
    private View mRootView;

    private CdkeyEntity mCdkeyEntity;

    public static CdkeyFragment newInstance(CdkeyEntity data) {
        CdkeyFragment fragment = new CdkeyFragment();
        // A missing or not-ok entity leaves the fragment with no arguments, and initData then
        // finds nothing to show.
        if (data != null && data.isOk()) {
            Bundle args = new Bundle();
            args.putSerializable(DATA, data);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is set on the dialog, which is why
        // it runs first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated with no parent; the DialogFragment attaches the returned view
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_dialog_cdkey, null);

        mContext = getActivity();

        initWindow();
        initViews();
        initListeners();
        initData();
        return mRootView;
    }

    private void initWindow() {
        // 不点击Dialog内部以外区域，Dialog不消失
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        // Clearing the decor padding and using a MATCH_PARENT width lets the layout span the full
        // screen width. It is centred vertically over a transparent background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        mTvCdkey = (TextView) mRootView.findViewById(R.id.tv_cdkey);
        mBtnCopy = (TextView) mRootView.findViewById(R.id.btn_copy);
        mTvWechat = (TextView) mRootView.findViewById(R.id.tv_wechat);
    }

    private void initData() {
        if (getArguments() != null) {
            mCdkeyEntity = (CdkeyEntity) getArguments().getSerializable(DATA);
        }

        if (mCdkeyEntity != null) {
            updateView();
        }
    }

    private void updateView() {
        mTvCdkey.setText(mCdkeyEntity.getCode());
        mTvWechat.setText(mCdkeyEntity.getWechat());
        FSString.addUnderline(mTvWechat);
    }

    private void initListeners() {
        mIvClose.setOnClickListener(this);
        mBtnCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // dismissAllowingStateLoss does not throw if the click arrives after the host
                // activity has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.btn_copy:
                // Copies the displayed code to the clipboard through FSString and confirms it with
                // a toast.
                FSString.copyText(mContext, mCdkeyEntity.getCode());
                ToastUtil.show(mContext, R.string.cdkey_copy_success);
                break;
            default:
                break;
        }
    }
}
