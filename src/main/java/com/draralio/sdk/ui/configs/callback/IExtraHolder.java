/*
 * Callbacks a holder for a host-inserted feed item gets: resume, pause, selection and destroy.
 */
package com.draralio.sdk.ui.configs.callback;

/**
 * 宿主插入信息流的条目(如广告)的 ViewHolder 实现此接口: 随页面显示/隐藏和销毁收到通知
 */
public interface IExtraHolder {

    void onResume();

    void onPause();

    void onItemSelected(boolean selected);

    void onDestroy();
}
