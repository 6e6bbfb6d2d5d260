package com.draralio.tech.common.entity;

/**
 * describe: 查询条件
 */
public class SearchQuery {
}
