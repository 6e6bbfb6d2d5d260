/*
 * Response body for a category list; each Category keeps its name and its selected flag as the raw
 * strings from the response.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 分类列表
 */
public class CategoryListEntity extends BaseEntity {
    private List<Category> data;

    public static class Category {
        private String name;
        private String selected;//是否选中 1：是

        public String getName() {
            return name;
        }

        public String getSelected() {
            return selected;
        }
    }
}
