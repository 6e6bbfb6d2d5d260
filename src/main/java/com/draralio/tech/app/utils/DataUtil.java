/*
 * Static helpers for the feed: error classification, in-memory histories of played media and
 * opened activities, choice of share platform and mini-program path, and conversions between the
 * network, cache-database and display forms of channels and channel media. Cached rows store a
 * whole ChannelMediaEntity as JSON in their info field; toChannelMediaDb writes it and
 * toChannelMedia parses it back. Both read paths pass items through getItem, which unwraps each
 * entry into its video, small-video or question object. The two histories are static lists shared
 * by every caller in the process.
 */
package com.draralio.tech.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.MalformedJsonException;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.media.ChannelMediaEntity;
import com.draralio.tech.common.AppInfo;
import com.draralio.tech.common.util.FSUdid;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.db.DBConstant;
import com.draralio.tech.provider.db.entity.ChannelDBEntity;
import com.draralio.tech.provider.db.entity.ChannelMediaDBEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 主要用来存放一些零散的方法
 */

public class DataUtil {

    public static final boolean AUTO_TEST_ATTRIBUTE_TAG = true;
    public static final String AUTO_TEST_LOG_TAG = "autoTest";
    public static final int NET_ERROR = 1;
    public static final int JSON_ERROR = 2;
    public static final int RECOMMEND_PAGE_NUMBER = 10;
    public static final int REFRESH_TYPE_ITEN = 0;
    public static final int REFRESH_TYPE_DOWN = 1;
    public static final int REFRESH_TYPE_UP = 2;
    public static final int REFRESH_TYPE_FIRST = 3;
    public static final int REFRESH_TYPE_AUTO_REFRESH = 4;

    /**
     * Only android.util.MalformedJsonException counts as a JSON error; any other throwable, and
     * null, gives NET_ERROR.
     */
    public static int getErrorType(Throwable e) {
        if (e instanceof MalformedJsonException) {
            return JSON_ERROR;
        } else {
            return NET_ERROR;
        }
    }

    /**
     * Serialized by fastjson through its getters into the share path built by getShareProgramPath.
     */
    public static class Data {

        String app;
        String udid;

        public String getUdid() {
            return udid;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }
    }


    /**
     * Puts the useful or useless string resource after the question, with one space between them.
     */
    public static String answer(Context context, String question, boolean action) {
        String response = "";
        if (action) {
            response = context.getResources().getString(R.string.useful);
            response = question + " " + response;
        } else {
            response = context.getResources().getString(R.string.useless);
            response = question + " " + response;
        }
        return response;
    }

    /**
     * Media played recently, oldest first; created lazily and emptied by clearMemoryHistory.
     */
    private static List<MediaEntity> mPlayList;
    public static final int MAX_REMAIN_COUNT = 3;
    private static int MAX_COUNT = 10;

    /**
     * Removes in place, through the iterator, every entry already in the play history (matched
     * with MediaEntity.equals) and returns the same list, so the argument must support remove; a
     * null list returns null.
     */
    public static List<MediaEntity> getFilteredList(List<MediaEntity> list) {
        if (list == null) return null;
        if (mPlayList == null) {
            mPlayList = new ArrayList<>();
        }
        for (Iterator<MediaEntity> ite = list.iterator(); ite.hasNext();) {
            MediaEntity mediaEntity = ite.next();
            if (mPlayList.contains(mediaEntity)) {
                ite.remove();
            }
        }
        return list;
    }

    /**
     * Trims entries from the front once the history has reached MAX_COUNT, then appends the new
     * entry.
     */
    public static void saveHistoryInMemory(MediaEntity entity) {
        if (mPlayList == null) {
            mPlayList = new ArrayList<>();
        }
        if (mPlayList.size() >= MAX_COUNT) {
            int remove = mPlayList.size() - MAX_COUNT;
            for (int i = 0; i < remove ; i++) {
                mPlayList.remove(0);
            }
        }
        mPlayList.add(entity);
    }

    public static void clearMemoryHistory() {
        if (mPlayList != null) {
            mPlayList.clear();
        }
    }

