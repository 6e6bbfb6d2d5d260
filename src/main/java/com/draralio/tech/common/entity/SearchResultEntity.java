package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 搜索热词/联想词
 */
public class SearchResultEntity extends BaseEntity {
}
