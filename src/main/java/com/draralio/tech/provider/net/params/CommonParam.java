/*
 * Builds the parameter maps sent with network requests and signs selected fields. A process-wide
 * singleton keeps a base map of device and app fields. init fills it once, and append can extend
 * it. getParams copies that base into a fresh map on each call and adds device ids, the stored
 * user token and the push id. getSignParam works on a caller's map instead: it stamps a timestamp,
 * copies a fixed whitelist of keys through getSignMap, signs that smaller map with SignUtil and
 * writes the result back under the sign key.
 */
package com.draralio.tech.provider.net.params;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralio.sdk.common.util.NFSDevice;
import com.draralio.tech.common.AppInfo;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.SignUtil;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;
import java.util.Map;

public class CommonParam {

    private static final String TAG = "CommonParam";
    /**
     * The single instance handed out by instance(). It is created on the first call.
     */
    private static CommonParam _instance;
    /**
     * Base fields shared by every getParams call. It stays null until init runs, which turns
     * append into a no-op and leaves getParams with only the fields it adds per call.
     */
    private HashMap mBaseParam;

    /**
     * Takes the class lock only while the instance is still null. Once it exists, every call
     * returns the same object without locking.
     */
    public static CommonParam instance() {
        if (_instance == null) {
            synchronized (CommonParam.class) {
                if (_instance == null) {
                    _instance = new CommonParam();
                }
            }
        }

        return _instance;
    }

    /**
     * Fills the base map only on the first call. Later calls return at once, so a changed sid or
     * version name is not picked up by them.
     */
    public void init(Context context) {
        if (mBaseParam != null)
            return;

        mBaseParam = new HashMap();
        // udid, model, brand and app are read once here and reused on every request built from
        // this base.
        mBaseParam.put("udid", FSUdid.getInstance().get());
        mBaseParam.put("model", FSDevice.OS.getModel());
        mBaseParam.put("brand", FSDevice.OS.getBrand());
        mBaseParam.put("app", AppInfo.instance().getType());
        String sid = FSDevice.App.getSid(context);
        // sid is left out entirely when empty rather than sent as a blank value.
        if (!TextUtils.isEmpty(sid))
            mBaseParam.put("sid", sid);
        mBaseParam.put("ver", FSDevice.ApplicationInfos.getCurrentVersionName(context));
    }

    /**
     * Merges extra fields into the shared base, overwriting keys already there, so they appear in
     * every later getParams result. Calls made before init are dropped.
     */
    public void append(Map param) {
        if (mBaseParam == null)
            return;

        mBaseParam.putAll(param);
    }

    /**
     * Returns a new map on each call, so callers can add request fields without touching the
     * shared base. Without init the map still carries the device ids and the stored user and push
     * fields added below.
     */
    public Map getParams() {
        Map commonParam = new HashMap();

        if (mBaseParam != null) {
            commonParam.putAll(mBaseParam);
        }

        // The three device ids are fetched on each call unless an aaid key was appended to the
        // base. In that case all three lookups are skipped and the base's values are used.
        if (!commonParam.containsKey("aaid")) {
            commonParam.put("oaid", NFSDevice.instance.getOAID());
            commonParam.put("vaid", NFSDevice.instance.getVAID());
            commonParam.put("aaid", NFSDevice.instance.getAAID());
        }

        // The token comes from the user saved as JSON in preferences. No key is added when nothing
        // is stored, when the JSON parses to null, or when the token is empty.
        String userStr = Preference.instance().getString(PreferenceItem.PREF_USER);
        if (!TextUtils.isEmpty(userStr)) {
            UserEntity u = JSON.parseObject(userStr, UserEntity.class);
            if (u != null && !TextUtils.isEmpty(u.getYltoken())) {
                commonParam.put("yltoken", u.getYltoken());
            }
        }

        // The push client id is sent as jcid only when one has been stored.
        String jpushId = Preference.instance().getString(PreferenceItem.PREF_JPUSH_CLIENTD);
        if (!TextUtils.isEmpty(jpushId)) {
            commonParam.put("jcid", jpushId);
        }
        return commonParam;
    }

