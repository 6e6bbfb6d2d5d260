/*
 * Builds a bottom-anchored dialog with an optional title, up to two menu rows and a cancel row,
 * configured by chained setters before it is shown. The setters only store strings and a flag.
 * onCreateView then shapes the window, and initViews hides each row left empty along with its
 * divider. Taps on the two menu rows go to the Listener, which decides whether to dismiss, while
 * the cancel row dismisses directly; show(FragmentManager) and dismiss() guard against double adds
 * and state-loss errors.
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

import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.R;

public class BottomDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mMenuFirst;
    private TextView mMenuSecond;
    private TextView mMenuCancel;
    private Listener mListener;
    private String mTitle;
    private String mFirstText;
    private String mSecondText;
    private String mCancelText;
    /**
     * Tapping outside dismisses by default; initViews applies this to the dialog.
     */
    private boolean mCancelOutSide = true;
    private View mRootView;

    public static BottomDialogFragment newInstance() {
        return new BottomDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_bottom_dialog, container, false);
        initWindow();
        initViews();
        initListeners();

        return mRootView;
    }

    private void initWindow() {
        // The title feature is removed here, before onCreateView returns its view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Zero decor padding and an empty ColorDrawable background let the layout sit flush
        // against the bottom edge, without the default dialog frame.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable());
    }

    private void initViews() {
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        View titleDivider = mRootView.findViewById(R.id.divider_title);
        mMenuFirst = mRootView.findViewById(R.id.tv_first);
        View firstDivider = mRootView.findViewById(R.id.divider_first);
        mMenuSecond = mRootView.findViewById(R.id.tv_second);
        mMenuCancel = mRootView.findViewById(R.id.tv_cancel);

        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        // This block overrides the title block's choice for the title divider, so its visibility
        // follows the first menu. For example, no title with a first menu still shows the divider.
        if (TextUtils.isEmpty(mFirstText)) {
            mMenuFirst.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            mMenuFirst.setText(mFirstText);
            mMenuFirst.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mSecondText)) {
            mMenuSecond.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        } else {
            mMenuSecond.setVisibility(View.VISIBLE);
            mMenuSecond.setText(mSecondText);
            firstDivider.setVisibility(View.VISIBLE);
        }

        // Without a cancel text, the cancel row keeps the text from the layout.
        if (!TextUtils.isEmpty(mCancelText)) {
            mMenuCancel.setText(mCancelText);
        }
        getDialog().setCanceledOnTouchOutside(mCancelOutSide);
    }

    private void initListeners() {
        mMenuFirst.setOnClickListener(this);
        mMenuSecond.setOnClickListener(this);
        mMenuCancel.setOnClickListener(this);
    }

    /**
     * The setters only store values for initViews, so calls made after the view is created do not
     * update what is shown.
     */
    public BottomDialogFragment setTitle(String title) {
        mTitle = title;
        return this;
    }

    public BottomDialogFragment setFirstMenu(String menuName) {
        mFirstText = menuName;
        return this;
    }

    public BottomDialogFragment setSecondMenu(String menuName) {
        mSecondText = menuName;
        return this;
    }

    public BottomDialogFragment setCancel(String cancelText) {
        mCancelText = cancelText;
        return this;
    }

    public BottomDialogFragment setCanceledOnTouchOutside(boolean outSide) {
        this.mCancelOutSide = outSide;
        return this;
    }

    /**
     * The view getters return null until onCreateView has run.
     */
    public TextView getTitle() {
        return mTvTitle;
    }

    public TextView getFirstMenu() {
        return mMenuFirst;
    }

    public TextView getSecondMenu() {
        return mMenuSecond;
    }

    public TextView getCancelMenu() {
        return mMenuCancel;
    }

    @Override
    public void onClick(View v) {
        // The menu rows do not dismiss by themselves; the listener must call dismiss(). With no
        // listener, taps on them are ignored.
        switch (v.getId()) {
            case R.id.tv_second:
                if (mListener != null) {
                    mListener.onSecondMenu(BottomDialogFragment.this);
                }
                break;
            case R.id.tv_first:
                if (mListener != null) {
                    mListener.onFirstMenu(BottomDialogFragment.this);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }

    public interface Listener {
        void onFirstMenu(BottomDialogFragment dialog);

        void onSecondMenu(BottomDialogFragment dialog);
    }

    public BottomDialogFragment setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        // A null manager, or a fragment that is already added or visible, makes this a no-op, so
        // repeated calls do not add a second copy.
        if (!this.isVisible() && !isAdded()) {
            if (fragmentManager != null) {
                show(fragmentManager, "BottomDialogFragment");
            }
        }
    }

    @Override
    public void dismiss() {
        // Always dismisses with state loss allowed, so dismissing after the host has saved its
        // state does not throw.
        super.dismissAllowingStateLoss();
    }
}
