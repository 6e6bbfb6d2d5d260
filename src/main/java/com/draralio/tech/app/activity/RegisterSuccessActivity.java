/*
 * Shows the newly signed-up user's name and round avatar from the current User session; both the
 * back icon and the finish button close the screen.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;

/**
 * 注册成功页：手机号新用户登录后显示，展示新用户的头像和昵称
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        ((TextView) findViewById(R.id.title)).setText(R.string.register_success);
        UserEntity user = User.getInstance().getUser();
        // With no logged-in user, the name and avatar views keep their layout defaults.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(user.nickname) ? user.getUsername() : user.nickname);
            ImageLoader.loadCpRound((ImageView) findViewById(R.id.iv_avatar), user.getAvatar());
        }
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.icon_layout:
            case R.id.finish:
                finish();
                break;
            default:
                break;
        }
    }
}
