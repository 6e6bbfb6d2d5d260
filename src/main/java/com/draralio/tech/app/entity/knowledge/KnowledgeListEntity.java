package com.draralio.tech.app.entity.knowledge;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 知识锦囊列表的返回
 */
public class KnowledgeListEntity extends BaseEntity {
}
