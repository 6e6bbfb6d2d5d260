/*
 * Shows one video comment with its paged replies in an overlay above the black-style video player,
 * and lets the user reply, like, delete and report. The host builds it with newInstance and should
 * call setPage and setActivity before onActivityCreated, which runs initData, initViews,
 * initListeners and doRequest in that order. Reply pages are requested through
 * CommentReplyDataModel and come back as CommentDetailEvent posts to receive(), which appends rows
 * and drives the adapter's load-more state. The comment entity inside the passed
 * CommentDetailChangeEvent is edited in place on like, reply and delete, and the whole event is
 * posted back on the bus when the view is destroyed.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BlackStyleCommentDetailAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.CommentDetailItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;
import com.draralio.tech.app.blackvideoplayer.BlackStyleVideoActivity;
import com.draralio.tech.app.data.CommentReplyDataModel;
import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentDetailEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.eventbus.CommentDetailChangeEvent;
import com.draralio.tech.app.eventbus.CommentDetailEvent;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.utils.CommentReporter;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.utils.listener.CommentDetailListener;
import com.draralio.tech.app.utils.listener.MultiViewWindowListener;
import com.draralio.tech.app.widget.BlackStyleCommentInputPanel;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomLoadMoreView;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.app.widget.SmoothMoveRecyclerView;
import com.draralio.tech.app.widget.TryCatchLinearLayoutManager;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.common.util.WindowUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also receives attach and detach callbacks for adapter rows through MultiViewWindowListener;
 * these feed view reporting.
 */
