/*
 * Shows a card of interest tags in a flow layout capped at three lines, lets the user select
 * several, and on save submits the selected tag ids. On success it posts
 * NegativeFeedbackRefreshEvent on EventBus and reports the ids. The tag list is requested once in
 * the constructor unless the PREF_SHOW_NEGATIVE_FEEDBACK preference is true, in which case mList
 * stays null. The selection set and the save button's enabled flag live on this object, not on the
 * holder, so every bind restores them. Report events use the channel page built from setChannelId.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.NegativeFeedbackRefreshEvent;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.app.widget.flowlayout.TagAdapter;
import com.draralio.tech.app.widget.flowlayout.TagFlowLayout;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.FeedInterestEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NegativeFeedbackViewHolder extends ItemViewHolder<FeedInterestEntity, NegativeFeedbackViewHolder.InnerViewHolder> {
    /**
     * Mirrors the save button's enabled state from the last tag tap so a rebind restores it.
     */
    private boolean isSeceletedEnable = false;
    /**
     * Positions into mList, replaced on each tag tap and reapplied to the adapter on every bind.
     */
    private Set<Integer> mSelectedPositions = new HashSet<>();
    private NSubscriber<InterestTagEntity> mSubscriber;
    /**
     * Reused buffer that getTagIds clears and refills just before each save.
     */
    private ArrayList<String> tagIds;
    /**
     * Filled asynchronously by the constructor's request; a row bound earlier shows whatever it
     * holds at bind time.
     */
    private ArrayList<InterestTagEntity.Data> mList;
    /**
     * Used only to build the report page for both report events.
     */
    private String channelId;


    public NegativeFeedbackViewHolder() {
        // If the preference is true the constructor returns at once: no request is made and mList
        // stays null.
        boolean isShow = Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_NEGATIVE_FEEDBACK);

        if (isShow) {
            return;
        }
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }

        // The list is created before the request so onSuccess can append into it.
        mList = new ArrayList<>();
        Map<String, String> queryMap = new HashMap<>();
        // Loading always sends gender "0", whereas saving sends the gender stored in preferences.
        queryMap.put("gender", "0");
        queryMap.put("age_id", "0");
        queryMap.put("source", "feedback");
        mSubscriber = new NSubscriber<InterestTagEntity>() {
            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            protected void onSuccess(InterestTagEntity data) {
                super.onSuccess(data);
                // A null or empty response leaves the list unchanged, and no rebind is triggered
                // from here.
                if (data != null) {
                    if (data.getData() != null && data.getData().size() > 0) {
                        mList.addAll(data.getData());

                    }
                }
            }
        };

        UserRest.instance().getInterestTag(queryMap, mSubscriber);

    }


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.layout_feed_negative_feedback, container, false);
        InnerViewHolder holder = new InnerViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position, FeedInterestEntity model) {
        // A new adapter is built over mList on every bind.
        TagAdapter<InterestTagEntity.Data> adapter = new TagAdapter<InterestTagEntity.Data>(mList) {
            @Override
            public View getView(FlowLayout parent, int position, InterestTagEntity.Data data) {
                TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
                view.setText(data.getTag());
                return view;
            }
        };


        holder.mFlowTag.setAdapter(adapter);
        holder.mFlowTag.setMaxLine(3);
        holder.mFlowTag.setCenterHorizontal(true);
        // Restores the selection recorded by earlier taps; the positions index into mList.
        adapter.setSelectedList(mSelectedPositions);
        adapter.notifyDataChanged();
        holder.mTvSelected.setEnabled(isSeceletedEnable);
        holder.mFlowTag.setOnTagClickListener((view, pos, parent) -> {
            //有选中标签时 save 按钮可用
            mSelectedPositions = holder.mFlowTag.getSelectedList();
            if (mSelectedPositions.isEmpty()) {
                holder.mTvSelected.setEnabled(false);
                isSeceletedEnable = false;
            } else {
                holder.mTvSelected.setEnabled(true);
                isSeceletedEnable = true;
            }
            return false;
        });

        holder.mTvSelected.setOnClickListener(v -> {
            //点击保存按钮后发送报告
            ReportUtil.instance().reportAction(ReportUtil.InterestAction.NEGATIVE_FEEDBACK_INTEREST_COMMIT_CLICK.getName(), Page.getChannelPage(channelId), "", "", "");
            // Must run before saveInterestTag, because getStringIds reads tagIds, which stays null
            // until this call creates it.
            getTagIds(holder.mFlowTag);
            saveInterestTag();
        });

    }

    /**
     * Joins ids with commas and no trailing separator, so ["3","7","9"] becomes "3,7,9" and an
     * empty list becomes "".
     */
    private String getStringIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < tagIds.size(); i++) {
            stringBuilder.append(tagIds.get(i));
            if (i != tagIds.size() - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 保存用户选择的 标签
     */
    private void saveInterestTag() {

        Map<String, String> queryMap = new HashMap<>();
        // The gender int from preferences is turned into a string by concatenation with "".
        queryMap.put("gender", "" + Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER));
        queryMap.put("age_id", "0");
        queryMap.put("tag_ids", getStringIds());
        queryMap.put("source", "feedback");
        UserRest.instance().saveInterestTag(queryMap, new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                // On success the refresh event is posted first, then the action is reported with
                // getStringIds read at response time.
                super.onSuccess(data);

                //发送刷新事件
                EventBus.getDefault().post(new NegativeFeedbackRefreshEvent());

                ReportUtil.instance().reportAction(ReportUtil.InterestAction.NEGATIVE_FEEDBACK_INTEREST_TAGS_SELECT.getName(), Page.getChannelPage(channelId), getStringIds(), "", "");
            }

            // A fail response is ignored: no event is posted and nothing is reported.
            @Override
            protected void onFail(BaseEntity data) {
            }
        });
    }

    /**
     * @param flowLayout 获取选中的 tagIds
     */
    private void getTagIds(TagFlowLayout flowLayout) {
        if (tagIds == null) {
            tagIds = new ArrayList<>();
        }
        tagIds.clear();
        Set<Integer> selectedList = flowLayout.getSelectedList();
        for (int pos : selectedList) {
            // Positions past the list's end are skipped, so a selection of {0, 5} over three tags
            // yields only the first tag's id.
            if (pos < mList.size()) {
                tagIds.add(mList.get(pos).getTag_id());
            }
        }
    }

    /**
     * Returns the same list object held here, as a raw List, or null when the constructor skipped
     * loading.
     */
    public List getList() {
        return mList;
    }


    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private TagFlowLayout mFlowTag;
        private TextView mTvSelected;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mTvSelected = itemView.findViewById(R.id.tv_selected);
            mFlowTag = itemView.findViewById(R.id.fl_tag);
        }
    }

    /**
     * Must be set before a save for both report events to carry the right channel page.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