    /**
     * Adds timestamp and sign to the given map and returns that same map, or a new one when null
     * is passed. Only the keys picked by getSignMap are signed, so the timestamp is always covered
     * while fields such as udid or sz are sent unsigned.
     */
    public static Map<String, String> getSignParam(Map<String, String> commonParam) {
        if (commonParam == null)
            commonParam = new HashMap<>();

        // The timestamp goes in before the sign map is built, so it is part of the signed data. It
        // overwrites any timestamp the caller set.
        commonParam.put(CommonParam.Key.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        String secret = "YOUR_SIGN_SECRET";

        // For example, {pg=1, sz=20, udid=x} plus the timestamp yields a sign map holding only pg
        // and timestamp.
        Map<String, String> signMap = getSignMap(commonParam);

        // SignUtil.getSign receives the reduced map and the secret string, and its result is
        // stored as it is returned.
        String sign = SignUtil.getSign(signMap, secret);
        // sign is not in the whitelist, so re-signing the same map never feeds an old sign into
        // the new one.
        commonParam.put(CommonParam.Key.SIGN, sign);
        return commonParam;
    }

    /**
     * Copies only the whitelisted keys that are present, with their values as given, including a
     * null value. Absent keys are skipped rather than added empty. A new Key must also be listed
     * here before the signature covers it.
     */
    private static Map<String, String> getSignMap(Map<String, String> commonParam) {
        Map<String, String> shortMap = new HashMap<>();
        // shortMap is a HashMap and keeps no order, so the order of these checks has no effect on
        // the map handed to SignUtil.
        if (commonParam.containsKey(Key.PG))
            shortMap.put(Key.PG, commonParam.get(Key.PG));
        if (commonParam.containsKey(Key.TIMESTAMP))
            shortMap.put(Key.TIMESTAMP, commonParam.get(Key.TIMESTAMP));
        if (commonParam.containsKey(Key.ID))
            shortMap.put(Key.ID, commonParam.get(Key.ID));
        if (commonParam.containsKey(Key.MOBILE))
            shortMap.put(Key.MOBILE, commonParam.get(Key.MOBILE));
        if (commonParam.containsKey(Key.CODE))
            shortMap.put(Key.CODE, commonParam.get(Key.CODE));
        if (commonParam.containsKey(Key.OPENID))
            shortMap.put(Key.OPENID, commonParam.get(Key.OPENID));
        if (commonParam.containsKey(Key.NICKNAME))
            shortMap.put(Key.NICKNAME, commonParam.get(Key.NICKNAME));
        if (commonParam.containsKey(Key.AVATAR))
            shortMap.put(Key.AVATAR, commonParam.get(Key.AVATAR));
        if (commonParam.containsKey(Key.SMS_TYPE))
            shortMap.put(Key.SMS_TYPE, commonParam.get(Key.SMS_TYPE));
        if (commonParam.containsKey(Key.COIN_NUM))
            shortMap.put(Key.COIN_NUM, commonParam.get(Key.COIN_NUM));
        if (commonParam.containsKey(Key.AMOUNT))
            shortMap.put(Key.AMOUNT, commonParam.get(Key.AMOUNT));
        if (commonParam.containsKey(Key.ROOM_ID))
            shortMap.put(Key.ROOM_ID, commonParam.get(Key.ROOM_ID));
        if (commonParam.containsKey(Key.WD_TYPE))
            shortMap.put(Key.WD_TYPE, commonParam.get(Key.WD_TYPE));
        if (commonParam.containsKey(Key.REAL_NAME))
            shortMap.put(Key.REAL_NAME, commonParam.get(Key.REAL_NAME));
        if (commonParam.containsKey(Key.ID_CARD))
            shortMap.put(Key.ID_CARD, commonParam.get(Key.ID_CARD));
        if (commonParam.containsKey(Key.INVITE_CODE))
            shortMap.put(Key.INVITE_CODE, commonParam.get(Key.INVITE_CODE));
        if (commonParam.containsKey(Key.VIDEO_ID))
            shortMap.put(Key.VIDEO_ID, commonParam.get(Key.VIDEO_ID));
        if (commonParam.containsKey(Key.COMMENT_ID))
            shortMap.put(Key.COMMENT_ID, commonParam.get(Key.COMMENT_ID));
        if (commonParam.containsKey(Key.LAST_COMMENT_ID))
            shortMap.put(Key.LAST_COMMENT_ID, commonParam.get(Key.LAST_COMMENT_ID));
        if (commonParam.containsKey(Key.CONTENT))
            shortMap.put(Key.CONTENT, commonParam.get(Key.CONTENT));
        if (commonParam.containsKey(Key.CONTENT_TYPE))
            shortMap.put(Key.CONTENT_TYPE, commonParam.get(Key.CONTENT_TYPE));
        if (commonParam.containsKey(Key.TYPE))
            shortMap.put(Key.TYPE, commonParam.get(Key.TYPE));
        if (commonParam.containsKey(Key.REASON_ID))
            shortMap.put(Key.REASON_ID, commonParam.get(Key.REASON_ID));
        if (commonParam.containsKey(Key.USER_ID))
            shortMap.put(Key.USER_ID, commonParam.get(Key.USER_ID));
        if (commonParam.containsKey(Key.PLATFROM))
            shortMap.put(Key.PLATFROM, commonParam.get(Key.PLATFROM));
        if (commonParam.containsKey(Key.GENDER))
            shortMap.put(Key.GENDER, commonParam.get(Key.GENDER));
        if (commonParam.containsKey(Key.AGE_ID))
            shortMap.put(Key.AGE_ID, commonParam.get(Key.AGE_ID));
        if (commonParam.containsKey(Key.SOURCE))
            shortMap.put(Key.SOURCE, commonParam.get(Key.SOURCE));
        if (commonParam.containsKey(Key.TAG_IDS))
            shortMap.put(Key.TAG_IDS, commonParam.get(Key.TAG_IDS));
        if (commonParam.containsKey(Key.TITLE))
            shortMap.put(Key.TITLE, commonParam.get(Key.TITLE));
        if (commonParam.containsKey(Key.DESC))
            shortMap.put(Key.DESC, commonParam.get(Key.DESC));
        if (commonParam.containsKey(Key.LAST_ID))
            shortMap.put(Key.LAST_ID, commonParam.get(Key.LAST_ID));
        if (commonParam.containsKey(Key.MEDIA_ID))
            shortMap.put(Key.MEDIA_ID, commonParam.get(Key.MEDIA_ID));
        if (commonParam.containsKey(Key.TOPIC_TYPE))
            shortMap.put(Key.TOPIC_TYPE, commonParam.get(Key.TOPIC_TYPE));
        if (commonParam.containsKey(Key.REPLY_ID))
            shortMap.put(Key.REPLY_ID, commonParam.get(Key.REPLY_ID));
        if (commonParam.containsKey(Key.OBJECT_ID))
            shortMap.put(Key.OBJECT_ID, commonParam.get(Key.OBJECT_ID));
        if (commonParam.containsKey(Key.OBJECT_TYPE))
            shortMap.put(Key.OBJECT_TYPE, commonParam.get(Key.OBJECT_TYPE));
        if (commonParam.containsKey(Key.ITEM_TYPE))
            shortMap.put(Key.ITEM_TYPE, commonParam.get(Key.ITEM_TYPE));
        if (commonParam.containsKey(Key.PHOTO_LIST))
            shortMap.put(Key.PHOTO_LIST, commonParam.get(Key.PHOTO_LIST));
        if (commonParam.containsKey(Key.VIDEO_URI))
            shortMap.put(Key.VIDEO_URI, commonParam.get(Key.VIDEO_URI));
        if (commonParam.containsKey(Key.PARENT_COMMENT_ID))
            shortMap.put(Key.PARENT_COMMENT_ID, commonParam.get(Key.PARENT_COMMENT_ID));
        if (commonParam.containsKey(Key.COMMENT_LEVEL))
            shortMap.put(Key.COMMENT_LEVEL, commonParam.get(Key.COMMENT_LEVEL));
        if (commonParam.containsKey(Key.IS_SHOW_CHILD))
            shortMap.put(Key.IS_SHOW_CHILD, commonParam.get(Key.IS_SHOW_CHILD));
        if (commonParam.containsKey(Key.SIZE))
            shortMap.put(Key.SIZE, commonParam.get(Key.SIZE));
        if (commonParam.containsKey(Key.SORT))
            shortMap.put(Key.SORT, commonParam.get(Key.SORT));
        if (commonParam.containsKey(Key.CH))
            shortMap.put(Key.CH, commonParam.get(Key.CH));
        if (commonParam.containsKey(Key.PHONE))
            shortMap.put(Key.PHONE, commonParam.get(Key.PHONE));
        if (commonParam.containsKey(Key.ISREDBAG))
            shortMap.put(Key.ISREDBAG, commonParam.get(Key.ISREDBAG));
        if (commonParam.containsKey(Key.TASK_ID))
            shortMap.put(Key.TASK_ID, commonParam.get(Key.TASK_ID));
        if (commonParam.containsKey(Key.TASK_APP))
            shortMap.put(Key.TASK_APP, commonParam.get(Key.TASK_APP));
        if (commonParam.containsKey(Key.NOTIFY_TYPE))
            shortMap.put(Key.NOTIFY_TYPE, commonParam.get(Key.NOTIFY_TYPE));
        if (commonParam.containsKey(Key.CHANNEL_ID))
            shortMap.put(Key.CHANNEL_ID, commonParam.get(Key.CHANNEL_ID));
        return shortMap;
    }


    /**
     * Fixed values for fields named in Key, some as strings and some as int codes.
     */
    public class Value {
        public static final String SMS_TYPE_BINDPHONE = "bindphone";
        public static final String SMS_TYPE_WITHDRAW = "withdraw";
        public static final String WITHDRAW_TYPE_HOWTO = "howto";
        public static final String WITHDRAW_TYPE_RICHMAN = "richman";
        public static final String COMMENT_ID_VIDEO = "0";
        public static final int COMMENT_TYPE_COMMENT = 1;
        public static final int COMMENT_TYPE_REPLY = 2;
        public static final int COMMENT_TYPE_AT = 3;
        public static final int COMMENT_CONTENT_TYPE_TEXT = 1;
        public static final int COMMENT_CONTENT_TYPE_IMG = 2;
    }

    /**
     * Wire names of request fields. Those listed in getSignMap are signed by getSignParam; the
     * rest, such as SZ and SIGN itself, are sent unsigned.
     */
    public class Key {
        public static final String ID = "id";
        public static final String MOBILE = "mobile";
        public static final String CODE = "code";
        public static final String OPENID = "openid";
        public static final String NICKNAME = "nickname";
        public static final String AVATAR = "avatar";
        public static final String SMS_TYPE = "sms_type";
        public static final String COIN_NUM = "coin_num";
        public static final String AMOUNT = "amount";
        public static final String ROOM_ID = "room_id";
        public static final String WD_TYPE = "wd_type";
        public static final String REAL_NAME = "real_name";
        public static final String ID_CARD = "idcard";
        public static final String INVITE_CODE = "invite_code";
        public static final String VIDEO_ID = "video_id";
        public static final String COMMENT_ID = "comment_id";
        public static final String LAST_COMMENT_ID = "last_comment_id";
        public static final String CONTENT = "content";
        public static final String CONTENT_TYPE = "content_type";
        public static final String TYPE = "type";
        public static final String REASON_ID = "reason_id";
        public static final String USER_ID = "user_id";
        public static final String PLATFROM = "platform";
        public static final String GENDER = "gender";
        public static final String AGE_ID = "age_id";
        public static final String SOURCE = "source";
        public static final String TAG_IDS = "tag_ids";
        public static final String TITLE = "title";
        public static final String DESC = "desc";
        public static final String LAST_ID = "last_id";
        public static final String MEDIA_ID = "media_id";
        public static final String TOPIC_TYPE = "topic_type";
        public static final String REPLY_ID = "reply_id";
        public static final String SIGN = "sign";
        public static final String OBJECT_ID = "object_id";
        public static final String OBJECT_TYPE = "object_type";
        public static final String ITEM_TYPE = "item_type";
        public static final String PHOTO_LIST = "photo_list";
        public static final String VIDEO_URI = "video_uri";
        public static final String PARENT_COMMENT_ID = "parent_comment_id";
        public static final String COMMENT_LEVEL = "comment_level";
        public static final String IS_SHOW_CHILD = "is_show_child";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
        public static final String PG = "pg";
        public static final String CH = "ch";
        public static final String SZ = "sz";
        public static final String TIMESTAMP = "timestamp";
        public static final String PHONE = "phone";
        public static final String ISREDBAG = "isredbag";
        public static final String TASK_ID = "task_id";
        public static final String TASK_APP = "task_app";
        public static final String NOTIFY_TYPE = "notify_type";
        public static final String CHANNEL_ID = "channel_id";
    }

}