    /**
     * Opened activities in opening order; trimming finishes the oldest ones, so this list holds
     * live Activity references until then.
     */
    private static List<Activity> mTagHistory;
    private static int MAX_TAG_COUNT = 10;

    /**
     * Appends first, then finishes and removes the oldest activities until MAX_TAG_COUNT remain,
     * so the eleventh save finishes the first activity saved.
     */
    public static void saveTagHistory(Activity entity) {
        if (mTagHistory == null) {
            mTagHistory = new ArrayList<>();
        }
        mTagHistory.add(entity);
        if (mTagHistory.size() >= MAX_TAG_COUNT) {
            int remove = mTagHistory.size() - MAX_TAG_COUNT;
            for (int i = 0; i < remove ; i++) {
                Activity oldest = mTagHistory.get(0);
                oldest.finish();
                mTagHistory.remove(oldest);
            }
        }
    }

    /**
     * Finishes every stored activity, then empties the list.
     */
    public static void clearTagHistory() {
        if (mTagHistory != null) {
            for (Activity activity : mTagHistory) {
                activity.finish();
            }
            mTagHistory.clear();
        }
    }

    /**
     * 如果向微信分享就传入WEXIN，其他分享不做处理
     */
    public static ShareUtil.YLPlateForm getSharePlatFrom(ShareUtil.YLPlateForm plateForm) {
        // Only WEIXIN is ever replaced; any other platform, or any preference value other than 2,
        // returns the argument unchanged.
        int type = Preference.instance().getInt(PreferenceItem.PREF_WEIXIN_SHARE);
        if (plateForm == ShareUtil.YLPlateForm.WEIXIN) {
            //获取需要展示的类型 2 为小程序
            if (2 == type) {
                plateForm = ShareUtil.YLPlateForm.WEIXIN_PROGRAM;
            }
        }
        return plateForm;
    }

    /**
     * Builds the mini-program page path, so id "42" gives
     * "pages/videodetail/videodetail?id=42&data=" followed by the JSON of the app type and udid.
     */
    public static String getShareProgramPath(String id) {
        DataUtil.Data data = new DataUtil.Data();
        data.setApp(AppInfo.instance().getType());
        data.setUdid(FSUdid.getInstance().get());
        String path = "pages/videodetail/videodetail?id=" + id + "&data=" + JSON.toJSONString(data);
        return path;
    }

