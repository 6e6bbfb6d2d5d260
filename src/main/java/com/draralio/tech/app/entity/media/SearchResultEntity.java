/*
 * Response carrying a plain list of strings, used for both hot search words and suggestions.
 */
package com.draralio.tech.app.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 搜索热词/联想词
 */
public class SearchResultEntity extends BaseEntity {

    /**
     * 热词或联想词列表
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

}
