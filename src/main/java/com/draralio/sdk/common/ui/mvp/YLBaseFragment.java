/*
 * Creates the presenter named by the subclass's type argument in onCreate. onCreateView builds the
 * content view and then asks the presenter to load data. Resume, pause, hide and the user-visible
 * hint are combined into onShow(true or false). A change from one source is dispatched only when
 * the other two conditions already hold and a view exists. onShow(true) is what makes the
 * presenter run work it saved up while hidden.
 */
package com.draralio.sdk.common.ui.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draralio.sdk.common.event.YLEventEngine;

/**
 * sdk Fragment 基类: 按泛型参数创建 presenter, 内容 View 由 onCreateContentView 提供并交给 initView;
 * useEvent 返回 true 时在 onCreate / onDestroy 注册和注销 YLEventEngine
 */
public abstract class YLBaseFragment<P extends YLPresenter> extends Fragment implements YLBaseUI {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no presenter class is found. presenter then stays null, and every later use of
        // it checks for null.
        Class<?> presenterClass = YLPresenter.typeArgument(getClass(), YLBaseFragment.class, 0);
        if (presenterClass != null) {
            presenter = (P) YLPresenter.newInstance(presenterClass);
            // The order is attach, then initIntentData here, then initData after the view exists
            // in onCreateView.
            presenter.attach(this);
            presenter.initIntentData();
        }
        // 注册与注销都读 useEvent(), 它必须每次返回同一个值
        if (useEvent()) {
            YLEventEngine.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = onCreateContentView(inflater);
        // initView runs before presenter.initData, so the views exist when data loading begins.
        initView(contentView);
        if (presenter != null) {
            presenter.initData();
        }
        return contentView;
    }

    /**
     * 需要注册事件总线时返回true
     */
    protected boolean useEvent() {
        return false;
    }

    /**
     * 返回键: 页面处理了返回 true
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isShow() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    /**
     * 页面变为可见(true)或不可见(false)时调用; 可见时执行 presenter 在不可见期间积攒的任务
     */
    protected void onShow(boolean isShow) {
        if (isShow && presenter != null) {
            presenter.onShow();
        }
    }

    private void dispatchShow(boolean isShow) {
        // Nothing is dispatched without a view, for example when a hint change arrives before
        // onCreateView.
        if (getView() != null) {
            onShow(isShow);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShow()) {
            dispatchShow(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && getUserVisibleHint()) {
            dispatchShow(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && getUserVisibleHint()) {
            dispatchShow(!hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super stores the new hint, so a repeated call with the same value
        // dispatches nothing.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (changed && isResumed() && !isHidden()) {
            dispatchShow(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (useEvent()) {
            YLEventEngine.getDefault().unregister(this);
        }
    }
}
