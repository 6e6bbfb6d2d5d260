/*
 * Holds the shared constants for topic and reply publishing: upload status codes, content and
 * video type tags, media type codes, source tags and intent extra keys.
 */
package com.draralio.tech.app.topic;

public class Constant {
    //上传状态
    public static final String STATUS_CHECKING = "0";
    public static final String STATUS_CHECK_SUCCESS = "1";
    public static final String STATUS_CHECK_FAIL = "2";
    public static final String STATUS_CHECK_DELETE = "3";
    /**
     * These two statuses never come from the server. TopicUtil gives them to local drafts: "100"
     * for failed uploads and "101" for any other state.
     */
    public static final String STATUS_ERROR = "100";
    public static final String STATUS_UPLOADING = "101";

    /**
     * Unlike most of the constants here, TYPE_UGC and TYPE_PGC are not final, so any code can
     * reassign them at runtime.
     */
    public static String TYPE_UGC = "1";
    public static String TYPE_PGC = "0";

    public static final String VIDEO_TYPE_SHORT = "1";
    public static final String VIDEO_TYPE_SMALL = "2";

    //media type:
    public static final int MEDIA_TYPE_TEXT = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_IMAGE_TEXT = 3;
    public static final int MEDIA_TYPE_VIDEO = 4;


    /**
     * Also used as the type key when upload records are queried, and as the DraftInfo topic type.
     * 0 selects reply drafts and 1 selects topic drafts.
     */
    public static final int TYPE_REPLY = 0;
    public static final int TYPE_TOPIC = 1;
    public static final String TOPIC_NAME = "topicName";

    public static final String FROM_LOCAL = "local";
    public static final String FROM_NET = "net";

    public static final String DATA = "data";

    /**
     * ReplyTopicActivity reads its extras with the literals "topicId" and "topicName", so these
     * values must stay equal to those strings.
     */
    public static final String TOPIC_ID = "topicId";

}
