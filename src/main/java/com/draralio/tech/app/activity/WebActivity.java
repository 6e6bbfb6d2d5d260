/*
 * Shows a web page under a title bar. `start` passes the url and title as extras, and `onCreate`
 * shows the title and makes the icon area close the page. It then puts a `WebFragment` for the url
 * into `web_content`. Back presses go to that fragment first, and the page only closes when the
 * fragment does not take them.
 */
package com.draralio.tech.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.WebFragment;

/**
 * 带标题栏的网页页面，网页内容由 WebFragment 显示
 */
public class WebActivity extends BaseActivity {

    private WebFragment mFragment;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // 非 Activity 的 context 需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.icon_layout).setOnClickListener(v -> finish());

        mFragment = WebFragment.newInstance(url, title);
        // `commitAllowingStateLoss` lets the replace go through even after the state is saved, at
        // the cost that this fragment change may be missing after a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // `onBackPress` returning true means the fragment used the press. Otherwise, or while
        // `mFragment` is still null, the default back handling runs and finishes the page.
        if (mFragment != null && mFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
