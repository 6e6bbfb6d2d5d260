package com.draralio.tech.provider.net.entity.welfare;

/**
 * describe: 试玩任务中的一个游戏
 */
public class GameEntity {
}
