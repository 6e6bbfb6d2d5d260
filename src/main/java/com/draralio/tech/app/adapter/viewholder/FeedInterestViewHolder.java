/*
 * Shows a feed card where the user picks a gender and then interest tags, and sends the choice to
 * the server. onBindViewHolder fills the shared display list mList with the bound entity's tag
 * data, filed under male or female by the stored boot gender or the current toggle. It also wires
 * listeners for tag taps, the two gender buttons and the submit button. A gender switch reuses
 * that gender's cached list or calls requestData, whose callback refills mList and notifies
 * tagAdapter. Submit turns selected positions into ids (getTagIds), joins them (getStringIds) and
 * posts them in saveInterestTag.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.NegativeFeedbackRefreshEvent;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.app.widget.flowlayout.TagAdapter;
import com.draralio.tech.app.widget.flowlayout.TagFlowLayout;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.FeedInterestListEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * feed流内的标签选择（内容兴趣→性别→标签）
 */
public class FeedInterestViewHolder extends ItemViewHolder<InterestTagEntity, FeedInterestViewHolder.InnerViewHolder> {


    /**
     * Current gender toggle, true meaning the male list is shown; bind overwrites it from the
     * stored preference and setGenderLayout overwrites it on each switch.
     */
    private boolean isSelectMale  = true;

    /**
     * Remembers whether submit was enabled, so a rebind restores the button state; true only while
     * at least one tag is selected.
     */
    private boolean isSeceletedEnable = false;
    /**
     * The exact list instance wrapped by tagAdapter, so every refresh clears and refills it in
     * place and then calls notifyDataChanged instead of reassigning it.
     */
    private ArrayList<InterestTagEntity.Data> mList;
    /**
     * Per-gender caches; a size of zero means that gender has not been loaded yet and triggers
     * requestData on switch.
     */
    private ArrayList<InterestTagEntity.Data> mMaleList;
    private ArrayList<InterestTagEntity.Data> mFemaleList;

    /**
     * Gender codes sent as the "gender" parameter; bind also reads 1 and 2 from
     * PREF_BOOT_SELECT_GENDER, where 0 means no gender chosen yet.
     */
    private static final int GENDER_MALE = 1;
    private static final int GENDER_FEMALE = 2;
    /**
     * Gender last submitted, set in saveInterestTag and read by its success callback for the
     * report.
     */
    private int gender;
    /**
     * Selected tag positions; each tag tap replaces it with the flow layout's selected set.
     */
    private Set<Integer> selectedList;
    private ArrayList<String> tagIds;
    private TagAdapter tagAdapter;