    /**
     * 用来处理 RecyclerView 中 多种类型数据库的 Cache
     */
    public static List toChannelMedia(List<ChannelMediaDBEntity> list) {
        // Rows with empty info become a null entity, which getItem drops; the result is a raw list
        // that mixes the video, small-video and question objects.
        if (list == null){
            return null;
        }

        List result = new ArrayList<>();

        for(ChannelMediaDBEntity entity : list){
            ChannelMediaEntity channelMediaEntity = null;
            if(!TextUtils.isEmpty(entity.getInfo())){
                channelMediaEntity = JSON.parseObject(entity.getInfo(), ChannelMediaEntity.class);
            }
            Object item = getItem(channelMediaEntity);
            if(item != null){
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Maps the type string through RecommendType.getType and returns the nested object for VIDEO,
     * SMALLVIDEO or QUESTION only when it exists and has a non-empty id; other types, a null
     * entity or an empty type give null.
     */
    public static Object getItem(ChannelMediaEntity channelMediaEntity){
        if(channelMediaEntity == null || TextUtils.isEmpty(channelMediaEntity.getType())){
            return null;
        }
        DBConstant.RecommendType type = DBConstant.RecommendType.getType(channelMediaEntity.getType());
        switch (type){
            case VIDEO : {
                if(channelMediaEntity.getVideo() == null
                        || TextUtils.isEmpty(channelMediaEntity.getVideo().getId())){
                    return null;
                }

                return channelMediaEntity.getVideo();
            }
            case SMALLVIDEO : {
                if(channelMediaEntity.getUgc() == null
                        || TextUtils.isEmpty(channelMediaEntity.getUgc().getId())){
                    return null;
                }

                return channelMediaEntity.getUgc();
            }
            case QUESTION :{
                if(channelMediaEntity.getQuestion() == null
                        || TextUtils.isEmpty(channelMediaEntity.getQuestion().getId())){
                    return null;
                }

                return channelMediaEntity.getQuestion();
            }
            default: {

            }

        }

        return null;
    }

    /**
     * Same unwrapping as toChannelMedia, applied to entities that are already parsed.
     */
    public static List getRealData(List<ChannelMediaEntity> list){
        if (list == null){
            return null;
        }

        List result = new ArrayList<>();

        for(ChannelMediaEntity entity : list){
            Object item = getItem(entity);
            if(item != null){
                result.add(item);
            }
        }

        return result;
    }


    /**
     * Returns null for a null list or an empty channel id; refreshType must be non-null once any
     * item has a known type.
     */
    public static List<ChannelMediaDBEntity> toChannelMediaDb(String channelid, List<ChannelMediaEntity> list, DBConstant.RefreshType refreshType){
        if (list == null){
            return null;
        }

        if(TextUtils.isEmpty(channelid)){
            return null;
        }
        // Copies into a new list so the reversal below leaves the caller's list in its order; for
        // ACTION_DOWN, [A, B, C] is written as C, B, A.
        List<ChannelMediaEntity> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChannelMediaEntity entity =  list.get(i);
            tempList.add(entity);
        }
        //从上往下滚动，需要倒序插入数据
        if (DBConstant.RefreshType.ACTION_DOWN.equals(refreshType)) {
            Collections.reverse(tempList);
        }
        List<ChannelMediaDBEntity> channelMediaDBEntities = new ArrayList<>();
        // Items whose type resolves to UNKNOWN are skipped; each row stores its entity as JSON
        // together with the channel, the refresh action and the time of conversion.
        for (ChannelMediaEntity entity : tempList) {
            DBConstant.RecommendType type = DBConstant.RecommendType.getType(entity.getType());
            if (DBConstant.RecommendType.UNKNOWN.equals(type)) {
                continue;
            }
            ChannelMediaDBEntity item = new ChannelMediaDBEntity();
            item.setId(entity.getId());
            item.setChannelId(channelid);
            item.setCtimestamp(System.currentTimeMillis());
            item.setAction(refreshType.getValue());
            item.setInfo(JSON.toJSONString(entity));
            channelMediaDBEntities.add(item);
        }
        return channelMediaDBEntities;
    }

    /**
     * Accepts a raw list and keeps only the Channel elements, copying each one's fields into a new
     * database entity.
     */
    public static List<ChannelDBEntity> toChannelDb(List list){
        if (list == null){
            return null;
        }

        List<ChannelDBEntity> result = new ArrayList<>();

        for(int i=0, size=list.size(); i<size; i++){
            Object item = list.get(i);
            if(item instanceof  Channel){
                Channel channel = (Channel) item;
                ChannelDBEntity entity = new ChannelDBEntity();
                entity.setId(channel.getId());
                entity.setChannel_name(channel.getChannel_name());
                entity.setSelected(channel.getSelected());
                entity.setStable(channel.getStable());
                entity.setBlocks(channel.getBlocks());
                entity.setTemplate(channel.getTemplate());
                entity.setUrl(channel.getUrl());
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Reverses toChannelDb by copying the same seven fields back; every row becomes a Channel.
     */
    public static List<Channel> toChannel(List<ChannelDBEntity> list){
        if(list == null){
            return null;
        }

        List<Channel> result = new ArrayList<>();

        for(ChannelDBEntity entity : list){
            Channel channel = new Channel();
            channel.setId(entity.getId());
            channel.setChannel_name(entity.getChannel_name());
            channel.setStable(entity.getStable());
            channel.setSelected(entity.getSelected());
            channel.setBlocks(entity.getBlocks());
            channel.setTemplate(entity.getTemplate());
            channel.setUrl(entity.getUrl());
            result.add(channel);
        }

        return result;
    }

    /**
     * True only for a non-null channel whose template is exactly "choice".
     */
    public static boolean isRecommendChannel(Channel channel) {
        if (channel != null && TextUtils.equals("choice", channel.getTemplate())) return true;
        return  false;
    }
}
