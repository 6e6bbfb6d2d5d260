/*
 * Opens the login dialog over an otherwise empty screen and finishes as soon as that dialog's view
 * is torn down.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.fragment.LoginFragment;
import com.draralio.tech.app.utils.LoginUtil;

/**
 * 登录页：弹出登录对话框，对话框关闭（登录成功或取消）后页面结束
 */
public class LoginActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the dialog is shown so that its teardown is never missed; false limits
        // the callback to this manager's own fragments and excludes their children.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof LoginFragment) {
                    // The teardown of any LoginFragment view ends the screen, whatever the login
                    // result.
                    finish();
                }
            }
        }, false);
        LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
    }
}
