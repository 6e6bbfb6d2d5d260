/*
 * Shows one Cp entity passed in the start intent as a header plus a paged list of its videos, with
 * follow and share actions. onCreate runs initData, initViews, initListeners and doRequest in that
 * order: the Cp and the paged data model must exist before listeners use them, and the views and
 * adapter must exist before doRequest fires the detail request and the first page query. The
 * detail response fills the header and follow state, while video pages arrive separately as
 * CpVideoListEvent through EventBus and are added to mList, the list the adapter draws. A follow
 * toggle posts a FollowEvent carrying the static start position that start() stored.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MediaDetailViewHolder;
import com.draralio.tech.app.blackvideoplayer.CpDetailBlackStyleActivity;
import com.draralio.tech.app.data.CpVideoListPagedDataModel;
import com.draralio.tech.app.entity.cp.CpDetailEntity;
import com.draralio.tech.app.eventbus.CpVideoListEvent;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.fragment.PlayerMoreFragment;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.listener.ShareListener;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpDetailActivity extends BaseActivity implements MultiAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key for the serializable Cp; initData reads it back with the same key.
     */
    public static final String DATA = "cp";

    /**
     * Delegates with -1, the same value mStartPosition holds by default.
     */
    public static void start(Context context, CpListEntity.Cp cp) {
        start(context, cp, -1);
    }

    /**
     * A null cp starts nothing and leaves mStartPosition unchanged. The position goes into a
     * static field rather than the intent, so every instance shares it and sendFollowEvent reports
     * whatever the most recent call stored.
     */
    public static void start(Context context, CpListEntity.Cp cp, int startPosition) {
        if (cp == null) return;
        Intent intent = new Intent(context, CpDetailActivity.class);
        intent.putExtra(DATA, cp);
        context.startActivity(intent);
        mStartPosition = startPosition;
    }

    private LoadMoreAdapter mLoadMoreAdapter;
    private LoadMoreView mLoadMoreView;
    /**
     * Raw list handed to MultiAdapter through adapter.set; showData changes it in place and then
     * notifies the wrapping load-more adapter.
     */
    private List mList;

    private ImageView mIvHeader;
    private TextView mTvName;
    private TextView mTvDesc;
    private TextView mTvInfo;
    private ImageView mIvFollow;

    private CpListEntity.Cp mCpInfo;
    /**
     * Filled from the detail response; initData first sets an empty Cp so follow and share code
     * can read it before that response arrives.
     */
    private CpListEntity.Cp mCpDetail;
    private PlayerMoreFragment mShareFragment;
    private CpVideoListPagedDataModel mDataModel;
    private static int mStartPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_detail);
        initData();
        initViews();
        initListeners();
        doRequest();
    }

    private void initData() {
        // mPage is inherited and its name is used in every report, follow and share call made
        // here.
        mPage = Page.CPDETAIL_PAGE;
        if(getIntent() != null) {
            mCpInfo = (CpListEntity.Cp)getIntent().getSerializableExtra(DATA);
        }
        // A missing intent extra or cp id shows a toast and finishes the screen.
        if(mCpInfo == null || mCpInfo.getCp_id() == null) {
            ToastUtil.show(this, getString(R.string.cpid_is_null));
            finish();
            return;
        }
        mCpDetail = new CpListEntity.Cp();
        // The model is built with the cp id and 20; its first page is queried in doRequest and
        // later pages in the load-more callbacks.
        mDataModel = new CpVideoListPagedDataModel(mCpInfo.getCp_id(), 20);
        ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.CP_DETAIL, mPage.getName(), "", "", "");
    }

    private void initViews() {
        initHeader();
        initRecyclerView();
    }

    private void initHeader() {
        mIvHeader = findViewById(R.id.iv_header);
        mTvName = findViewById(R.id.tv_name);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvInfo = findViewById(R.id.tv_info);
        mIvFollow = findViewById(R.id.iv_follow);

        mShareFragment = PlayerMoreFragment.newInstance(3);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mList = new ArrayList<>();
        MultiAdapter adapter = new MultiAdapter();
        MediaDetailViewHolder mdv = new MediaDetailViewHolder();
        mdv.setPage(Page.CPDETAIL_PAGE.getName());
        adapter.register(mdv);
        adapter.set(mList);
        adapter.setOnItemClickListener(this);
        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreAdapter = new LoadMoreAdapter(adapter, mLoadMoreView);
        // The two setters return the adapter, so the calls chain.
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2);
        recyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        mIvFollow.setOnClickListener(this);

        // Paging is driven by the adapter: hasMoreData asks the model's page info, and load shows
        // the loading footer for state 1, the no-data footer for state 2, and ignores any other
        // state.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int state) {
                switch (state) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });

        // Tapping the footer, for example after an error, shows loading again and asks the model
        // for the next page directly.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mDataModel.queryNextPage();
        });

        // Only onShare acts; every other callback is empty and onDownload returns false.
        mShareFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public void onReport() {}
            @Override
            public void onFollow() {
            }
            @Override
            public void onShare(ShareUtil.YLPlateForm form) {
                CpDetailActivity.this.onShare(form);
            }
            @Override
            public void onUnInterest() {}
            @Override
            public boolean onDownload() {
                return false;
            }
            @Override
            public void onCpClaim() {
            }
            @Override
            public void onLike() {}
        });
    }

    /**
     * Sent after a successful toggle, so isFollow is the new state; the event carries the intent's
     * Cp, whose name updateHeader may have refreshed, and the shared static position.
     */
    private void sendFollowEvent() {
        FollowEvent event = new FollowEvent();
        event.isFollow = mCpDetail.isFollowed();
        event.cp = mCpInfo;
        event.position = mStartPosition;
        EventBus.getDefault().post(event);
    }

    private void doRequest() {
        Map<String, String> params = new HashMap<>();
        // A null Cp sends an empty id instead of failing while building the map.
        params.put("cp_id", mCpInfo == null ? "" : mCpInfo.getCp_id());
        NSubscriber nSubscriber = addNSubscriber(new NSubscriber<CpDetailEntity>(this) {
            @Override
            protected void onSuccess(CpDetailEntity result) {
                super.onSuccess(result);
                updateHeader(result);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.show(CpDetailActivity.this, R.string.net_error_hint);
            }
        });
        nSubscriber.setErrorText(getString(R.string.net_error_hint));
        // The detail request and the first page query are started together, and either may
        // complete first.
        CpRest.instance().getCpInfoDetail(params, nSubscriber);
        if (mDataModel != null) {
            mDataModel.queryFirstPage();
        }
    }

    private void updateHeader(CpDetailEntity entity) {
        // A null entity or info leaves the header as laid out and keeps mCpDetail as the empty
        // placeholder.
        if(entity == null || entity.getInfo() == null) return;
        mCpDetail = entity.getInfo();
        ImageLoader.loadCpRoundWithBorder(mIvHeader, mCpDetail.getCp_head(),
                1, getResources().getColor(R.color.color_image_border));

        // The server name is copied into mCpInfo so later FollowEvents carry it.
        if(mCpInfo != null && !TextUtils.isEmpty(mCpDetail.getCp_name())) {
            mCpInfo.setCp_name(mCpDetail.getCp_name());
            mTvName.setText(mCpDetail.getCp_name());
        }
        if(!TextUtils.isEmpty(mCpDetail.getAword())) {
            mTvDesc.setText(mCpDetail.getAword());
        } else {
            mTvDesc.setText(getString(R.string.empty_cp_desc));
        }
        // The counts line is set only when both counts are non-empty; otherwise the layout's text
        // stays.
        if(!TextUtils.isEmpty(mCpDetail.getFollow_count())
                && !TextUtils.isEmpty(mCpDetail.getVideo_count())) {
            mTvInfo.setText(String.format(getString(R.string.fans_n_video_n),
                    mCpDetail.getFollow_count(), mCpDetail.getVideo_count()));
        }
        updateFollow();
    }

    private void updateFollow() {
        // Selected only when is_followed is exactly "1"; null or any other value shows
        // not-followed.
        mIvFollow.setSelected(TextUtils.equals("1", mCpDetail.getIs_followed()));
    }

    private void doFollow() {
        if(mCpDetail == null) return;
        if(!FSDevice.Network.isAvailable(this)) {
            ToastUtil.show(this, getString(R.string.net_not_avaliable));
            return;
        }
        // A logged-out user gets a login report and dialog, and no request is sent.
        if(!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.CPDETAIL_PAGE.getName(),
                    ReportUtil.LoginBtnPram.CONCERN_CP.getName(), "", "");
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager(), LoginUtil.CLICK_TYPE_FOLLOW);
            return;
        }
        NSubscriber nSubscriber = addNSubscriber(new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity result) {
                super.onSuccess(result);
                // Flips the state it had before the request: not followed becomes "1" with a
                // success toast, followed becomes "0" silently. The icon and FollowEvent then
                // reflect the flipped value.
                if (!mCpDetail.isFollowed()) {
                    ToastUtil.show(CpDetailActivity.this, getString(R.string.follow_success));
                    mCpDetail.setIs_followed("1");
                } else {
                    mCpDetail.setIs_followed("0");
                }
                updateFollow();
                sendFollowEvent();
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.show(CpDetailActivity.this, getString(R.string.net_error_hint));
            }
        });
        nSubscriber.setErrorText(getString(R.string.net_error_hint));
        // Sends "1" when currently followed and "0" otherwise, that is, the state before the
        // toggle.
        CpRest.instance().followCp(mCpInfo.getCp_id(), mCpDetail.isFollowed() ? "1" : "0",
                mPage.getName(), nSubscriber);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread. errorType 1 shows the no-network footer, a null or empty page
     * shows the no-data footer, and anything else is added to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CpVideoListEvent event) {
        if(event == null) return;
        if(event.errorType == 1) {
            showError();
        } else if (event.data == null || event.data.getContents() == null
                || event.data.getContents().isEmpty()) {
            showNoData();
        } else {
            showData(event);
        }
    }

    private void showData(CpVideoListEvent event) {
        // refreshType 1 puts the page at the front, 2 appends it, and any other value adds
        // nothing, though the adapter is still notified.
        if (1 == event.refreshType) {
            mList.addAll(0, event.data.getContents());
        } else if (2 == event.refreshType) {
            mList.addAll(event.data.getContents());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }

    private void showNoData() {
        mLoadMoreView.show(LoadMoreView.Type.NODATA);
    }

    private void showError() {
        mLoadMoreView.show(LoadMoreView.Type.NONET);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if(FSString.isListEmpty(mList)) return;
        // Positions outside mList, such as a footer position, are ignored.
        if(position < 0 || position >= mList.size()) return;
        Object object = mList.get(position);
        if(object instanceof MediaEntity) {
            // pass the clicked video and every video after it to the player
            ArrayList<MediaEntity> mediaList = new ArrayList<>();
            boolean currentVideoMark = false;
            // Matches by reference and keeps only MediaEntity items from the clicked one onward.
            // With mList [A, B, C], clicking B passes [B, C].
            for(Object cur : mList) {
                if(cur == object) {
                    currentVideoMark = true;
                }
                if(currentVideoMark && cur instanceof MediaEntity) {
                    mediaList.add((MediaEntity)cur);
                }
            }
            // The model's current page number goes along with the list and the cp id.
            CpDetailBlackStyleActivity.start(this, mediaList, mCpInfo.getCp_id(),
                    mDataModel.getListPageInfo().getPage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                doShare();
                break;
            case R.id.iv_follow:
                doFollow();
                break;
        }
    }

    private void doShare() {
        // The isAdded check stops a second tap from adding the same fragment again while it is
        // still shown.
        if(!mShareFragment.isAdded()) {
            mShareFragment.showNow(getSupportFragmentManager(), PlayerMoreFragment.class.getSimpleName());
        }
    }

    private void onShare(ShareUtil.YLPlateForm platform) {
        if(mShareFragment != null) {
            // dismissAllowingStateLoss lets the sheet close even if the activity's state has
            // already been saved.
            mShareFragment.dismissAllowingStateLoss();
        }
        ShareListener mShareListener = new ShareListener(this, mPage.getName(),
                ReportUtil.ShareEvent.CP);
        mShareListener.setParams(mCpInfo.getCp_id());

        ShareUtil.ShareEntity entity = new ShareUtil.ShareEntity();
        // WEIXIN and TENCENT get the name in the title and the aword as the description only if it
        // is present. QZONE and WEIXIN_CIRCLE put everything in the title. Any other platform
        // falls back to the slogan as the description. For example, with name "N" and aword "W",
        // WEIXIN_CIRCLE gets the circle title formatted with "N", followed by the profile_colon
        // text and "W".
        switch (platform) {
            case WEIXIN:
            case TENCENT:
                entity.title = String.format(getString(R.string.cp_detail_share_wx_title), mCpDetail.getCp_name());
                if (!TextUtils.isEmpty(mCpDetail.getAword())) {
                    entity.desc = getString(R.string.profile_colon) + mCpDetail.getAword();
                }
                break;
            case QZONE:
            case WEIXIN_CIRCLE:
                StringBuilder sb = new StringBuilder(String.format(getString(R.string.cp_detail_share_circle_title), mCpDetail.getCp_name()));
                if (!TextUtils.isEmpty(mCpDetail.getAword())) {
                    sb.append(getString(R.string.profile_colon)).append(mCpDetail.getAword());
                }
                entity.title = sb.toString();
                break;
            default:
                entity.title = String.format(getString(R.string.cp_detail_share_wx_title), mCpDetail.getCp_name());
                if (TextUtils.isEmpty(mCpDetail.getAword())) {
                    entity.desc = getString(R.string.slogan);
                } else {
                    entity.desc = getString(R.string.profile_colon) + mCpDetail.getAword();
                }
                break;
        }
        // Uses the cp id from the intent, which is known before the detail request returns.
        entity.shareUrl = Net.getH5Url() + "cpinfo/?cpid=" + mCpInfo.getCp_id();
        // The image comes from the detail response, so it is the placeholder's value until
        // updateHeader has run.
        entity.shareImg = mCpDetail.getCp_head();
        ShareUtil.getInstance().share(this, entity, platform, mShareListener);
    }
}
