/*
 * Contract for turning a raw address into a list of playable items.
 */
package com.draralio.tech.player.proxy;

import com.draralio.tech.provider.net.entity.media.Play;

import java.util.List;

/**
 * 播放器 代理
 *
 */

public interface IMediaProxy {

    List<Play> getPlayList(String rawUrl);
}
