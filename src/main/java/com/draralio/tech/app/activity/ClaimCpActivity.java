/*
 * Hosts CpClaimFragment full-screen in the content frame, with setIsDialog(false), and shows the
 * title passed by the caller.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.draralio.tech.app.fragment.CpClaimFragment;

/**
 * 作者认领 / 版权申诉页：整页显示 CpClaimFragment 表单，提交到 author/iamcp，成功后页面结束
 */
public class ClaimCpActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";

    /**
     * @param title    页面标题
     * @param fileName 申诉说明文件名（本页不读取）
     */
    public static void start(Context context, String title, String fileName) {
        Intent intent = new Intent(context, ClaimCpActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // Runs only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would rebuild the form.
        if (savedInstanceState == null) {
            CpClaimFragment fragment = new CpClaimFragment();
            fragment.setIsDialog(false);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
