package com.draralio.tech.common.entity;

/**
 * describe: 不需要显示标题日期的历史记录
 */
public class HistoryTipEntity {
}