    /**
     * Creates the empty collections so bind and the click handlers can call clear and addAll
     * without null checks.
     */
    public FeedInterestViewHolder() {
        if (mList == null) mList = new ArrayList<>();
        if (mMaleList == null) mMaleList = new ArrayList<>();
        if(mFemaleList == null) mFemaleList = new ArrayList<>();
        if (selectedList == null) selectedList= new HashSet<>();
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_feed_interest, parent, false);
        return new InnerViewHolder(view);
    }

    /**
     * Positions selected before a rebind, reapplied to the new adapter; null until the first tag
     * tap.
     */
    private Set<Integer> mSelectedPositions;

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, InterestTagEntity entity) {
        // Kept on the holder so getFeedEntity can return the bound entity.
        holder.entity = entity;
        // Emptied first so tags from an earlier bind or gender do not pile up with the new ones.
        mList.clear();

        // 判断首次启动是否选择过性别
        if(Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER) == 0) {
            // The gender row is shown only when no gender was stored at first launch.
            holder.mLayoutGender.setVisibility(View.VISIBLE);
        }else {
            // With a stored gender the row is hidden and the toggle follows it; any stored value
            // other than 1 or 2 leaves isSelectMale as it was.
            holder.mLayoutGender.setVisibility(View.GONE);
            if (Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER) == 1) {
                isSelectMale = true;
            }else if (Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER) == 2){
                isSelectMale = false;
            }
        }

        // A newly bound entity's data is filed under whichever gender is current, so the other
        // gender's list stays empty until its button is tapped and requestData fills it.
        boolean isCached = entity.getData() == mMaleList || entity.getData() == mFemaleList;
        if (isSelectMale){
            if (!isCached) mMaleList = (ArrayList<InterestTagEntity.Data>) entity.getData();
            mList.addAll(mMaleList);
        }else {
            if (!isCached) mFemaleList = (ArrayList<InterestTagEntity.Data>) entity.getData();
            mList.addAll(mFemaleList);

        }
        // A new adapter over mList is built on every bind; getView yields no view for a null entry
        // or one with empty tag text.
        tagAdapter = new TagAdapter<InterestTagEntity.Data>(mList){
            @Override
            public View getView(FlowLayout parent, int position, InterestTagEntity.Data o) {
                if (o == null || TextUtils.isEmpty(o.getTag()))return null;
                TextView view = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tag, parent, false);
                view.setText(o.getTag());
                return view;
            }
        };
        holder.mFlowTag.setAdapter(tagAdapter);
        holder.mFlowTag.setCenterHorizontal(true);
        // Restores the positions selected before the rebind onto the fresh adapter.
        tagAdapter.setSelectedList(mSelectedPositions);
        tagAdapter.notifyDataChanged();

        // 设置gender
        setGenderLayout(holder, isSelectMale);
        holder.mTvSelected.setEnabled(isSeceletedEnable);

        // Both fields take the flow layout's set, so they refer to the same set; submit is enabled
        // exactly when that set is non-empty.
        holder.mFlowTag.setOnTagClickListener((view, position1, parent) -> {
            selectedList = holder.mFlowTag.getSelectedList();
            mSelectedPositions = selectedList;
            if (selectedList.isEmpty()){
                holder.mTvSelected.setEnabled(false);
                isSeceletedEnable = false;
            }else {
                holder.mTvSelected.setEnabled(true);
                isSeceletedEnable = true;
            }
            return false;
        });

        // 选择男性
        holder.mLayoutMale.setOnClickListener(v -> {
            // Tapping the gender that is already active does nothing.
            if (isSelectMale)return;
            setGenderLayout(holder, !isSelectMale);
            // 数据为空的话从网络获取
            if (mMaleList.size() == 0){
                requestData(GENDER_MALE);
            }else {
                mList.clear();
                mList.addAll(mMaleList);
                tagAdapter.notifyDataChanged();
            }
            // Positions chosen in the other gender's list no longer match, so the selection set is
            // emptied, which also empties mSelectedPositions after a tag tap, and submit is
            // disabled.
            selectedList.clear();
            holder.mTvSelected.setEnabled(false);

        });

        // 选择女性
        holder.mLayoutFemale.setOnClickListener(v -> {
            // Mirror of the male handler, for the female list.
            if (!isSelectMale)return;
            setGenderLayout(holder, !isSelectMale);
            // 数据为空的话从网络获取数据
            if (mFemaleList.size() == 0){
                requestData(GENDER_FEMALE);
            }else {
                mList.clear();
                mList.addAll(mFemaleList);
                tagAdapter.notifyDataChanged();
            }
            selectedList.clear();
            holder.mTvSelected.setEnabled(false);

        });

        // 点击提交
        holder.mTvSelected.setOnClickListener(v -> {
            // 上报点击事件
            ReportUtil.instance().reportAction(ReportUtil.InterestAction.FEED_INTEREST_COMMIT_CLICK.getName(),
                    Page.getChannelPage("100"),"","","");
            // getTagIds must fill tagIds before saveInterestTag reads them through getStringIds.
            getTagIds(holder.mFlowTag);
            saveInterestTag();
        });
    }

    /**
     * 获取标签id拼接起来的字符串，以逗号分隔
     */
    private String getStringIds(){
        // Joins tagIds with commas and no trailing comma, e.g. ["3","7","12"] gives "3,7,12"; an
        // empty list gives an empty string.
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
     * 从选中的标签集合中获取每个标签的id
     * @param flowLayout 标签集合
     */
    private void getTagIds(TagFlowLayout flowLayout) {
        // Created on first use and reused across submits; cleared so each submit holds only the
        // current selection.
        if (tagIds == null) tagIds = new ArrayList<>();
        tagIds.clear();
        // Selected positions index into mList, which holds the currently displayed gender's tags.
        for (Integer lastSelectedPosition : flowLayout.getSelectedList()) {
            // 防止数组越界
            if (lastSelectedPosition < mList.size()) {
                tagIds.add(mList.get(lastSelectedPosition).getTag_id());
            }
        }
    }

    /**
     * The parameter shadows the field; storing it makes later taps and submit see the new gender.
     * Selected text is opaque white, unselected is gray.
     */
    private void setGenderLayout(InnerViewHolder holder, boolean isSelectMale) {
        this.isSelectMale = isSelectMale;
        if (isSelectMale){
            holder.mLayoutMale.setBackgroundResource(R.drawable.shape_feed_gender_male_selected);
            holder.mTvMale.setTextColor(0xffffffff);
            holder.mLayoutFemale.setBackgroundResource(R.drawable.shape_feed_gender_normal);
            holder.mTvFemale.setTextColor(0xff666666);
        }else {
            holder.mLayoutMale.setBackgroundResource(R.drawable.shape_feed_gender_normal);
            holder.mTvMale.setTextColor(0xff666666);
            holder.mLayoutFemale.setBackgroundResource(R.drawable.shape_feed_gender_female_selected);
            holder.mTvFemale.setTextColor(0xffffffff);
        }

    }
    /**
     * Loads one gender's tags with fixed age_id 0 and source feed; the captured gender argument,
     * not isSelectMale, decides which cache the result fills.
     */
    private void requestData(int gender){
        Map<String,String> params = new HashMap<>();
        params.put("gender", ""+gender);
        params.put("age_id","0");
        params.put("source","feed");
        NSubscriber<InterestTagEntity> subscriber = new NSubscriber<InterestTagEntity>() {
            @Override
            public void onError(Throwable e) {
                // On error only the trace is printed, so the cache stays empty and the next tap on
                // that gender requests again.
                e.printStackTrace();
            }
            @Override
            protected void onSuccess(InterestTagEntity entity) {
                super.onSuccess(entity);
                if (gender == GENDER_MALE){
                    // Replaces the cache and, since mList is the adapter's list, refreshes the
                    // tags on screen in place.
                    mMaleList = (ArrayList<InterestTagEntity.Data>) entity.getData();
                    mList.clear();
                    mList.addAll(mMaleList);
                    tagAdapter.notifyDataChanged();
                }else {
                    mFemaleList = (ArrayList<InterestTagEntity.Data>) entity.getData();
                    mList.clear();
                    mList.addAll(mFemaleList);
                    tagAdapter.notifyDataChanged();
                }
            }
        };
        UserRest.instance().getInterestTag(params,subscriber);
    }

    /**
     * 提交选择的性别和标签
     */
    private void saveInterestTag(){
        Map<String,String> params = new HashMap<>();
        // A stored boot gender wins; only when none was stored (0) does the on-card toggle decide,
        // e.g. toggle on female gives 2.
        gender = Preference.instance().getInt(PreferenceItem.PREF_BOOT_SELECT_GENDER);
        if(gender == 0){
            // 如果是在信息流进行的选择性别操作，则选择的值 isSelectMale 为性别值 1 和 2 其中的一个
            gender = isSelectMale ? GENDER_MALE : GENDER_FEMALE;
        }

        params.put("gender",""+gender );
        params.put("age_id","0");
        // Depends on tagIds already filled by getTagIds in the submit handler.
        params.put("tag_ids",getStringIds());
        params.put("source","feed");

        UserRest.instance().saveInterestTag(params, new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            protected void onSuccess(BaseEntity o) {
                super.onSuccess(o);
                // 保存 信息流选择过tag的标志位
                Preference.instance().putBoolean(PreferenceItem.PREF_HAS_SELECTED_FEED_INTEREST,true);

                // 通知刷新信息流数据接口
                EventBus.getDefault().post(new NegativeFeedbackRefreshEvent());

                // 上报提交的性别和标签数据
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.FEED_INTEREST_GENDER_SELECT.getName(),
                        Page.getChannelPage("100"),gender+"","","");
                // getStringIds runs again here, reading tagIds as they are when the response
                // arrives.
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.FEED_INTEREST_TAGS_SELECT.getName(),
                        Page.getChannelPage("100"),getStringIds(),"","");

            }

            @Override
            protected void onFail(BaseEntity o) {
                // A failed save only writes a log line; no flag, event or report is produced.
                Log.e("======","======");
            }
        });
    }

    /**
     * Sends is_del "0" when the tag is marked selected and "1" otherwise; on error or fail it
     * inverts the tag's selected flag back and redraws the adapter.
     */
    private void select(Context context, RecyclerView.Adapter adapter, FeedInterestListEntity.Tag tag) {
        Map<String, String> params = new HashMap<>();
        params.put("tag_id", tag.getTag_id());
        params.put("is_del", tag.isSelected() ? "0" : "1");
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {

            @Override
            public void onError(Throwable e) {
                tag.setSelected(!tag.isSelected());
                adapter.notifyDataSetChanged();
                ToastUtil.show(context, context.getString(R.string.submit_fail));
            }

            @Override
            protected void onFail(BaseEntity entity) {
                super.onFail(entity);
                tag.setSelected(!tag.isSelected());
                adapter.notifyDataSetChanged();
            }
        };
        // Message text handed to the subscriber for a failed submit.
        subscriber.setErrorText(context.getString(R.string.submit_fail));
        UserRest.instance().saveFeedInterestTag(params, subscriber);
        // Reports the same tag id and 0/1 value that was sent to the server.
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FEED_INTEREST_CLICK, mPage, tag.getTag_id(), tag.isSelected() ? "0" : "1", "");

    }

    /**
     * Holds the views of item_feed_interest, looked up once when the view is created.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLayoutFemale;
        private LinearLayout mLayoutMale;
        private TextView mTvFemale;
        private TextView mTvMale;
        private TagFlowLayout mFlowTag;
        private TextView mTvSelected;
        private LinearLayout mLayoutGender;
        /**
         * Entity from the latest bind, returned by getFeedEntity.
         */
        private InterestTagEntity entity;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mLayoutFemale = itemView.findViewById(R.id.ll_gender_female);
            mLayoutMale = itemView.findViewById(R.id.ll_gender_male);
            mTvFemale = itemView.findViewById(R.id.tv_gender_female);
            mTvMale = itemView.findViewById(R.id.tv_gender_male);
            mFlowTag = itemView.findViewById(R.id.fl_tag);
            mTvSelected = itemView.findViewById(R.id.tv_selected);
            mLayoutGender = itemView.findViewById(R.id.ll_gender);

        }

        public InterestTagEntity getFeedEntity() {
            return entity;
        }
    }


}
