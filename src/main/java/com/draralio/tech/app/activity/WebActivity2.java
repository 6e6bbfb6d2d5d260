/*
 * Shows a WebFragment for the url and title extras that start() puts in the intent, with
 * swipe-back disabled and a close icon that finishes the activity. If the intent is missing, the
 * fragment gets null for both.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.WebFragment;
import com.draralio.tech.app.utils.WindowUtil;

public class WebActivity2 extends BaseActivity {

    private String url;
    private String title;
    private WebFragment fragment;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁用手势滑动返回
        WindowUtil.disableSwipeBack(this);
        setContentView(R.layout.activity_web_2);
        Intent intent = getIntent();

        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
        fragment = WebFragment.newInstance(url, title);
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws once
        // the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();

        View icon_close = findViewById(R.id.icon_close);
        icon_close.setOnClickListener(view -> {
            finish();
        });

    }
}
