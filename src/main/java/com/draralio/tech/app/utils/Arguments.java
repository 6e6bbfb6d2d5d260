/*
 * Holds string key constants; the code that stores a value and the code that reads it must use the
 * same constant.
 */
package com.draralio.tech.app.utils;

public class Arguments {
    public static final String RID = "rid";
    public static final String MEDIA_ENTITY = "media_entity";
    /**
     * The value data is the same key TopicReceiver uses for its draft extra.
     */
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_TYPE = "channel_type";
    public static final String ENTITY_CHANNEL = "entity_channel";
    public static final String VIDEO_POS = "video_pos";
    public static final String VIDEO_LIST = "video_list";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO = "video";
    public static final String CP_ID = "cp_id";
    public static final String AWARD = "award";
    public static final String PARAM = "param";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String PUSHTYPE = "push_type";
    public static final String PUSHID = "push_id";
    public static final String MODEL_PAGE = "model_page";
    public static final String PARAM1 = "param1";
    public static final String PARAM2 = "param2";
    public static final String PARAM3 = "param3";
    public static final String FROM_COMMENT = "from_comment";

    public static final String REFER_ACTION = "refer_action";
    /**
     * REFER_PAGE maps to the key refer_source, not refer_page, so readers must use the constant
     * rather than a literal built from its name.
     */
    public static final String REFER_PAGE = "refer_source";
}
