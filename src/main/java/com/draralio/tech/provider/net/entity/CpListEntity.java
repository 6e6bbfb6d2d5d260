/*
 * Models a response that carries a list of Cp records on top of the shared status fields. Cp holds
 * one entry's profile strings, reads is_followed as a "1" flag, and is Serializable so a record
 * can be passed as a whole. Cp equality and hashing rest only on cp_id. Two records with the same
 * id therefore count as one in sets and maps, whatever their other fields hold.
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CpListEntity extends BaseEntity {
    /**
     * Stays null until set, so callers that iterate it must check for null first.
     */
    private List<Cp> contents;

    public List<Cp> getContents() {
        return contents;
    }

    public void setContents(List<Cp> contents) {
        this.contents = contents;
    }

    public static class Cp implements Serializable {
        private String cp_type;
        private String cp_id;
        private String cp_name;
        private String cp_head;
        private String aword;
        private String is_followed;
        private String follow_count;
        private String video_count;
        private String has_updates;
        private String signature;

        /**
         * Starts most string fields at "" so their getters return an empty string instead of null.
         * cp_type and signature are not set here and stay null until their setters run.
         */
        public Cp() {
            cp_id = "";
            cp_name = "";
            cp_head = "";
            aword = "";
            is_followed = "";
            follow_count = "";
            video_count = "";
            has_updates = "";
        }

        public String getCp_type() {
            return cp_type;
        }

        public void setCp_type(String cp_type) {
            this.cp_type = cp_type;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getCp_id() {
            return cp_id;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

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
         * Only the exact string "1" counts as followed; the constructor's "" or a null gives
         * false.
         */
        public boolean isFollowed(){
            return TextUtils.equals("1", is_followed);
        }

        public String getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(String follow_count) {
            this.follow_count = follow_count;
        }

        public String getVideo_count() {
            return video_count;
        }

        public void setVideo_count(String video_count) {
            this.video_count = video_count;
        }

        public String getHas_updates() {
            return has_updates;
        }

        public void setHas_updates(String has_updates) {
            this.has_updates = has_updates;
        }

        /**
         * Compares cp_id alone and requires the exact same class, so an instance of a subclass is
         * not equal to a plain Cp.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Cp cp = (Cp) o;
            // cp_id must stay non-null. The constructor sets it to "", but passing null to
            // setCp_id makes this call and hashCode throw NullPointerException.
            return cp_id.equals(cp.cp_id);
        }

        @Override
        public int hashCode() {
            // Hashes the same single field that equals compares, so records that are equal always
            // produce the same hash.
            return cp_id.hashCode();
        }

        @Override
        public String toString() {
            // Prints six fields; cp_type, signature, video_count and has_updates are left out.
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
