/*
 * The parsed reply of UploadRest.getOssToken. It holds the BaseEntity fields plus an optional Data
 * with what an upload needs: the endpoint and bucket, an access key pair with its security token,
 * and the object keys for a video, its cover and its photos.
 */
package com.draralio.tech.provider.net.service.upload;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 上传 OSS 的 Token
 */
public class OssTokenEntity extends BaseEntity {

    /**
     * data is null when the response has no data object; check before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Fields default to "", so a key missing from the response reads as empty.
     */
    public static class Data {
        private String endpoint = "";
        private String bucket = "";
        private String access_key_id = "";
        private String access_key_secret = "";
        private String security_token = "";
        // 视频地址
        private String object_key = "";
        // 封面地址
        private String cover_object_key = "";
        // 图片地址前缀，后接序号和后缀
        private String photos_object_key = "";

        /**
         * Data has getters only, and nothing in it assigns after construction, so each value is
         * either the parsed one or the empty default.
         */
        public String getEndpoint() {
            return endpoint;
        }

        public String getBucket() {
            return bucket;
        }

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public String getObject_key() {
            return object_key;
        }

        public String getCover_object_key() {
            return cover_object_key;
        }

        public String getPhotos_object_key() {
            return photos_object_key;
        }
    }
}
