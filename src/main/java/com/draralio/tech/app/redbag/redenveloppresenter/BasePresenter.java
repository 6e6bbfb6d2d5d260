/*
 * Base for presenters that build a view, handle its clicks and keep a reference to the dialog
 * fragment showing them. Callers run init(): initView() builds the root view, stored in mRootView,
 * and then initListener() and initData() run, so both can use that view; those two are empty
 * unless overridden. onDismiss() and onKeyBack() pass the event to whichever listener was set and
 * do nothing when none was.
 */
package com.draralio.tech.app.redbag.redenveloppresenter;

import android.app.DialogFragment;
import android.content.Context;
import android.view.View;

import com.draralio.tech.provider.net.entity.Page;

/**
 * Subclasses must supply onClick, since this class declares the click listener but does not
 * implement it.
 */
public abstract class BasePresenter implements View.OnClickListener {
    public View mRootView;
    private DialogFragment dialogFragment;
    private onKeyBackListener mKeyBackListener;
    private OnDismissListener mDismissListener;
    /**
     * Defaults to HOMEPAGE. The one-argument constructor keeps that default, and the two-argument
     * constructor falls back to it when given a null page.
     */
    protected Page mPage = Page.HOMEPAGE;
    public Context context;

    public interface onKeyBackListener {
        void onKeyBack();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public BasePresenter(Context context, Page page) {
        this.mPage = page;

        if (page == null) {
            mPage = Page.HOMEPAGE;
        }
        this.context = context;
    }

    public BasePresenter(Context context) {
        this.context = context;
    }

    public abstract View initView();

    public void initListener() {
    }

    public void initData() {
    }

    public View init() {
        mRootView = initView();
        initListener();
        initData();
        return mRootView;
    }

    public void onShow() {
    }

    public boolean backgroundDimEnabled() {
        return true;
    }

    public DialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public void onKeyBack() {
        if (mKeyBackListener != null) {
            mKeyBackListener.onKeyBack();
        }
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public OnDismissListener getDismissListener() {
        return mDismissListener;
    }


    public void setOnKeyBackListener(onKeyBackListener keyBackListener) {
        mKeyBackListener = keyBackListener;
    }
}
