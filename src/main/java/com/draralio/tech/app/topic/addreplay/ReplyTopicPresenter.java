/*
 * Holds the reply screen's state and turns it into a DraftInfo that FileUploadService uploads. The
 * selected list always ends with an empty LocalMedia placeholder, which the grid shows as the add
 * slot. The constructor seeds it and showSelectMedia appends it again after every refill. publish
 * looks at the first item to choose between a video draft and an image draft, then closes the
 * activity.
 */
package com.draralio.tech.app.topic.addreplay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplyTopicPresenter implements ReplyTopicContract.Presenter {

    private Context mContext;
    private String mTopicId;
    private ReplyTopicContract.View mView;
    /**
     * Invariant: the last entry is the empty placeholder, so the number of real media items is
     * size minus one.
     */
    private ArrayList<LocalMedia> mSelectedList;
    private final String mTopicName;

    public ReplyTopicPresenter(Context context, ReplyTopicContract.View view, String topicId, String topicName) {
        mContext = context;
        mTopicId = topicId;
        mTopicName = topicName;
        mView = view;
        mSelectedList = new ArrayList<>();
        mSelectedList.add(new LocalMedia());
        // Attaches itself to the view so the fragment can read the topic name and the list when it
        // builds its layout.
        view.setPresenter(this);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // After this, publish and dealBack must not be called, because both use the view or the
        // context and cast the context to an Activity.
        mView = null;
        mContext = null;
        if (mSelectedList != null) {
            mSelectedList.clear();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public ArrayList<LocalMedia> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void reportReply(ReportUtil.TopicEvent event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("topicid", mTopicId);
        map.put("referpage", Page.CREATE_REPLY_PAGE.getName());
        // The report always sends these extra fields as empty strings, with only the topic id and
        // the page name filled in.
        map.put("param1", "");
        map.put("param2", "");
        map.put("param3", "");
        ReportUtil.instance().reportTopic(event, map);
    }

    @Override
    public void showSelectMedia(List<LocalMedia> selectList) {
        // The list is replaced, not merged, because the picker returns the whole selection.
        // Example: picking two images gives [img1, img2, placeholder].
        mSelectedList.clear();
        if (selectList != null && !selectList.isEmpty()) {
            mSelectedList.addAll(selectList);
        }
        mSelectedList.add(new LocalMedia());
        mView.showSelect();
    }

    @Override
    public void publish(String content) {
        DraftInfo info = new DraftInfo();
        info.setTopicId(mTopicId);
        info.setDesc(content);
        info.setTopicType(Constant.TYPE_REPLY);

        if (mSelectedList == null || mSelectedList.isEmpty()) {
            //do nothing
        } else {
            // Only the first item is checked. Type 1 makes a video draft with that item's path and
            // duration. Otherwise every path is collected as an image, skipping empty paths such
            // as the placeholder and files that no longer exist on disk.
            LocalMedia entity = mSelectedList.get(0);
            // type 1: video
            if (entity.getType() == 1) {
                info.setVideo(entity.getPath());
                info.setDuration(entity.getDuration());
            } else {
                ArrayList<String> images = new ArrayList<>();
                for (LocalMedia e : mSelectedList) {
                    String path = e.getPath();
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (file.exists()) {
                        images.add(path);
                    }
                }
                info.setImages(images);
            }
        }

        // The upload runs in FileUploadService, so the screen can close at once. mContext must be
        // the hosting Activity, as ReplyTopicActivity passes it.
        FileUploadService.start(mContext, info);
        ((Activity) mContext).finish();
    }

    @Override
    public String getTopicName() {
        return mTopicName;
    }

    @Override
    public void dealBack() {
        String desc = mView.getDesc();
        // A size of 1 or less means only the placeholder is left. With no text as well, the screen
        // reports a cancel and closes at once. Otherwise the user is asked to confirm.
        if(TextUtils.isEmpty(desc) && getSelectedList().size() <= 1) {
            reportReply(ReportUtil.TopicEvent.CANCEL_CONTENT);
            ((Activity)mContext).finish();
        } else {
            mView.showExitDialog();
        }
    }

    @Override
    public String getTopicId() {
        return mTopicId;
    }

}
