/*
 * Connects the local upload record table to the topic UI. Each record holds a DraftInfo serialized
 * as JSON and is stored under a type key, either topic or reply. Every read goes through
 * getDraftInfo, which turns a bad record into null. From those drafts the helpers can mark stored
 * topics as failed, build TopicEntity rows to show in lists, or broadcast a failed reply so the UI
 * can react.
 */
package com.draralio.tech.app.topic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicPhotoEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.app.topic.upload.TopicReceiver;
import com.draralio.tech.app.topic.upload.UploadBroadAction;
import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.db.entity.UploadRecordDbEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicUtil {

    /**
     * 注册广播, 接收话题发布更新界面
     */
    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadBroadAction.ACTION_UPLOADING.name());
        filter.addAction(UploadBroadAction.ACTION_UPLOAD_SUCCESS.name());
        filter.addAction(UploadBroadAction.ACTION_UPLOAD_ERROR.name());
        TopicReceiver receiver = new TopicReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 检查本地发布话题的记录, 标记为上传失败
     */
    public static void checkErrorTopic() {
        List<UploadRecordDbEntity> list = DB.instance().getUploadDbSession().queryAll(Constant.TYPE_TOPIC);
        if (list == null || list.isEmpty()) return;
        for (UploadRecordDbEntity entity : list) {
            DraftInfo info = getDraftInfo(entity);
            if (info == null) continue;
            info.setState(UploadBroadAction.ACTION_UPLOAD_ERROR.name());
            entity.setRecord(JSON.toJSONString(info));
            DB.instance().getUploadDbSession().updateRecord(entity);
        }
    }

    /**
     * Only the first stored reply record is checked. It returns true, after broadcasting
     * ACTION_UPLOAD_ERROR with the draft in the DATA extra, only when the record parses, has a
     * topic id, and FileUploadService is not uploading at that moment. Parse failures return
     * false.
     */
    public static boolean checkErrorReply(Context context) {
        List<UploadRecordDbEntity> list = DB.instance().getUploadDbSession().queryAll(Constant.TYPE_REPLY);
        if (null == list || list.isEmpty())  return false;
        UploadRecordDbEntity entity = list.get(0);
        String record = entity.getRecord();
        if (TextUtils.isEmpty(record)) return false;
        DraftInfo info;
        try {
            info = JSON.parseObject(record, DraftInfo.class);
            if (null == info || TextUtils.isEmpty(info.getTopicId()) ||
                    FileUploadService.mIsUploading) return false;

            Intent errorIntent = new Intent(UploadBroadAction.ACTION_UPLOAD_ERROR.name());
            errorIntent.putExtra(Constant.DATA, info);
            LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 查询发布话题时的本地缓存, 显示出未上传的话题
     */
    public static List<TopicEntity> queryLocalData() {
        List<UploadRecordDbEntity> list = DB.instance().getUploadDbSession().queryAll(Constant.TYPE_TOPIC);
        // A null result from the database gives null, but records that all fail to parse give an
        // empty list. Callers must handle both cases.
        if (list == null) return null;
        List<TopicEntity> result = new ArrayList<>();
        for (UploadRecordDbEntity entity : list) {
            DraftInfo info = getDraftInfo(entity);
            if (info == null) continue;
            result.add(createTopicEntity(info));
        }
        return result;
    }

    private static TopicEntity createTopicEntity(DraftInfo info) {
        TopicEntity topic = new TopicEntity();
        topic.setTaskId(info.getTaskId());
        topic.setTitle(info.getTitle());
        topic.setDescription(info.getDesc());
        // Local drafts have no server time, so the list shows a fixed "just now" label instead.
        topic.setCreate_time("刚刚");
        topic.setStatus(getTopicEntityStatus(info.getState()));
        fillTopicPhotos(topic, info);
        fillTopicVideo(topic, info);
        return topic;
    }

    /**
     * Only ACTION_UPLOAD_ERROR maps to STATUS_ERROR. Any other state, null included, counts as
     * still uploading ("101").
     */
    private static String getTopicEntityStatus(String state) {
        if (TextUtils.equals(UploadBroadAction.ACTION_UPLOAD_ERROR.name(), state)) {
            return Constant.STATUS_ERROR;
        } else {
            return Constant.STATUS_UPLOADING;
        }
    }

    private static void fillTopicPhotos(TopicEntity topic, DraftInfo info) {
        List<String> images = info.getImages();
        ArrayList<TopicPhotoEntity> photos = new ArrayList<>();
        // getImages() must not return null here, because the loop iterates it directly. Each path
        // becomes a photo whose URL is the local file path.
        for (String path : images) {
            TopicPhotoEntity photo = new TopicPhotoEntity();
            photo.setUrl(path);
            photos.add(photo);
        }
        topic.setPhotos(photos);
    }

    private static void fillTopicVideo(TopicEntity topic, DraftInfo info) {
        // A video info object is attached to every draft, image drafts included. It uses the
        // thumbnail path as the still frame, the duration cast to int and formatted, and the
        // upload percent as progress, and it is flagged as local and publishing.
        TopicVideoEntity videoInfo = new TopicVideoEntity();
        String videoUrl = info.getThubmPath();
        videoInfo.setDuration(TimeUtil.convertTime(((int)info.getDuration())));
        videoInfo.setStill(videoUrl);
        videoInfo.setVideo_type(Constant.VIDEO_TYPE_SMALL);
        videoInfo.setFrom(Constant.FROM_LOCAL);
        videoInfo.setPubishing(true);
        videoInfo.setProgress(info.getPercent());
        topic.setVideo_info(videoInfo);
    }

    /**
     * Returns null when the entity is null, its record is empty, or the JSON fails to parse. Parse
     * errors are only printed to the log.
     */
    public static DraftInfo getDraftInfo(UploadRecordDbEntity entity) {
        DraftInfo info = null;
        try {
            if (null != entity && !TextUtils.isEmpty(entity.getRecord())) {
                info = JSON.parseObject(entity.getRecord(), DraftInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Looks up the topic-type upload record whose task id matches the given entity and returns its
     * parsed draft. It returns null when no record exists or the record does not parse.
     */
    public static DraftInfo createReplyEntity(TopicEntity entity) {
        UploadRecordDbEntity uploadEntity = DB.instance().getUploadDbSession()
                .unique(Constant.TYPE_TOPIC, entity.getTaskId());
        return getDraftInfo(uploadEntity);
    }

}
