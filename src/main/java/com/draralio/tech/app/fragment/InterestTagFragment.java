/*
 * Loads interest tags for the gender and age it was given, shows them in a three-column grid the
 * user can toggle, and saves the chosen tag ids. requestInterestTag runs in onActivityCreated
 * after initData and initViews, because it needs the arguments, the loading view and the adapter.
 * An error, a failure or an empty response ends the flow through doFinish(true), which calls
 * onTagCancel on the host or finishes the activity; skip does the same. Next calls
 * postInterestTag, which stores, reports and posts the ids, and every outcome of that post ends
 * with onTagFinish or with finishing the activity. With a from value of 2, earlier saved tags are
 * preselected and a back icon replaces skip.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.InterestTagViewHolder;
import com.draralio.tech.app.utils.listener.InterestCallback;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.SpaceItemDecoration;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class InterestTagFragment extends BaseFragment implements View.OnClickListener {

    private String mGender;
    private String mAge;
    private int mFrom;
    private View mRootView;
    private RecyclerView mTagGridView;
    private MultiAdapter multiAdapter;
    /**
     * Tag list from the last non-empty response, and null until then. The adapter displays it, the
     * click handler flips selection flags on its items in place, and postInterestTag reads those
     * flags.
     */
    private List<InterestTagEntity.Data> mDataList;
    private TextView mJumpTv;
    private ImageView mBackIv;
    private Button mNextBtn;
    private LoadingView mLoadingView;
    private InterestCallback mInterestCallback;

    /**
     * Packs gender, age and from into the arguments bundle, which initData unpacks; gender and age
     * travel as strings and are sent to the server unchanged.
     */
    public static InterestTagFragment newInstance(String gender, String age, int from) {
        InterestTagFragment interestTagFragment = new InterestTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_gender", gender);
        bundle.putString("extra_age", age);
        bundle.putInt("extra_from", from);
        interestTagFragment.setArguments(bundle);
        return interestTagFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InterestCallback) {
            mInterestCallback = (InterestCallback) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageAction(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportPageAction(false);
    }

    private void reportPageAction(boolean onResume) {
        if (mPage != null) {
            ReportUtil.instance().reportAction("tag_page_show",
                    mPage.getName(), onResume ? "0" : "1", "", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_interest_tag, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        initListeners();
        requestInterestTag();
    }

    /**
     * Sets mPage before onResume so the first show report names this page; without arguments,
     * gender and age stay null and from stays 0.
     */
    private void initData() {
        mPage = Page.SELECT_INTEREST_TAGS_PAGE;
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGender = bundle.getString("extra_gender");
            mAge = bundle.getString("extra_age");
            mFrom = bundle.getInt("extra_from");
        }
    }

    /**
     * Returns early without a context. Otherwise it shows the loading view and builds gender,
     * age_id and source "init" into a map, which goes through CommonParam.getSignParam before the
     * request. Every callback dismisses the loading view first.
     */
    public void requestInterestTag() {
        if (mContext == null) return;
        mLoadingView.show(LoadingView.Type.LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("gender", mGender);
        params.put("age_id", mAge);
        params.put("source", "init");
        CommonParam.getSignParam(params);
        UserRest.instance().getInterestTag(params, addNSubscriber(new NSubscriber<InterestTagEntity>(mContext) {

            @Override
            public void onError(Throwable e) {
                mLoadingView.dismiss();
                //异常情况下直接finish
                doFinish(true);
            }

            @Override
            protected void onSuccess(InterestTagEntity t) {
                super.onSuccess(t);
                mLoadingView.dismiss();
                // Only a response with at least one tag is shown, and saved selections are applied
                // before the adapter receives the list, so the restored flags appear on the first
                // bind.
                if (t != null && t.getData() != null && t.getData().size() > 0) {
                    mDataList = t.getData();
                    setSelectedItem();
                    multiAdapter.set(mDataList);
                    multiAdapter.notifyDataSetChanged();
                } else { //返回空值，也直接finish
                    doFinish(true);
                }
            }

            @Override
            protected void onFail(InterestTagEntity t) {
                mLoadingView.dismiss();
                doFinish(true);
            }
        }));
    }

    /**
     * Runs only when from is 2 and a non-empty saved list exists. It enables Next, then marks
     * every tag whose id equals one of the comma-separated saved ids. For example, saved "4,9"
     * selects the items with ids "4" and "9", and saved ids missing from the response match
     * nothing.
     */
    private void setSelectedItem() {
        if (mFrom != 2) return;
        String tagIds = Preference.instance().getString(PreferenceItem.PREF_SELECTED_TAG);
        if (TextUtils.isEmpty(tagIds)) return;
        mNextBtn.setEnabled(true);
        String[] ids = tagIds.split(",");
        int size = mDataList.size();
        int idsSize = ids.length;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < idsSize; j++) {
                if (mDataList.get(i).getTag_id().equals(ids[j])) {
                    mDataList.get(i).setSelected(true);
                }
            }
        }
    }

    private void initViews() {
        RelativeLayout layoutTags = mRootView.findViewById(R.id.layout_tags);
        mTagGridView = mRootView.findViewById(R.id.gv_tag);
        mJumpTv = mRootView.findViewById(R.id.tv_jump);
        mBackIv = mRootView.findViewById(R.id.iv_back);
        mNextBtn = mRootView.findViewById(R.id.btn_next);
        if (mFrom == 2) {
            mJumpTv.setVisibility(View.GONE);
            mBackIv.setVisibility(View.VISIBLE);
        } else {
            mJumpTv.setVisibility(View.VISIBLE);
            mBackIv.setVisibility(View.GONE);
        }
        mLoadingView = mRootView.findViewById(R.id.loading_view);
        mNextBtn.setEnabled(false);
        // Three tags per row, with a 6dp space decoration between items.
        GridLayoutManager mGridlayoutManager = new GridLayoutManager(mContext, 3);
        multiAdapter = new MultiAdapter();
        InterestTagViewHolder interestTagViewHolder = new InterestTagViewHolder(mTagGridView);
        multiAdapter.register(interestTagViewHolder);
        mTagGridView.setLayoutManager(mGridlayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(FSScreen.dip2px(6));
        mTagGridView.addItemDecoration(spaceItemDecoration);
        mTagGridView.setAdapter(multiAdapter);
        // Sets the tag area height to the screen width minus its horizontal margins, plus 50dp.
        // For example, a 1080px screen with 60px margins on each side and 50dp equal to 150px
        // gives 1080 - 120 + 150 = 1110px.
        RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) layoutTags.getLayoutParams();
        tagLayoutParams.height = FSScreen.getScreenWidth(mContext) - tagLayoutParams.leftMargin
                - tagLayoutParams.rightMargin + FSScreen.dip2px(50);
    }

    private void initListeners() {
        mJumpTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mTagGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports scrolling only the first time the grid comes to rest; the scrolled flag
                // blocks later reports for this fragment instance.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !scrolled) {
                    scrolled = true;
                    ReportUtil.instance().reportAction(ReportUtil.InterestAction.TAG_DID_SCROLL.getName(),
                            Page.SELECT_INTEREST_TAGS_PAGE.getName(), "", "", "");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Reads the check icon's visibility on the clicked holder as the current state, flips both
        // the icon and the item's flag at that position, and reports the position with the new
        // state. Clicks are ignored while the list is null or empty.
        multiAdapter.setOnItemClickListener((view, holder, position) -> {
            if (holder != null && holder instanceof InterestTagViewHolder.InnerViewHolder) {
                if (mDataList == null || mDataList.size() <= 0) return;
                InterestTagViewHolder.InnerViewHolder innerViewHolder = (InterestTagViewHolder.InnerViewHolder) holder;
                if (innerViewHolder.mSelectedIv.getVisibility() == View.VISIBLE) {
                    innerViewHolder.mSelectedIv.setVisibility(View.GONE);
                    mDataList.get(position).setSelected(false);
                } else {
                    mDataList.get(position).setSelected(true);
                    innerViewHolder.mSelectedIv.setVisibility(View.VISIBLE);
                }
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.TAG_ITEM_CLICK.getName(),
                        Page.SELECT_INTEREST_TAGS_PAGE.getName(), position + "", mDataList.get(position).isSelected() + "", "");
                // Next is recomputed from scratch on every toggle, so it stays enabled only while
                // at least one tag is selected.
                mNextBtn.setEnabled(false);
                for (InterestTagEntity.Data data : mDataList) {
                    if (data.isSelected()) {
                        mNextBtn.setEnabled(true);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Set once the first scroll settles, so the scroll event is reported at most once per fragment
     * instance.
     */
    private boolean scrolled = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                doFinish(false);
                break;
            case R.id.tv_jump: // 跳过之后，不做数据保存、更新操作；
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.SKIP_CLICK.getName(),
                        Page.SELECT_INTEREST_TAGS_PAGE.getName(), "", "", "");
                doFinish(true);
                break;
            case R.id.iv_back:
                ReportUtil.instance().reportAction(ReportUtil.InterestAction.TAG_BACK_CLICK.getName(),
                        mPage.getName(), "", "", "");
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onBack();
                }
                break;
        }
    }

    /**
     * true leaves without saving, through onTagCancel or by finishing the activity; false saves
     * the selection through postInterestTag.
     */
    private void doFinish(boolean isCanceled) {
        if (isCanceled) {
            if (mInterestCallback == null) {
                getActivity().finish();
            } else {
                mInterestCallback.onTagCancel();
            }
        } else {
            postInterestTag();
        }
    }

    /**
     * Builds the comma-joined ids of the selected tags in list order twice: by hand for the
     * preference, and with StringUtils.join for the report and the request. Both give the same
     * text, for example "3,7", and an empty string when nothing is selected.
     */
    private void postInterestTag() {
        List<String> tagIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String prefix = "";
        for (InterestTagEntity.Data data : mDataList) {
            if (data.isSelected()) {
                tagIds.add(data.getTag_id());
                builder.append(prefix);
                prefix = ",";
                builder.append(data.getTag_id());
            }
        }
        Preference.instance().putString(PreferenceItem.PREF_SELECTED_TAG, builder.toString());
        String tagIdString = StringUtils.join(tagIds, ",");
        ReportUtil.instance().reportAction(ReportUtil.InterestAction.TAG_CONFIRM_CLICK.getName(),
                Page.SELECT_INTEREST_TAGS_PAGE.getName(), tagIdString, "", "");
        Map<String, String> params = new HashMap<>();
        // Null or empty gender and age are sent as empty strings rather than being omitted from
        // the map.
        params.put("gender", TextUtils.isEmpty(mGender) ? "" : mGender);
        params.put("age_id", TextUtils.isEmpty(mAge) ? "" : mAge);
        params.put("tag_ids", tagIdString);
        params.put("source", "init");
        CommonParam.getSignParam(params);
        UserRest.instance().saveInterestTag(params, addNSubscriber(new NSubscriber<InterestTagEntity>(mContext) {

            @Override
            public void onError(Throwable e) {
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onTagFinish();
                }
            }

            @Override
            protected void onSuccess(InterestTagEntity t) {
                // Only a successful save marks the tag step as done in preferences. Error and fail
                // leave that flag unchanged but exit the screen the same way.
                Preference.instance().putBoolean(PreferenceItem.PREF_BOOT_SELECT_INTEREST_TAG, true);
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onTagFinish();
                }
            }

            @Override
            protected void onFail(InterestTagEntity t) {
                if (mInterestCallback == null) {
                    getActivity().finish();
                } else {
                    mInterestCallback.onTagFinish();
                }
            }
        }));

    }
}
