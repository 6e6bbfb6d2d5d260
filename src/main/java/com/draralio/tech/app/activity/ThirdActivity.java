package com.draralio.tech.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 处理链接跳转
 */
public class ThirdActivity extends StartActivity {

    private static final String DEEP_LINK_SCHEME = "ylft";
    private static final String DEEP_LINK_HOST = "video-app.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The link is checked before super.onCreate, which sees the activity finishing and so
        // never runs the splash start logic for a rejected intent. No layout is set before finish.
        if (!isAllowedDeepLink(getIntent())) {
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    private boolean isAllowedDeepLink(Intent intent) {
        // Accepts only a VIEW intent from a browsable source whose data has exactly this scheme
        // and host. Other paths and query values are not checked here.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return false;
        }
        if (!intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        return TextUtils.equals(DEEP_LINK_SCHEME, uri.getScheme()) &&
                TextUtils.equals(DEEP_LINK_HOST, uri.getHost());
    }

}
