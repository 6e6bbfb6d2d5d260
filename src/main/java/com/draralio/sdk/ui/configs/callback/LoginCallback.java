/*
 * Login hooks: the SDK asks the host to log in through onNeedLogin and reports login success,
 * login failure and logout.
 */
package com.draralio.sdk.ui.configs.callback;

/**
 * 登录回调: sdk 需要登录时调用 onNeedLogin, 由宿主 app 打开登录页
 */
public interface LoginCallback {
    void onNeedLogin();

    void onLoginSuccess();

    void onLoginError();

    void onLogout();
}
