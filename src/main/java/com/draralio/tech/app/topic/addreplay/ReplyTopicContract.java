/*
 * Defines the MVP pair for replying to a topic. The presenter holds the topic id and name and the
 * selected media, publishes, handles back, and reports events. The view refreshes the media grid,
 * supplies the typed text, and shows the exit confirmation.
 */
package com.draralio.tech.app.topic.addreplay;

import com.draralio.tech.app.mvp.BasePresenter;
import com.draralio.tech.app.mvp.BaseView;
import com.draralio.tech.app.topic.selectmedia.LocalMedia;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public interface ReplyTopicContract {

    interface Presenter extends BasePresenter {

        /**
         * Returns the presenter's own list. The view removes entries from it directly and then
         * refreshes the grid.
         */
        ArrayList<LocalMedia> getSelectedList();

        void showSelectMedia(List<LocalMedia> selectList);

        void publish(String content);

        String getTopicName();

        void dealBack();

        String getTopicId();

        void reportReply(ReportUtil.TopicEvent event);
    }

    interface View extends BaseView<Presenter> {

        void showSelect();

        String getDesc();

        void showExitDialog();

    }
}
