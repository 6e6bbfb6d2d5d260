/*
 * One channel block: list holds slideshow items only when template is slideshow, and stable marks
 * blocks that always stay visible.
 */
package com.draralio.tech.app.entity.media;

import java.util.List;

/**
 * 频道区块, template 为 slideshow 时 list 为轮播内容
 */
public class DailyChoiceListEntity {

    private String template; // 区块模板
    private boolean stable; // 是否常驻显示
    private List<DailyChoiceEntity> list; // 轮播内容

    public String getTemplate() {
        return template;
    }

    public boolean isStable() {
        return stable;
    }

    public List<DailyChoiceEntity> getList() {
        return list;
    }
}
