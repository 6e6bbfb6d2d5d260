/*
 * Opens the black-style vertical player from the channel feed. `start` puts the clicked video, the
 * referrer page name, the channel, its id and the starting offset into the intent under keys
 * defined in `FeedBlackStyleActivity`.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.content.Context;
import android.content.Intent;

import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

/**
 * 首页频道列表（小窗播放、放大、评论）进入的黑色竖屏播放页：先播放点击的视频，再按频道当前的偏移继续加载推荐视频，
 * 返回时通过 ChangeOffsetEvent 把偏移交回频道页
 */
public class MixBlackStyleActivity extends FeedBlackStyleActivity {

    public static void start(Context context, MediaEntity video, Channel channel, int offset) {
        Intent starter = new Intent(context, MixBlackStyleActivity.class);
        starter.putExtra("video", video);
        starter.putExtra(REFER, Page.BLACKRECOMMEND.getName());
        starter.putExtra(CHANNEL, channel);
        // A null channel gives an empty id, so this extra is always a String.
        starter.putExtra("entity_channel", channel == null ? "" : channel.getId());
        // The feed offset travels under the `PAGE` key.
        starter.putExtra(PAGE, offset);
        context.startActivity(starter);
    }
}
