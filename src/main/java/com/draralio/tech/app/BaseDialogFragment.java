/*
 * Base for dialogs built from a content view that subclasses supply, with overridable gravity,
 * size, background and outside-touch behaviour. onCreateDialog reads intent data, creates the
 * content, applies window settings and then calls initView, so initView receives a view already
 * attached to the dialog. A result of type T reaches OnDismissListener only when the dialog was
 * closed through dismissAllowingStateLoss, which sets isDataBack; cancel clears that flag.
 * OnCancelListener fires on every dismissal. Subclasses returning true from useEvent are
 * registered with the default EventBus in onCreate and unregistered in onDestroy.
 */
package com.draralio.tech.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.draralio.sdk.common.ui.mvp.YLBaseUI;

import org.greenrobot.eventbus.EventBus;

/**
 * @description DialogFragment基类
 */
public abstract class BaseDialogFragment<T> extends DialogFragment implements YLBaseUI {
    private T data;
    private OnDismissListener<T> onDismissListener;
    private OnCancelListener onCancelListener;
    /**
     * Set to true by dismissAllowingStateLoss and to false by cancel; onDismiss reads it to decide
     * whether to deliver data.
     */
    private boolean isDataBack = false;
    /**
     * 获取数据
     */
    public void initIntentData() {
    }

    /**
     * 填充内容布局
     *
     * @param inflater
     * @return
     */
    @Override
    public abstract View onCreateContentView(LayoutInflater inflater);

    /**
     * view初始化
     * @param contentView
     */
    @Override
    public abstract void initView(View contentView);

    /**
     * 提示信息
     */
    public abstract void showToast(String msg);

    /**
     * 需要注册事件总线时返回true
     * @return
     */
    protected boolean useEvent() {
        return false;
    }

    /**
     * 是否点击空白处消失
     * @return
     */
    protected boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * 是否使用透明背景
     * @return
     */
    protected boolean backGroundTransparent() {
        return true;
    }

    protected int gravity() {
        return Gravity.CENTER;
    }

    protected int width() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    protected int height() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // useEvent is read here and again in onDestroy; it must return the same value both times
        // for register and unregister to pair up.
        if (useEvent()) {
            //注册事件总线
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initIntentData runs first so that subclasses can read their arguments before building
        // the content view.
        initIntentData();

        Dialog dialog = new Dialog(getActivity(), R.style.DialogFloating);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //内容View
        View contentView = onCreateContentView(getActivity().getLayoutInflater());
        dialog.setContentView(contentView);
        //通用操作
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside());

        Window window = dialog.getWindow();
        // The dim flag is cleared only when the parent fragment is itself a DialogFragment; in
        // every transparent case the window background becomes the fully transparent color 0.
        if (backGroundTransparent()) {
            //设置不调节暗淡度
            if( getParentFragment() instanceof DialogFragment){
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Gravity and size hooks are applied through the window attributes after setContentView;
        // the defaults centre the dialog and wrap its content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = this.gravity();
        layoutParams.width = this.width();
        layoutParams.height = this.height();

        window.setAttributes(layoutParams);
        //初始化View
        initView(contentView);

        return dialog;
    }

    @Override
    public boolean isShow() {
        Dialog dialog = getDialog();
        // Returns false before the dialog exists or after it has been released.
        if(dialog == null) return false;
        return dialog.isShowing();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Back press and outside touch leave isDataBack unchanged, so data is delivered only when
        // dismissAllowingStateLoss has set it; the value delivered may be null if setData was
        // never called.
        if (onDismissListener != null && isDataBack) {
            T t = this.getData();
            onDismissListener.onDismissWithData(t);
        }
        // Despite its name, this listener runs on every dismissal, including those that deliver
        // data.
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    public T getData() {
        return data;
    }

    protected void setData(T data) {
        this.data = data;
    }

    public BaseDialogFragment<T> setOnDismissListener(OnDismissListener<T> onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public BaseDialogFragment<T> setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    public void dismissAllowingStateLoss() {
        isDataBack = true;//点击带有要回调的
        // getFragmentManager is called only as a probe; if it throws, the method returns without
        // dismissing.
        try {
            getFragmentManager();
        } catch (Exception e) {
            return;//activity已经destory了。不（activity状态丢失）关闭。
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * 回调
     */
    public interface OnDismissListener<T> {
        /**
         * 被关闭的回调
         */
        void onDismissWithData(T data);
    }
    public interface OnCancelListener {
        /**
         * 被取消的回调
         */
        void onCancel();
    }
    /**
     * 回调dismiss 否则空回
     */
    public void dismissAllowingStateLoss(T data) {
        // Stores the value first so that onDismiss can hand it to OnDismissListener.
        this.setData(data);
        this.dismissAllowingStateLoss();
    }

    public void cancel() {
        // Calls the superclass dismiss directly, skipping the probe and leaving isDataBack false,
        // so only OnCancelListener fires.
        isDataBack = false;//点击取消
        super.dismissAllowingStateLoss();
    }

    public BaseDialogFragment<T> show(FragmentManager fragmentManager) {
        try {
            // The class name serves as the fragment tag. Exceptions from show, such as calls made
            // after state is saved, are logged rather than thrown, and this is returned either way
            // so calls can be chained.
            show(fragmentManager, this.getClass().getName());
        } catch (Exception e) {
            Log.e("DIALOG_ERROR", "", e);
        }
        return this;
    }

    /**
     * 释放事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEvent()) {
            //注销事件总线
            EventBus.getDefault().unregister(this);
        }
    }
}
