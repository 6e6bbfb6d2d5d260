/*
 * Defines the picker's two roles: the view renders the media list and refreshes single cells by
 * position, while the presenter loads media, toggles picks and returns the result.
 */
package com.draralio.tech.app.topic.selectmedia;

import com.draralio.tech.app.mvp.BasePresenter;
import com.draralio.tech.app.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface SelectMediaContract {
    interface View extends BaseView<Presenter> {
        void showData(List<LocalMedia> mAllMedias);

        void notifyUiChange(int position);
    }

    interface Presenter extends BasePresenter {
        void setOldMedias(ArrayList<LocalMedia> param);
        void queryData();
        void onItemClick(int position);
        void submit();
    }
}
