package com.draralio.tech.provider.net.entity.channel;

/**
 * describe: 小米播放入口（init接口的xiaomi_play_bar）
 */
public class CpaChannelPagebar {
}
