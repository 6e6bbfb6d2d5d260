/*
 * Opens the video detail page fixed to landscape. `start` packs the media entity and every source
 * entry into the launch intent as extras. `onCreate` then locks the orientation before the
 * inherited page setup runs.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.Iterator;
import java.util.Map;

/**
 * 横屏视频详情页：与 VideoActivity 相同，只是页面固定为横屏
 */
public class VideoHorizonActivity extends VideoActivity {

    public static void start(Context context, MediaEntity mediaEntity, Map<String, Object> source) {
        Intent intent = new Intent(context, VideoHorizonActivity.class);
        intent.putExtra("video", mediaEntity);
        if (source != null) {
            Iterator<String> iterator = source.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = source.get(key);
                // A null value becomes an empty string, so every source entry arrives as a String
                // extra; for example, an entry "pos" mapped to 3 arrives as "3".
                intent.putExtra(key, o == null ? "" : o.toString());
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate`, so the orientation request is already in place while the
        // parent builds its page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
