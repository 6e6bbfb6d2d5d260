/*
 * Shows the first three creators of a search result in a section that starts hidden, with a link
 * that opens a page holding the full list. `search()` hides the section, empties the list and asks
 * the paged data model for the first page. Results come in through `receive()`. That method hides
 * the section on a null event or a network error, clears it on an empty first page, and otherwise
 * fills it. The adapter is given one list once, and every later change edits that list and then
 * calls `notifyDataSetChanged`. The follow callback from each row toggles the follow state over
 * the network and posts a `FollowEvent`.
 */
package com.draralio.tech.app.widget.module;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.LoginActivity;
import com.draralio.tech.app.activity.SearchResultMoreCpActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.CpViewHolder;
import com.draralio.tech.app.data.SearchCpPagedDataModel;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.eventbus.SearchAuthorEvent;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchCpModel implements CpViewHolder.OnClickListener {

    private List mCpList;
    private Context mContext;
    private RecyclerView mCpRecyclerView;
    private MultiAdapter mAdapter;
    private CpViewHolder mCpViewHolder;
    private View rootView;

    private LinearLayout mCpLayout;
    private LinearLayout mCpMoreLayout;
    private String content;

    /**
     * The order of these calls matters. `initListeners` uses `mCpViewHolder` and `mCpMoreLayout`,
     * which only exist after `initVideoRecycler`, and `search()` needs `mCpDataModel` from
     * `initDataModel`.
     */
    public SearchCpModel(View rootView) {
        this.rootView = rootView;
        mContext = rootView.getContext();
        initVideoRecycler();
        initListeners();
        initDataModel();
    }

    private SearchCpPagedDataModel mCpDataModel;

    private void initDataModel() {
        mCpDataModel = new SearchCpPagedDataModel(20);
    }

    private void initVideoRecycler() {

        mCpLayout = rootView.findViewById(R.id.ll_cp);
        // The section stays hidden until `receive` delivers a non-empty first page.
        mCpLayout.setVisibility(View.GONE);
        mCpMoreLayout = rootView.findViewById(R.id.ll_cp_more);
        mCpRecyclerView = rootView.findViewById(R.id.cp_recycler);
        mCpRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCpList = new ArrayList();

        mAdapter = new MultiAdapter();

        mCpViewHolder = new CpViewHolder();

        mAdapter.register(mCpViewHolder);

        // Later updates never pass a new list to `set()`. They clear or refill `mCpList` in place
        // and then notify the adapter.
        mAdapter.set(mCpList);


        mCpRecyclerView.setAdapter(mAdapter);
    }

    private void initListeners() {
        mCpViewHolder.setFollowListener(this);

        // Passes the query last stored by `search()`, which is still null if the link is tapped
        // before any search.
        mCpMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //到更多页面
                SearchResultMoreCpActivity.start(mContext, content);
            }
        });
    }

    /**
     * Hides the section and empties the list before querying, so rows from the previous query are
     * not shown while the new first page loads.
     */
    public void search(String content) {
        this.content = content;
        mCpLayout.setVisibility(View.GONE);
        mCpList.clear();
        mAdapter.notifyDataSetChanged();
        mCpDataModel.setQuery(content);
        mCpViewHolder.setHighLight(content);
        mCpDataModel.queryFirstPage();

    }

    /**
     * When `refreshType` is not 3, the section is made visible and refreshed, but the list is left
     * as it was.
     */
    private void showData(SearchAuthorEvent event) {
        mCpLayout.setVisibility(View.VISIBLE);
        mCpRecyclerView.setVisibility(View.VISIBLE);

        // 3: first page of a search
        if (3 == event.refreshType) {
            mCpRecyclerView.scrollToPosition(0);
            mCpList.clear();
            // Only three creators are shown. With five results, `subList(0, 3)` adds items 0 to 2
            // and the more link appears. With exactly three results, all are added and the link is
            // hidden.
            if (event.data.getContents().size() > 3) {
                mCpList.addAll(event.data.getContents().subList(0, 3));
                mCpMoreLayout.setVisibility(View.VISIBLE);

            } else {
                mCpList.addAll(event.data.getContents());
                mCpMoreLayout.setVisibility(View.GONE);

            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The checks run in order: a null event, then a network error, then empty content, and only
     * then is data shown.
     */
    public void receive(SearchAuthorEvent event) {
        if (null == event) {
            mCpLayout.setVisibility(View.GONE);
            return;
        }
        // 1: network error
        if (1 == event.errorType) {
            mCpLayout.setVisibility(View.GONE);

            return;
        }
        // A null or empty page goes to `showNoData`, which acts only on first-page results.
        if (null == event.data || null == event.data.getContents() || event.data.getContents().isEmpty()) {
            showNoData(event);
            return;
        }
        showData(event);
    }

    public boolean hasCpData() {
        return null != mCpList && 0 != mCpList.size();
    }

    /**
     * Empty results of other refresh types leave the creators already shown untouched.
     */
    private void showNoData(SearchAuthorEvent tvEvent) {
        if (3 == tvEvent.refreshType) {
            mCpList.clear();
            mAdapter.notifyDataSetChanged();
            mCpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called by a row's follow button with that row's creator.
     */
    @Override
    public void follow(final CpListEntity.Cp cp) {
        // A creator without an id is ignored and no request is made.
        if (cp.getCp_id() == null || TextUtils.isEmpty(cp.getCp_id())) {
            return;
        }
        // A logged-out user gets a login report and the login screen, and no follow request is
        // sent.
        if (!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                    Page.SEARCH_PAGE.getName(),
                    ReportUtil.LoginBtnPram.CONCERN_CP.getName(),  "",  "");
            LoginActivity.start(mContext);
            return;
        }

        // Sends "1" when the creator is already followed and "0" otherwise, so the request carries
        // the current state and the server toggles from it.
        CpRest.instance().followCp(cp.getCp_id(), cp.isFollowed() ? "1" : "0",
                Page.SEARCH_PAGE.getName(), new NSubscriber<BaseEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown, and the creator's local follow state
                        // stays unchanged.
                        ToastUtil.show(mContext, mContext.getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(BaseEntity entityResponse) {
                        // On success the local flag is flipped. The success toast appears only
                        // when following, not when unfollowing.
                        if (cp.isFollowed()) {
                            cp.setIs_followed("0");
                        } else {
                            ToastUtil.show(mContext, mContext.getString(R.string.follow_success));
                            cp.setIs_followed("1");
                        }
                        mAdapter.notifyDataSetChanged();
                        // Broadcasts the new state so other subscribers can update their copy of
                        // this creator.
                        FollowEvent followEvent = new FollowEvent();
                        followEvent.cp = cp;
                        followEvent.isFollow = cp.isFollowed();
                        EventBus.getDefault().post(followEvent);
                    }
                });
    }

    public void onDestroy() {
    }
}
