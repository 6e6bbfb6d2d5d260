/*
 * Models a recommended-creators response whose Data holds two Cp lists, hot and all, either of
 * which may be null.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

public class RecommendCpEntity extends BaseEntity{
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        private List<CpListEntity.Cp> hot;
        private List<CpListEntity.Cp> all;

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
         * Treats null and an empty list alike, so callers can skip a separate null check.
         */
        public boolean isHotEmpty() {
            return hot == null || hot.isEmpty();
        }

        public boolean isAllEmpty() {
            return all == null || all.isEmpty();
        }

        /**
         * Returns true only when both lists are null or empty; a single non-empty list makes it
         * false.
         */
        public boolean isEmpty(){
            return isHotEmpty() && isAllEmpty();
        }
    }

}
