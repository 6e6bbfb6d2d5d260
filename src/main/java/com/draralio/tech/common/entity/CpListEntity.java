/*
 * Entity holding a list of Cp author records in contents. Each Cp is serializable and identified
 * by cp_id alone: equals and hashCode ignore the name, avatar, follow state and count. A record
 * with updated follow state therefore still matches an older copy held in a collection.
 */
package com.draralio.tech.common.entity;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 作者/爵行号列表
 */
public class CpListEntity extends BaseEntity {
    private List<Cp> contents;

    public List<Cp> getContents() {
        return contents;
    }

    public void setContents(List<Cp> contents) {
        this.contents = contents;
    }

    /**
     * Static nested and Serializable, so it can be created on its own and embedded in other
     * entities such as MediaEntity and CpDetailEntity.
     */
    public static class Cp implements Serializable {
        public String getCp_id() {
            return cp_id;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        private String cp_id;
        private String cp_name;
        private String cp_head;
        private String aword;
        private String is_followed;//是否已关注该作者 0 未关注 1 已关注

        public String getCp_name() {
            return cp_name;
        }

        public void setCp_name(String cp_name) {
            this.cp_name = cp_name;
        }

        public String getCp_head() {
            return cp_head;
        }

        public void setCp_head(String cp_head) {
            this.cp_head = cp_head;
        }

        public String getAword() {
            return aword;
        }

        public void setAword(String aword) {
            this.aword = aword;
        }

        public String getIs_followed() {
            return is_followed;
        }

        public void setIs_followed(String is_followed) {
            this.is_followed = is_followed;
        }

        /**
         * Only the exact string "1" means followed; null or any other value gives false.
         */
        public boolean isFollowed() {
            return TextUtils.equals("1", is_followed);
        }

        public String getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(String follow_count) {
            this.follow_count = follow_count;
        }

        /**
         * Kept as a string exactly as set; nothing here parses it as a number.
         */
        private String follow_count;//关注量

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Cp cp = (Cp) o;

            return cp_id.equals(cp.cp_id);
        }

        @Override
        public int hashCode() {
            // Agrees with equals, which also uses only cp_id, so hash-based sets and maps stay
            // consistent.
            return cp_id.hashCode();
        }

        @Override
        public String toString() {
            // Lists every field, unlike Channel.toString, which leaves some out.
            return "Cp{" +
                    "cp_id='" + cp_id + '\'' +
                    ", cp_name='" + cp_name + '\'' +
                    ", cp_head='" + cp_head + '\'' +
                    ", aword='" + aword + '\'' +
                    ", is_followed='" + is_followed + '\'' +
                    ", follow_count='" + follow_count + '\'' +
                    '}';
        }
    }
}
