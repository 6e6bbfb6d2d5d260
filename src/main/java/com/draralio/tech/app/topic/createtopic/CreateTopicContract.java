/*
 * Defines the two sides of the create-topic screen. The presenter owns the selected-media list and
 * handles publishing, reporting and back presses, while the view refreshes the grid, supplies the
 * title and shows the exit dialog.
 */
package com.draralio.tech.app.topic.createtopic;

import com.draralio.tech.app.mvp.BasePresenter;
import com.draralio.tech.app.mvp.BaseView;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 创建话题
 */
public interface CreateTopicContract {

    interface Presenter extends BasePresenter{
        void showSelectMedia(List<LocalMedia> localMediaList);
        void publish(String title, String desc);
        void dealBack();
        ArrayList<LocalMedia> getSelectedList();
        void report(ReportUtil.TopicEvent topicEvent);

    }

    interface View extends BaseView<Presenter>{
        void showSelect();
        String getTitle();
        void showExitDialog();
    }

}
