/*
 * Screen listing chat rooms in a two-column grid, loaded by one signed request with
 * pull-to-refresh and a retry view. init runs after the activity is created and sets up views,
 * then listeners, then the first getData. Every reload goes through getData, whose subscriber ends
 * the refresh, updates the loading view and refills mRoomList. The last ok response is kept in
 * mChatToomListEntity, which supplies the share link and image and the chat token used for room
 * clicks. Share and feedback clicks are reported before they act, and share callbacks report start
 * and finish with a status code.
 */
package com.draralio.tech.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.FeedbackActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.ChatRoomViewHolder;
import com.draralio.tech.app.milliondollar.chatroom.activity.AnswerChatroomActivity;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.module.GridSpacingItemDecoration;
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.net.rest.MillionRest;
import com.draralio.tech.net.subscriber.NSubscriber;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：聊天室列表页面
 */
public class ChatRoomListFragment extends BaseFragment implements View.OnClickListener, MultiAdapter.OnItemClickListener {
    /**
     * The same column count feeds the layout manager and the spacing decoration, so the gaps match
     * the columns.
     */
    private static final int COLUMN = 2;
    private View mRootView;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private PtrFrameLayout mPtrFrameLayout;
    private MultiAdapter mAdapter;
    private List<ChatroomListEntity.ChatroomEntity> mRoomList;
    private ImageView mShare;
    private ImageView mFeedBack;
    /**
     * Holds the last response that passed isOk; it stays null until then and is not cleared by
     * later failures.
     */
    private ChatroomListEntity mChatToomListEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_chatroomlist, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until here, after onCreateView has set mRootView, because every view lookup
        // below reads from it.
        init();
    }

    private void init() {
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading_view);
        // The loading view covers the empty grid until onNext or onError decides what to show.
        mLoadingView.show();
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
        mPtrFrameLayout = (PtrFrameLayout) mRootView.findViewById(R.id.load_more_ptr_frame);
        mFeedBack = (ImageView) mRootView.findViewById(R.id.iv_feedback);
        mShare = (ImageView) mRootView.findViewById(R.id.iv_share);
        initRecycler();
    }


    private void initRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, COLUMN, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(COLUMN, FSScreen.dip2px(mContext, 10), true));
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MultiAdapter();
        mRoomList = new ArrayList<>();
        mAdapter.set(mRoomList);
        mAdapter.register(new ChatRoomViewHolder());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListeners() {
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                getData();
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the grid is scrolled to its top, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh reloads without showing the loading view; the subscriber's
                // refreshComplete call closes the header.
                getData();
            }
        });
        mRootView.findViewById(R.id.iv_feedback).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_share).setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The request parameters are whatever getSignParam returns for an empty map; no
        // list-specific keys are added here.
        params = CommonParam.getSignParam(params);
        MillionRest.instance().chatRoomList(params, new NSubscriber<ChatroomListEntity>() {
            @Override
            public void onError(Throwable e) {
                // refreshComplete is called in both onError and onNext, so the pull header closes
                // after either outcome.
                if (mPtrFrameLayout != null) mPtrFrameLayout.refreshComplete();
                // The no-network view appears only when no rooms are shown. A failed refresh over
                // existing rooms leaves them visible.
                if (mRoomList == null || mRoomList.isEmpty()) mLoadingView.show(LoadingView.Type.NONET);
                e.printStackTrace();
            }

            @Override
            public void onNext(ChatroomListEntity chatroomListEntity) {
                if (mPtrFrameLayout != null) mPtrFrameLayout.refreshComplete();
                // A response that is not ok shows the no-data view and keeps the previous list and
                // entity.
                if (!chatroomListEntity.isOk()) {
                    mLoadingView.show(LoadingView.Type.NODATA);
                    return;
                }
                mChatToomListEntity = chatroomListEntity;
                // Hiding the loading view also clears an earlier no-network or no-data state after
                // a successful retry.
                mLoadingView.setVisibility(View.GONE);
                List<ChatroomListEntity.ChatroomEntity> roomList = chatroomListEntity.getData();
                showData(roomList);
            }
        });
    }

    /**
     * Clears and refills mRoomList in place rather than assigning a new list, then notifies the
     * adapter that was set up with this list in initRecycler.
     */
    private void showData(List<ChatroomListEntity.ChatroomEntity> roomList) {
        mRoomList.clear();
        mRoomList.addAll(roomList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feedback:
                // Both clicks report under the SOLOVEPAGE name, while feedback opens with
                // Page.HOMEPAGE.
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ADVICECLICK, Page.SOLOVEPAGE.getName(), null, null, null);
                FeedbackActivity.start(getContext(), Page.HOMEPAGE);
                break;
            case R.id.iv_share:
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.SHARECLICK, Page.SOLOVEPAGE.getName(), null, null, null);
                showShareFragment();
                break;
            default:
                break;
        }

    }

    private void showShareFragment() {
        // mChatToomListEntity is null until the first successful load, so share does nothing
        // before then.
        if (mChatToomListEntity == null) return;
        final ShareUtil.ShareEntity entity = new ShareUtil.ShareEntity();
        entity.shareUrl = mChatToomListEntity.getShare_url();
        entity.shareImg = mChatToomListEntity.getShare_img();
        entity.title = getString(R.string.million_share_title);
        entity.desc = getString(R.string.million_share_desc);
        // A new share sheet is built on each call. In its listener only onShare does anything: the
        // other callbacks are empty and onDownload returns false.
        final PlayerMoreFragment mPlayerMoreFragment = new PlayerMoreFragment();
        mPlayerMoreFragment.setType(3);
        mPlayerMoreFragment.setListener(new PlayerMoreFragment.IListener() {
            @Override
            public void onReport() {

            }

            @Override
            public void onCpClaim() {

            }

            @Override
            public boolean onDownload() {
                return false;
            }

            @Override
            public void onFollow() {

            }

            @Override
            public void onLike() {

            }

            @Override
            public void onUnInterest() {

            }

            @Override
            public void onShare(ShareUtil.YLPlateForm platform) {
                // Closes the sheet first, then shares the entity built above, with a listener that
                // reports each stage.
                if (mPlayerMoreFragment != null) mPlayerMoreFragment.dismissAllowingStateLoss();
                ShareUtil.getInstance().share(getContext(), entity, platform, getShareListener());
            }
        });

        // A freshly created sheet is not yet visible, so it is shown here under the child fragment
        // manager with the tag "PlayerMoreFragment".
        if (!mPlayerMoreFragment.isVisible()) mPlayerMoreFragment.show(getChildFragmentManager(), "PlayerMoreFragment");

    }

    private ShareUtil.ShareListener getShareListener() {
        return new ShareUtil.ShareListener() {
            @Override
            public void onStart(ShareUtil.YLPlateForm platform) {
                // Reports the share start with the platform name and empty status fields.
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.STARTSHARE, Page.SOLOVEPAGE.getName(),
                        platform.getPlatform(), "", "");
            }

            @Override
            public void onComplete(ShareUtil.YLPlateForm platform) {
                // In these FINISHSHARE reports a completed share sends status "0" and a cancelled
                // one sends "2".
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, Page.SOLOVEPAGE.getName(),
                        platform.getPlatform(), "0", "");
                showToast(getResources().getString(R.string.share_success));
            }

            @Override
            public void onCancel(ShareUtil.YLPlateForm platform) {
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, Page.SOLOVEPAGE.getName(),
                        platform.getPlatform(), "2", "");
                showToast(getResources().getString(R.string.share_cancel));
            }

            @Override
            public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError error) {
                String errorMsg;
                // The two not-installed errors get their own messages; every other error falls
                // back to a generic failure text.
                switch (error) {
                    case QQ_NOT_INSTALL:
                        errorMsg = getString(R.string.qq_not_install);
                        break;
                    case WEIXIN_NOT_INSTALL:
                        errorMsg = getString(R.string.weixin_not_install);
                        break;
                    default:
                        errorMsg = getString(R.string.share_fail);
                        break;
                }
                showToast(errorMsg);
                // The error case is reported after the toast, with status "1".
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.STARTSHARE, Page.SOLOVEPAGE.getName(),
                        platform.getPlatform(), "1", "");
            }
        };
    }

    private void showToast(final String str) {
        // new Handler() binds to the calling thread's looper, so the toast is queued to run after
        // the current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getContext(), str);
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position indexes mRoomList directly, and the chat token comes from the last ok
        // response.
        AnswerChatroomActivity.start(getContext(), mChatToomListEntity.getChat_token(), mRoomList.get(position));
    }
}
