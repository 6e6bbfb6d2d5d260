/*
 * A full-screen host for the little-video page. start packs a LittlePageConfig into the launch
 * Intent. On first creation only, onCreate reads the config back and installs a
 * YLLittleVideoFragment built from it as the whole content view.
 */
package com.draralio.sdk.ui.little;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 全屏小视频页: 承载一个 YLLittleVideoFragment, 参数 LittlePageConfig 原样交给它
 */
public class YLLittleVideoActivity extends AppCompatActivity {

    /**
     * start and onCreate use this same key, so the two must stay in step.
     */
    private static final String EXTRA_CONFIG = "config";

    public static void start(Context context, LittlePageConfig config) {
        Intent intent = new Intent(context, YLLittleVideoActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would create a duplicate.
        if (savedInstanceState == null) {
            // Null if the activity was started without the extra. The fragment then falls back to
            // a default config.
            LittlePageConfig config = (LittlePageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, YLLittleVideoFragment.newInstance(config))
                    .commit();
        }
    }
}
