/*
 * Response entity for an album. Its data field is an AlbumInfo, which pairs one AlbumMediaInfo
 * header with a list of AlbumEpisode entries. Reading a response means walking from getData() to
 * getMedia_info() for album-level fields, and to getEpisode_list() for the episodes. Every nested
 * type is static and holds only plain getters and setters, so instances can be built or filled in
 * one at a time. Any level may be null if it was never set.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

public class LongVideoAlbumEntity extends BaseEntity {

    private AlbumInfo data;

    public AlbumInfo getData() {
        return data;
    }

    public void setData(AlbumInfo data) {
        this.data = data;
    }

    /**
     * Top-level payload. The header and the episode list are held separately, and either one may
     * be null.
     */
    public static class AlbumInfo {

        private AlbumMediaInfo media_info;
        /**
         * The list is stored and returned as given, so callers share the same list object.
         */
        private List<AlbumEpisode> episode_list;

        public AlbumMediaInfo getMedia_info() {
            return media_info;
        }

        public void setMedia_info(AlbumMediaInfo media_info) {
            this.media_info = media_info;
        }

        public List<AlbumEpisode> getEpisode_list() {
            return episode_list;
        }

        public void setEpisode_list(List<AlbumEpisode> episode_list) {
            this.episode_list = episode_list;
        }
    }

    /**
     * Album header fields. All of them are Strings, including the episode count.
     */
    public static class AlbumMediaInfo {

        private String media_id;
        private String name;
        /**
         * Kept as a String, so a caller that needs a number must parse it and handle non-numeric
         * or empty text itself.
         */
        private String episode_num;

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEpisode_num() {
            return episode_num;
        }

        public void setEpisode_num(String episode_num) {
            this.episode_num = episode_num;
        }
    }

    /**
     * One episode entry. Its values are all Strings except the playing flag.
     */
    public static class AlbumEpisode {

        private String id;
        private String still;
        private String vv;
        private String name;
        private String serial_desc;
        /**
         * A plain boolean with no initializer, so it reads false until setPlaying(true) is called.
         */
        private boolean playing;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVv() {
            return vv;
        }

        public void setVv(String vv) {
            this.vv = vv;
        }

        public String getSerial_desc() {
            return serial_desc;
        }

        public void setSerial_desc(String serial_desc) {
            this.serial_desc = serial_desc;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