public class BlackStyleCommentDetailFragment extends BaseFragment implements View.OnClickListener,
        MultiViewWindowListener {
    /**
     * Passed to the data model and used as the filter in receive(), so only reply pages tagged
     * with this value are handled here.
     */
    private static final String TAG = CommentDetailFragment.class.getSimpleName();
    private Context mContext;
    private View mRootView;
    private BlackStyleCommentInputPanel mInputPanel;
    private SmoothMoveRecyclerView mRecycler;
    private BlackStyleCommentDetailAdapter mAdapter;
    /**
     * Row order: index 0 is the main comment (type 6), index 1 is the reply-count title (type 7),
     * and replies start at index 2.
     */
    private List<MultiItemEntity> mList;
    private CommentReplyDataModel mCommentModel;
    /**
     * Running reply count shown in the title row. updateCommentNum adds deltas to it, and a value
     * of 0 resets it.
     */
    private int mCommentNum = 0;
    /**
     * Supplies the source id and the main comment. It is mutated while the fragment lives and
     * posted back in onDestroyView.
     */
    private CommentDetailChangeEvent mCommentEvent;
    private ImageView mIvClose;


    /**
     * The event is set on the instance directly rather than through arguments. A fragment
     * recreated by the system therefore has no event, and initData returns false.
     */
    public static BlackStyleCommentDetailFragment newInstance(CommentDetailChangeEvent event) {
        BlackStyleCommentDetailFragment fragment = new BlackStyleCommentDetailFragment();
        fragment.setCommentDetailChangeEvent(event);
        return fragment;
    }

    /**
     * Returns true; receive() below is the event bus subscriber for reply pages.
     */
    @Override
    protected boolean userEventBus() {
        return true;
    }

    public void setCommentDetailChangeEvent(CommentDetailChangeEvent event) {
        this.mCommentEvent = event;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_black_style_comment_detail, container,
                false);
        return mRootView;
    }

    /**
     * The order is fixed. initData builds mList and the data model, which initViews needs for the
     * adapter. initListeners then needs the adapter and the views from initViews. When no event is
     * set, nothing is built and no request or report is sent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initData()) return;
        initViews();
        initListeners();
        doRequest();
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.COMM_DETAIL.getName(), mPage, mCommentEvent
                .getSourceId(), mCommentEvent.getVideoCommentEntity().getComment_id(),"");
    }


    /**
     * Slides the panel in and out with the dialog push animations, whatever transit or nextAnim is
     * passed.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_out);
        }
    }

    /**
     * Seeds the two fixed rows before any reply arrives, so the title first shows the main
     * comment's own reply_num. The data model is bound to the source id, the main comment id and
     * TAG. mPage must already be set here, since it goes to the model and to the reporter.
     */
    private boolean initData() {
        if (mCommentEvent == null) return false;
        mList = Collections.synchronizedList(new ArrayList<>());
        mList.add(new CommentItemEntity(mCommentEvent.getVideoCommentEntity(), 6));
        mList.add(new CommentTitleItemEntity(String.format(getString(R.string.n_tiao_reply), mCommentEvent
                .getVideoCommentEntity().getReply_num()), 7));
        mCommentModel = new CommentReplyDataModel(mCommentEvent.getSourceId(), mCommentEvent
                .getVideoCommentEntity().getComment_id(), 10, TAG);
        mCommentModel.setPage(mPage);
        mCommentReporter = new CommentReporter(mPage, mCommentEvent
                .getSourceId());
        return true;
    }

    private void initViews() {
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        initRecycler();
        initPanel();
    }

    private void initPanel() {
        mInputPanel = (BlackStyleCommentInputPanel) mRootView.findViewById(R.id.detail_input_panel);
        mInputPanel.setReport(mPage, mCommentEvent.getSourceId());
        mInputPanel.setCommentId(mCommentEvent.getVideoCommentEntity().getComment_id());
        mInputPanel.setKeyboardLayout((KeyboardLayout) mRootView.findViewById(R.id.layout_detail_keyboard));
        mInputPanel.setOnShowLoginDialogListener(type -> {
            LoginUtil.getInstance().showLoginDialog(getFragmentManager(), type);
        });

        // When opened as a reply, the hint names the main comment's author. doRequest opens the
        // panel later.
        if (mCommentEvent.isReply()) {
            mInputPanel.setHint("回复 " + mCommentEvent.getVideoCommentEntity().getNickname());
        }

        // The like icon mirrors the main comment's current like state.
        ViewAttributeUtil.setIvSelect(mInputPanel.getIvLike(), mCommentEvent.getVideoCommentEntity().isLike(),
                mCommentEvent.getVideoCommentEntity().isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    /**
     * Without a page name or event, only a toast is shown and no adapter is created.
     */
    private void initRecycler() {
        if (mPage == null || mCommentEvent == null) {
            ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
            return;
        }

        mAdapter = new BlackStyleCommentDetailAdapter(mList);
        mAdapter.setPage(mPage);
        mAdapter.setVideoId(mCommentEvent.getSourceId());
        CustomLoadMoreView view = new CustomLoadMoreView();
        view.setFailViewId(R.id.load_more_comment_empty);
        // showCommentEmpty and showCommentFail both call loadMoreFail, which switches this footer
        // to its fail view, load_more_comment_empty.
        mAdapter.setLoadMoreView(view);
        mRecycler = (SmoothMoveRecyclerView) mRootView.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new TryCatchLinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The first reply page and the report reason list are requested side by side. In reply mode
     * the input panel opens only once the reason request finishes, whether it succeeds or fails.
     */
    private void doRequest() {
        queryFirstPage();
        CommentRest.instance().reasonList(addNSubscriber(new NSubscriber<CommentReasonListEntity>
                (getActivity()) {
            @Override
            public void onError(Throwable e) {
                if (mCommentEvent.isReply()) mInputPanel.simulateClickShow();
            }

            @Override
            protected void onSuccess(CommentReasonListEntity entity) {
                super.onSuccess(entity);
                // Reasons go to the adapter, and row 0 (the main comment) is refreshed so its
                // report action can use them.
                mAdapter.setReasonList(entity.getData());
                mAdapter.refreshNotifyItemChanged(0);
                if (mCommentEvent.isReply()) mInputPanel.simulateClickShow();
            }
        }));
    }

    private void initListeners() {
        mIvClose.setOnClickListener(this);
        mAdapter.setOnViewWindowListener(this);
        // Load-more fetches another page while the model reports more. Otherwise the footer shows
        // the empty state when there are no reply rows, or the end state when there are.
        mAdapter.setOnLoadMoreListener(() -> {
            if (mCommentModel.getListPageInfo().hasMore()) {
                queryNextPage();
            } else {
                if (isCommentEmpty()) {
                    showCommentEmpty();
                } else {
                    showCommentEnd();
                }
            }
        }, mRecycler);
        // Handles actions on the main comment row. Like and delete on that row are no-ops; the
        // main comment is liked through the input panel's onLike instead.
        mAdapter.setCommentHeaderListener(new CommentDetailListener() {
            @Override
            public void onUserDetail(CommentEntity commentEntity) {
                TopicPersonalHomePageActivity.start(mContext, commentEntity.getUser_id());
            }

            @Override
            public void onReply(CommentEntity commentEntity, int pos) {
                mInputPanel.show(true);
            }

            @Override
            public void onLike(CommentEntity commentEntity, int pos) {

            }

            @Override
            public void onDel(CommentEntity commentEntity, int pos) {

            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                if (FSString.isListEmpty(reasonList) || TextUtils.isEmpty(commentId)) return;
                showReportFragment(reasonList, commentId);
            }
        });

        // Handles actions on reply rows, which start at index 2.
        mAdapter.setCommentDetailListener(new CommentDetailListener() {

            @Override
            public void onReply(CommentEntity entity, int pos) {
                mInputPanel.show(true);
            }

            @Override
            public void onLike(CommentEntity commentEntity, int position) {
                // A reply that is already liked is not sent again.
                if (commentEntity.isLike()) return;
                CommentRest.instance().likeComment(mCommentEvent.getSourceId(), commentEntity.getComment_id(), addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);
                        // The row is read again at the position captured at click time, and the
                        // type check skips the update if another kind of row sits there. Example:
                        // a reply with like_num 4 becomes is_like 1 and like_num 5, and setData
                        // redraws that row.
                        MultiItemEntity entity = mAdapter.getData().get(position);

                        if (entity instanceof CommentDetailItemEntity) {
                            CommentDetailItemEntity commentDetailItemEntity = (CommentDetailItemEntity) entity;
                            commentDetailItemEntity.getCommentEntity().setIs_like(1);
                            commentDetailItemEntity.getCommentEntity().setLike_num(commentDetailItemEntity.getCommentEntity().getLike_num() + 1);
                            mAdapter.setData(position, commentDetailItemEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
            }

            @Override
            public void onUserDetail(CommentEntity commentEntity) {
                TopicPersonalHomePageActivity.start(mContext, commentEntity.getUser_id());
            }

            @Override
            public void onDel(CommentEntity commentEntity, int position) {
                showDelDialog(commentEntity, position);
            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                if (FSString.isListEmpty(reasonList) || TextUtils.isEmpty(commentId)) return;
                showReportFragment(reasonList, commentId);
            }
        });

        mInputPanel.setPanelListener(new BlackStyleCommentInputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String value) {
                // Empty text is refused with a toast, and no request is sent.
                if (TextUtils.isEmpty(value)) {
                    ToastUtil.show(getActivity(), getString(R.string.comment_no_empty));
                    return;
                }
                NSubscriber nSubscriber = addNSubscriber(new NSubscriber<AddCommentEntity>(getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(getActivity(), getString(R.string.send_comment_fail));
                    }

                    @Override
                    protected void onSuccess(AddCommentEntity addCommentEntity) {
                        super.onSuccess(addCommentEntity);
                        onAddComment(addCommentEntity.getData());
                    }
                });
                nSubscriber.setErrorText(getString(R.string.send_comment_fail));
                // The reply is posted against the main comment's id. On success, onAddComment
                // inserts it at the top of the reply rows.
                CommentRest.instance().addComment(mCommentEvent.getSourceId(), value, 1, mCommentEvent
                                .getVideoCommentEntity().getComment_id(), 1,
                        nSubscriber);
            }

            @Override
            public void onShare() {

            }

            @Override
            public void onComment() {

            }

            @Override
            public void onLike(ImageView ivLike) {
                // A selected icon means the main comment is already liked, so no request is sent.
                if (ivLike.isSelected()) return;
                CommentRest.instance().likeComment(mCommentEvent.getSourceId(), mCommentEvent
                        .getVideoCommentEntity().getComment_id(), addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);
                        ViewAttributeUtil.setIvSelect(ivLike, true, R.drawable.ic_liked);
                        // The changes go into the shared comment entity, so this state travels
                        // back with the event posted in onDestroyView.
                        mCommentEvent.getVideoCommentEntity().setIs_like(1);
                        int like_num = mCommentEvent.getVideoCommentEntity().getLike_num() + 1;
                        mCommentEvent.getVideoCommentEntity().setLike_num(like_num);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
            }

            @Override
            public void onCollect() {

            }

            // Keeps the comment container tall enough for the keyboard. Example: with the keyboard
            // shown at 900 px and a container of 800 px, the height becomes 900 px plus 10 dp (30
            // px at density 3, giving 930 px). When the keyboard is hidden or shorter, the
            // activity's original height is restored. This does nothing until setActivity has been
            // called.
            @Override
            public void onKeyboardStateChanged(boolean isConfirmShow, int keyboardHeight) {
                if (mActivity == null) return;
                FrameLayout commentContainer = mActivity.getCommentContainer();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) commentContainer.getLayoutParams();
                if (isConfirmShow && keyboardHeight > mActivity.getCommentContainer().getHeight()) {
                    lp.height = keyboardHeight + WindowUtil.dpToPx(mContext, 10);
                } else {
                    lp.height = mActivity.getOriginalCommentContainerHeight();
                }
                commentContainer.setLayoutParams(lp);
            }

        });
    }

    private void showReportFragment(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
        // One report dialog instance is reused, and its target is updated on every call. showNow()
        // is skipped while it is already added, so it is not added twice.
        if (mReportFragment == null) mReportFragment = new CommentReportFragment();
        mReportFragment.setVideoId(mCommentEvent.getSourceId());
        mReportFragment.setCommentId(commentId);
        mReportFragment.setReasonList(reasonList);
        if (!mReportFragment.isAdded()) {
            mReportFragment.showNow(getActivity().getSupportFragmentManager(), ReportFragment.class.getSimpleName());
        }
    }

    private CommentReportFragment mReportFragment;

    /**
     * Closing removes this fragment, which tears down its view and so posts the updated event. It
     * then logs the close action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                ReportUtil.instance().reportAction(ReportUtil.CommentAction.COLSE_DETAIL.getName(), mPage, mCommentEvent
                        .getSourceId(), mCommentEvent.getVideoCommentEntity().getComment_id(),"");
                break;
        }
    }

    /**
     * Handles reply pages for this fragment and ignores events tagged for other screens. errorType
     * 1 is treated as a failed load. A missing body or an empty reply list ends loading, marked as
     * empty when no reply rows exist yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentDetailEvent event) {
        if (event == null || !TextUtils.equals(event.getFrom(), TAG)) return;

        if (event.errorType == 1) {
            showCommentFail();
            return;
        }

        if (event.getData() == null) {
            if (isCommentEmpty()) {
                showCommentEmpty();
            } else {
                showCommentEnd();
            }
            return;
        }

        if (FSString.isListEmpty(event.getData().getReply())) {
            if (isCommentEmpty()) {
                showCommentEmpty();
            } else {
                showCommentEnd();
            }
            return;
        }

        showComment(event.getData());
    }

    private void showCommentEnd() {
        mAdapter.loadMoreEnd();
    }

    /**
     * Clears the main comment's reply preview, resets the count to 0 and puts the footer in its
     * fail state, which uses the empty view.
     */
    private void showCommentEmpty() {
        mCommentEvent.getVideoCommentEntity().clearReply();
        updateCommentNum(0);

        mAdapter.loadMoreFail();
    }

    private void showCommentFail() {
        mAdapter.loadMoreFail();
    }

    /**
     * On the first page (no reply rows yet), the title row is replaced, the count is raised by the
     * server's reply_num, and up to 3 replies are copied into the main comment's preview list.
     * Every page's replies are then appended and loading is marked complete. Example: a first page
     * with reply_num 25 takes the count from 0 to 25 and fills the preview with 3 entries.
     */
    private void showComment(CommentDetailEntity.Data data) {
        if (isCommentEmpty()) {
            mAdapter.setData(getCommentTitlePos(), new
                    CommentTitleItemEntity(String.format(getString(R.string.all_comment_n), data
                    .getReply_num()), 7));
            updateCommentNum(data.getReply_num());
            mCommentEvent.getVideoCommentEntity().getReply().clear();
            for (int i = 0; i < Math.min(3, data.getReply().size()); i++) {
                mCommentEvent.getVideoCommentEntity().getReply().add(data.getReply().get(i));
            }
        }

        for (CommentEntity entity : data.getReply()) {
            mAdapter.addData(new CommentDetailItemEntity(entity));
        }

        mAdapter.loadMoreComplete();
    }

    /**
     * With two fixed rows, fewer than 3 rows means no replies. Example: main comment, title and
     * one reply give size 3, which is not empty.
     */
    private boolean isCommentEmpty() {
        return mAdapter.getData() == null || mAdapter.getData().size() < 3;
    }

    /**
     * Passing 0 resets the count and clears the preview. Any other value is a delta: 1 after
     * adding a reply, -1 after deleting one. The title row at index 1 is then rewritten with the
     * new count, and nothing is redrawn when the data is empty or that row is not a title.
     */
    private void updateCommentNum(int num) {
        if (num == 0) {
            mCommentEvent.getVideoCommentEntity().clearReply();
            mCommentNum = 0;
        } else {
            mCommentNum += num;
        }

        if (FSString.isListEmpty(mAdapter.getData())) return;
        MultiItemEntity itemEntity = mAdapter.getData().get(getCommentTitlePos());
        if (!(itemEntity instanceof CommentTitleItemEntity)) return;

        CommentTitleItemEntity entity = (CommentTitleItemEntity) itemEntity;
        entity.setTitle(String.format(getString(R.string.n_tiao_reply), mCommentNum));
        mAdapter.setData(getCommentTitlePos(), entity);

    }

    /**
     * The count goes up first so the title reads correctly. If this is the first reply, the footer
     * is switched to its end state. The new reply is marked as mine and placed right below the
     * title at index 2. The list then scrolls to the title's adapter position, counting header
     * views. Finally the reply is put first in the preview list, and reply_num is synced to the
     * count.
     */
    private void onAddComment(CommentEntity entity) {
        updateCommentNum(1);

        if (isCommentEmpty()) {
            showCommentEnd();
        }

        entity.setMine(true);

        int pos = getCommentTitlePos();
        mAdapter.addData(pos + 1, new
                CommentDetailItemEntity(entity));
        mRecycler.smoothToPos(pos + mAdapter.getHeaderLayoutCount());
        mCommentEvent.getVideoCommentEntity().getReply().add(0, entity);
        mCommentEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }

    /**
     * The row is removed before the check. Deleting the last reply therefore leaves only the two
     * fixed rows and takes the empty path, which resets the count to 0; otherwise the count drops
     * by one. The reply is also removed from the preview list, and reply_num is synced.
     */
    private void onDelComment(CommentEntity commentEntity, int pos) {
        mAdapter.remove(pos);

        if (isCommentEmpty()) {
            showCommentEmpty();
        } else {
            updateCommentNum(-1);
        }
        mCommentEvent.getVideoCommentEntity().getReply().remove(commentEntity);
        mCommentEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }

    /**
     * Results arrive asynchronously through receive(), not as a return value.
     */
    private void queryFirstPage() {
        mCommentModel.queryFirstPage();
    }

    private void queryNextPage() {
        // If no replies are listed yet, the first page is requested again. Otherwise the id of the
        // last row's comment is sent as the paging cursor, but only when that row is a reply
        // detail item.
        if (isCommentEmpty()) {
            queryFirstPage();
        } else {
            MultiItemEntity itemEntity = mAdapter.getData().get(mAdapter.getData().size() - 1);
            if (itemEntity instanceof CommentDetailItemEntity) {
                CommentDetailItemEntity entity = (CommentDetailItemEntity) itemEntity;
                mCommentModel.queryNextPage(entity.getCommentEntity().getComment_id());
            }
        }
    }

    /**
     * The title sits right after the main comment at index 0.
     */
    private int getCommentTitlePos() {
        return 1;
    }

    /**
     * A public method the hosting code calls, not a Fragment callback. On each ACTION_DOWN it
     * closes the input panel when the panel reports that the touch should hide the keyboard.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mInputPanel != null && mInputPanel.isShouldHideKeyboard(ev)) mInputPanel
                    .show(false);
        }
    }

    /**
     * Needed for keyboard resizing; while it is null, keyboard changes are ignored.
     */
    private BlackStyleVideoActivity mActivity;

    public void setActivity(BlackStyleVideoActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Page name used for reporting, the adapter and the data model. It must be set before
     * onActivityCreated.
     */
    private String mPage;

    public void setPage(String page) {
        mPage = page;
    }

    /**
     * Created in initData. It collects view reports for reply rows, submits them in onPause and is
     * released in onDestroyView.
     */
    private CommentReporter mCommentReporter;

    /**
     * Removes this fragment through the activity's fragment manager and logs a back-close action.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.BACK_COLSE_DETAIL.getName(), mPage, mCommentEvent
                .getSourceId(), mCommentEvent.getVideoCommentEntity().getComment_id(),"");
    }

    /**
     * Posts the shared event so subscribers receive the like, reply and count changes made here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(mCommentEvent);
        if (mCommentReporter != null) mCommentReporter.destroy();
    }

    /**
     * Only asks for confirmation. The reply row is removed after the server accepts the delete,
     * using the position captured when delete was tapped.
     */
    private void showDelDialog(CommentEntity commentEntity, int position) {
        new CustomDialog(getActivity()).setTitle(getString(R.string.do_you_del_comment)).setMessage(null)
                .setOk(getString(R.string.ok)).setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.cancel();

                        NSubscriber nSubscriber = addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
                            }

                            @Override
                            protected void onSuccess(BaseEntity baseEntity) {
                                super.onSuccess(baseEntity);
                                onDelComment(commentEntity, position);
                            }
                        });
                        nSubscriber.setErrorText(getString(R.string.net_error_hint));

                        CommentRest.instance().delComment(mCommentEvent
                                .getSourceId(), commentEntity.getComment_id(), nSubscriber);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) dialog.cancel();
                    }
                }).show();
    }

    /**
     * Only rows of view type 5 are reported, and only once the reporter exists.
     */
    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        if (holder.getItemViewType() != 5 || !(holder instanceof MultiBaseViewHolder)) return;
        if (mCommentReporter == null) return;
        mCommentReporter.report(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
        if (holder.getItemViewType() != 5) return;
        if (mCommentReporter == null) return;
        mCommentReporter.disReport(holder);
    }

    /**
     * Submits the collected view reports each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCommentReporter != null) mCommentReporter.submit();
    }
}
