/*
 * Holds the create-topic state and turns it into an upload. Its selection list gets a fresh empty
 * LocalMedia appended at the end on construction and after each picker result. Publishing packs
 * the title, description and media into a DraftInfo, starts the upload service, opens the user's
 * topic list and finishes the current screen, so the context it is given must be an Activity.
 */
package com.draralio.tech.app.topic.createtopic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.app.R;
import com.draralio.tech.app.topic.mytopic.MyTopicActivity;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述： 创建话题
 */
public class CreateTopicPresenter implements CreateTopicContract.Presenter {

    private Context mContext;
    private final CreateTopicContract.View mView;
    private ArrayList<LocalMedia> mSelectedList;

    public CreateTopicPresenter(Context mContext, CreateTopicContract.View view) {
        this.mContext = mContext;
        this.mView = view;
        this.mSelectedList = new ArrayList<>();
        // The list starts with only this empty entry.
        mSelectedList.add(new LocalMedia());
        // Registers itself with the view; the activity does this before committing the fragment.
        mView.setPresenter(this);
    }

    @Override
    public void showSelectMedia(List<LocalMedia> list) {
        // The picker's list replaces the selection rather than being merged, and an empty entry is
        // appended again at the end.
        mSelectedList.clear();

        if (!(list == null || list.isEmpty())) {
            mSelectedList.addAll(list);
        }
        mSelectedList.add(new LocalMedia());
        mView.showSelect();
    }

    @Override
    public void publish(String title, String desc) {
        // While the upload service's flag is set, publishing only shows a toast and keeps the
        // screen open.
        if (FileUploadService.mIsUploading) {
            ToastUtil.show(mContext, R.string.up_is_uploading);
            return;
        }

        DraftInfo draftInfo = new DraftInfo();
        draftInfo.setTitle(title);
        draftInfo.setDesc(desc);
        draftInfo.setTopicType(1);
        // 添加视频或者图片到草稿箱
        if (!(mSelectedList == null || mSelectedList.isEmpty())) {

            // The first item decides the kind. Type 1 makes a video topic from that item's path
            // and duration alone. Otherwise each item with a non-empty path whose file still
            // exists becomes an image, so entries without a path are left out.
            LocalMedia temp = mSelectedList.get(0);
            if (temp.getType() == 1) {
                // 视频话题
                draftInfo.setVideo(temp.getPath());
                draftInfo.setDuration(temp.getDuration());
            } else {
                // 图片话题
                ArrayList<String> images = new ArrayList<>();
                for (LocalMedia localMedia : mSelectedList) {
                    String imagePath = localMedia.getPath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            images.add(imagePath);
                        }
                    }
                }
                draftInfo.setImages(images);
            }
        }

        // 上传
        FileUploadService.start(mContext, draftInfo);
        // After the upload starts, the topic list is opened and this screen finished; the cast on
        // the next line requires mContext to be an Activity.
        MyTopicActivity.start(mContext);
        ((Activity) mContext).finish();
    }

    @Override
    public void dealBack() {
        mView.showExitDialog();
    }

    @Override
    public ArrayList<LocalMedia> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void report(ReportUtil.TopicEvent topicEvent) {

        // Every event is sent with topic id "0", this page as referrer, and three empty extra
        // parameters.
        Map param = new HashMap<>();
        param.put("topicid", "0");
        param.put("referpage", Page.CREATE_TOPIC_PAGE.getName());
        param.put("param1", "");
        param.put("param2", "");
        param.put("param3", "");
        ReportUtil.instance().reportTopic(topicEvent, param);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
