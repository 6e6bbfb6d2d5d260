/*
 * Loads interest tags for the recommend channel and inserts the returned entity once into a feed
 * list owned by the caller, but only during the app's first few launches. The constructor calls
 * request. request checks the channel and needShow, and then requestData starts a network call.
 * The success callback stores the entity and calls show, which runs the same checks again and
 * inserts the entity at an index chosen from the app-entry count. isInsert blocks any later
 * insertion, and isReport limits the show report to one send per instance.
 */
package com.draralio.tech.app.widget.module;

import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.HashMap;
import java.util.List;

public class FeedInterestModule {

    private boolean isInsert = false;
    private boolean isReport = false;
    /**
     * List owned by the caller. show inserts into it in place, so the caller's adapter must be
     * refreshed to display the new item.
     */
    private List list;
    private Channel mChannel;
    /**
     * Insertion index. It stays 0 unless the entry count is 1, 2 or 3.
     */
    private int mShowPosition;

    private InterestTagEntity mFeedInterestEntity;
    private NSubscriber<InterestTagEntity> mSubscriber;

    public FeedInterestModule(Channel channel, List list) {
        mChannel = channel;
        this.list = list;
        request();
    }

    /**
     * Can be called repeatedly. It does nothing once the entity is inserted or a preference rules
     * it out, and requestData skips the network call when the entity is already loaded.
     */
    public void request() {
        if (!DataUtil.isRecommendChannel(mChannel)) {
            return;
        }

        if (!needShow()) {
            return;
        }

        requestData();
    }

    private boolean needShow() {
        if (Preference.instance().getBoolean(PreferenceItem.PREF_BOOT_SELECT_INTEREST_TAG)) {
            return false;
        }
        if (Preference.instance().getBoolean(PreferenceItem.PREF_HAS_SELECTED_FEED_INTEREST)) {
            return false;
        }
        if (isInsert) { // 已经插入过，不再重复展示
            return false;
        }

        // Shows only during the first three app entries. For example, an entry count of 4 returns
        // false.
        return Preference.instance().getInt(PreferenceItem.PREF_ENTER_APP_TIMES) <= 3;
    }

    private void requestData() {
        // The entity is already loaded, so no new request is made and nothing is shown from here.
        if (mFeedInterestEntity != null) {
            return;
        }
        // Cancels any pending request, so only the newest callback can store the entity.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        HashMap map = new HashMap<>();
        int userGenre = Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER);
        // An unset gender (0) is sent as 1.
        if (userGenre == 0) {
            userGenre = 1;
        }
        map.put("gender", userGenre + "");
        map.put("age_id", 0 + "");
        map.put("source", "feed");
        mSubscriber = new NSubscriber<InterestTagEntity>() {
            @Override
            public void onError(Throwable e) {
                // A failure leaves the entity null, so a later request call fetches it again.
                e.printStackTrace();
            }

            @Override
            protected void onSuccess(InterestTagEntity interestTagEntity) {
                super.onSuccess(interestTagEntity);
                mFeedInterestEntity = interestTagEntity;
                show();
            }
        };

        UserRest.instance().getInterestTag(map, mSubscriber);
    }

    /**
     * For example, the third entry gives index 4, which places the entity after the first four
     * items. Any other count keeps the previous value.
     */
    private void checkShowPosition() {
        int times = Preference.instance().getInt(PreferenceItem.PREF_ENTER_APP_TIMES);
        switch (times) {
            case 1:
                mShowPosition = 8;
                break;
            case 2:
                mShowPosition = 6;
                break;
            case 3:
                mShowPosition = 4;
                break;
            default:
                break;
        }
    }


    public void show() {

        if (!DataUtil.isRecommendChannel(mChannel)) {
            return;
        }
        if (!needShow()) {
            return;
        }
        if (mFeedInterestEntity == null) {
            return;
        }
        checkShowPosition();
        // Needs at least mShowPosition items and a non-empty tag list. For example, with index 6 a
        // list of 5 items is left unchanged and isInsert stays false, so a later show can still
        // insert once the list has grown.
        if (list != null
                && list.size() >= mShowPosition
                && mFeedInterestEntity.getData() != null
                && mFeedInterestEntity.getData().size() != 0) {
            list.add(mShowPosition, mFeedInterestEntity);
            isInsert = true;
        }
    }

    public void destroy() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
    }

    /**
     * Sends the show event at most once per instance, using the channel's page. mChannel must be
     * non-null at this point.
     */
    public void reportSow() {
        if (!isReport) {
            ReportUtil.instance().reportAction(ReportUtil.InterestAction.FEED_INTEREST_TAG_SHOW.getName(), Page.getChannelPage(mChannel.getId()), "", "", "");
            isReport = true;
        }
    }
}
