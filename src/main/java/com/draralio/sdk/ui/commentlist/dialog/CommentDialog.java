/*
 * Opens the host app's VideoActivity for a video, flagged to show its comments, instead of showing
 * a dialog. show does nothing when there is no Activity or the type is DISMISS_COMMENT.
 */
package com.draralio.sdk.ui.commentlist.dialog;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.draralio.sdk.ui.configs.CommentConfig;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

/**
 * 视频评论列表: 由宿主 app 的播放页展示(打开播放页并定位到评论); 评论类型为 DISMISS_COMMENT 时不打开
 */
public class CommentDialog {

    private final Activity activity;
    private final String videoId;
    private final CommentConfig.CommentType commentType;

    public CommentDialog(Activity activity, FragmentManager fragmentManager, String videoId,
                         CommentConfig.CommentType commentType, int position) {
        this.activity = activity;
        this.videoId = videoId;
        this.commentType = commentType;
    }

    public void show() {
        if (activity == null || commentType == CommentConfig.CommentType.DISMISS_COMMENT) {
            return;
        }
        // Only the id is set on the entity. The player page loads the rest by that id.
        MediaEntity mediaEntity = new MediaEntity();
        mediaEntity.setId(videoId);
        Intent intent = new Intent(activity, VideoActivity.class);
        // These extra keys match those used by FeedConfig.jump, so the player page reads both
        // entry points the same way.
        intent.putExtra("video", mediaEntity);
        intent.putExtra("from_comment", true);
        // No new-task flag is needed here, because the context is always an Activity.
        activity.startActivity(intent);
    }
}
