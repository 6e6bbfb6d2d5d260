/*
 * Recommended-author entity with two Cp lists, hot and all, in an inner Data class, plus checks
 * for whether either list or both are empty.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 推荐作者/爵行号
 */
public class RecommendCpEntity extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private List<CpListEntity.Cp> hot;//热门作者
        private List<CpListEntity.Cp> all;//全部作者

        public List<CpListEntity.Cp> getHot() {
            return hot;
        }

        public void setHot(List<CpListEntity.Cp> hot) {
            this.hot = hot;
        }

        public List<CpListEntity.Cp> getAll() {
            return all;
        }

        public void setAll(List<CpListEntity.Cp> all) {
            this.all = all;
        }

        /**
         * A null list and an empty list both count as empty.
         */
        public boolean isHotEmpty() {
            return (hot == null || hot.isEmpty());
        }

        public boolean isAllEmpty() {
            return (all == null || all.isEmpty());
        }

        /**
         * True only when both lists are empty; for example, hot null and all with one entry gives
         * false.
         */
        public boolean isEmpty() {
            return (isHotEmpty() && isAllEmpty());
        }
    }
}
