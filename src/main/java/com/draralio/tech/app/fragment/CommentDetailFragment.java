/*
 * Shows one comment and its replies in a panel: the first row is the comment itself, the second a
 * reply-count title, and reply rows follow. newInstance and setPage must run before
 * onActivityCreated, which builds the list, adapter and input panel and then asks the reply model
 * for the first page. receive handles CommentDetailEvent posts tagged with TAG, the same tag given
 * to the reply model, and appends their replies through showComment; load-more asks for the next
 * page, keyed by the last reply's id. Likes, new replies and deletions go through CommentRest and
 * update both the list and the comment entity inside the shared CommentDetailChangeEvent, which is
 * posted on the event bus when the view is destroyed.
 */
package com.draralio.tech.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.CommentDetailAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.CommentDetailItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;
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
import com.draralio.tech.app.widget.CommentInputPanel;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.CustomLoadMoreView;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.app.widget.SmoothMoveRecyclerView;
import com.draralio.tech.app.widget.TryCatchLinearLayoutManager;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailFragment extends BaseFragment implements View.OnClickListener, MultiViewWindowListener {
    /**
     * Carries the source id, the parent comment and the reply flag; its comment entity is changed
     * in place (likes, reply preview, reply count) and the whole event is posted again in
     * onDestroyView.
     */
    private CommentDetailChangeEvent mCommentEvent;
    private ImageView mIvClose;
    private SmoothMoveRecyclerView mRecycler;
    private CommentDetailAdapter mAdapter;
    private List<MultiItemEntity> mList;
    private static final String TAG = "CommentDetailFragment";
    private CommentReplyDataModel mCommentModel;
    private CommentInputPanel mInputPanel;
    private Page mPage;
    private View mRootView;
    /**
     * Running reply count shown in the title row: the first page adds the server's reply_num, each
     * sent reply adds 1, each deletion adds -1, and an empty result resets it to 0.
     */
    private int mCommentNum = 0;
    private CommentReportFragment mReportFragment;
    //评论上报
    private CommentReporter mCommentReporter;

    /**
     * Only sets the event; setPage must also be called before the fragment reaches
     * onActivityCreated, because initData dereferences mPage.
     */
    public static CommentDetailFragment newInstance(CommentDetailChangeEvent event) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setCommentDetailChangeEvent(event);
        return fragment;
    }

    public void setCommentDetailChangeEvent(CommentDetailChangeEvent event) {
        this.mCommentEvent = event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mRootView = inflater.inflate(R.layout.fragment_comment_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (initData()) {
            initViews();
            initListeners();
            doRequest();
            ReportUtil.instance().reportAction(ReportUtil.CommentAction.COMM_DETAIL.getName(),
                    mPage.getName(),
                    mCommentEvent.getSourceId(),
                    mCommentEvent.getVideoCommentEntity().getComment_id(), "");
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_in);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_out);
        }
    }

    /**
     * Seeds the list with the two fixed rows that every other method counts on: the comment at
     * index 0 (type 6) and the title at index 1 (type 7). Because of these two rows,
     * isCommentEmpty treats any size below 3 as having no replies.
     */
    private boolean initData() {
        if (mCommentEvent == null) {
            return false;
        }
        // The list is wrapped as synchronized, and it is the list that is passed to
        // CommentDetailAdapter.
        mList = Collections.synchronizedList(new ArrayList<MultiItemEntity>());
        mList.add(new CommentItemEntity(mCommentEvent.getVideoCommentEntity(), 6));
        mList.add(new CommentTitleItemEntity(String.format(getString(R.string.n_tiao_reply), mCommentEvent.getVideoCommentEntity().getReply_num()),
                7));

        // The reply model pages 10 at a time and carries TAG, so receive can pick out the events
        // meant for this fragment.
        mCommentModel = new CommentReplyDataModel(mCommentEvent.getSourceId(), mCommentEvent.getVideoCommentEntity().getComment_id(), 10, TAG);
        mCommentModel.setPage(mPage.getName());
        mCommentReporter = new CommentReporter(mPage.getName(), mCommentEvent.getSourceId());
        return true;
    }


    private void initViews() {
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        initRecycler();
        initPanel();
    }

    /**
     * Points the input panel at the parent comment, so sent text becomes a reply to it, and sets
     * the like icon from that comment's current like state.
     */
    private void initPanel() {
        mInputPanel = (CommentInputPanel) mRootView.findViewById(R.id.detail_input_panel);
        mInputPanel.setReport(mPage, mCommentEvent.getSourceId());
        mInputPanel.setCommentId(mCommentEvent.getVideoCommentEntity().getComment_id());

        KeyboardLayout layout = (KeyboardLayout) mRootView.findViewById(R.id.layout_detail_keyboard);
        mInputPanel.setKeyboardLayout(layout);
        // In reply mode the hint names the parent comment's author.
        if (mCommentEvent.isReply()) {
            mInputPanel.setHint(String.format("回复 %s", mCommentEvent.getVideoCommentEntity().getNickname()));
        }
        ViewAttributeUtil.setIvSelect(mInputPanel.getIvLike(), mCommentEvent.getVideoCommentEntity().isLike(),
                mCommentEvent.getVideoCommentEntity().isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    /**
     * On a missing page or event it only shows a toast and leaves mAdapter null, so the later
     * calls to initListeners would fail on mAdapter.
     */
    private void initRecycler() {
        if (mPage == null || mCommentEvent == null) {
            ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
            return;
        }
        mAdapter = new CommentDetailAdapter(mList);
        mAdapter.setPage(mPage.getName());
        mAdapter.setVideoId(mCommentEvent.getSourceId());
        mAdapter.setPage(mPage.getName());
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        loadMoreView.setFailViewId(R.id.load_more_comment_empty);
        mAdapter.setLoadMoreView(loadMoreView);
        mRecycler = (SmoothMoveRecyclerView) mRootView.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new TryCatchLinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The first page and the report reasons are requested in parallel. Whether the reason request
     * succeeds or fails, reply mode opens the input panel only after it completes.
     */
    private void doRequest() {
        queryFirstPage();
        CommentRest.instance().reasonList(addNSubscriber(new NSubscriber<CommentReasonListEntity>(getActivity()) {
            @Override
            public void onError(Throwable e) {
                if (mCommentEvent.isReply()) {
                    mInputPanel.simulateClickShow();
                }
            }

            @Override
            protected void onSuccess(final CommentReasonListEntity entity) {
                super.onSuccess(entity);
                // The reasons are stored on the adapter, and row 0, the parent comment, is
                // refreshed so its report action has the list.
                mAdapter.setReasonList(entity.getData());
                mAdapter.refreshNotifyItemChanged(0);
                if (mCommentEvent.isReply()) {
                    mInputPanel.simulateClickShow();
                }
            }

        }));

    }

    /**
     * Wires the close button, row attach and detach reporting, paging, and two row listeners: one
     * for the parent comment row and one for reply rows. The input panel's send and like actions
     * both act on the parent comment.
     */
    private void initListeners() {
        mIvClose.setOnClickListener(CommentDetailFragment.this);
        mAdapter.setOnViewWindowListener(this);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With more pages it fetches the next one; otherwise it ends paging, showing the
                // empty state when there are no reply rows and the end marker when there are some.
                if (mCommentModel.getListPageInfo().hasMore()) {
                    queryNextPage();
                } else {
                    if (isCommentEmpty()) {
                        showCommentEmpty();
                    } else {
                        showCommentEnd();
                    }
                }
            }
        }, mRecycler);

        mAdapter.setCommentHeaderListener(new CommentDetailListener() {
            @Override
            public void onUserDetail(CommentEntity entity) {
                //处理用户主页事件
                TopicPersonalHomePageActivity.start(mContext, entity.getUser_id());
            }

            // Liking from the parent comment row is handled by the input panel's like button, not
            // here.
            @Override
            public void onLike(CommentEntity data, int position) {

            }

            @Override
            public void onReply(CommentEntity entity, int position) {
                //处理打开评论输入动作
                mInputPanel.show(true);
            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                // Reporting opens only when reasons have loaded and the comment id is not empty; a
                // failed reason request leaves reporting unavailable.
                if (!FSString.isListEmpty(reasonList) && !TextUtils.isEmpty(commentId)) {
                    showReportFragment(reasonList, commentId);
                }
            }

            @Override
            public void onDel(CommentEntity entity, int position) {

            }
        });

        mAdapter.setCommentDetailListener(new CommentDetailListener() {
            @Override
            public void onUserDetail(CommentEntity entity) {
                //处理用户主页事件
                TopicPersonalHomePageActivity.start(mContext, entity.getUser_id());
            }

            @Override
            public void onLike(CommentEntity data, final int position) {
                // An already liked reply is skipped, so no second request is sent.
                if (data.isLike()) {
                    return;
                }
                CommentRest.instance().likeComment(mCommentEvent.getSourceId(),
                        data.getComment_id(),
                        addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                            @Override
                            protected void onSuccess(BaseEntity response) {
                                super.onSuccess(response);
                                // The position is the one captured at click time. The row is
                                // updated only if the entry there is still a reply row, which then
                                // gets is_like 1 and like_num plus one; for example, 4 likes
                                // become 5.
                                MultiItemEntity entity = mAdapter.getData().get(position);
                                if (entity instanceof CommentDetailItemEntity) {
                                    CommentDetailItemEntity itemEntity = (CommentDetailItemEntity) entity;
                                    itemEntity.getCommentEntity().setIs_like(1);
                                    itemEntity.getCommentEntity().setLike_num(itemEntity.getCommentEntity().getLike_num() + 1);
                                    mAdapter.setData(position, itemEntity);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }));
            }


            @Override
            public void onReply(CommentEntity entity, int position) {
                //处理打开评论输入动作
                mInputPanel.show(true);
            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                if (!FSString.isListEmpty(reasonList) && !TextUtils.isEmpty(commentId)) {
                    showReportFragment(reasonList, commentId);
                }
            }

            @Override
            public void onDel(CommentEntity entity, int position) {
                //处理删除动作
                showDelDialog(entity, position);

            }
        });

        mInputPanel.setOnShowLoginDialogListener(type -> LoginUtil.getInstance().showLoginDialog(getFragmentManager(), type));
        mInputPanel.setPanelListener(new CommentInputPanel.InputPanelListener() {

            @Override
            public void onSendClick(String content) {
                // Empty text is rejected locally and never sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(getActivity(), getString(R.string.comment_no_empty));
                    return;
                }
                NSubscriber addCommentSubscriber = addNSubscriber(new NSubscriber<AddCommentEntity>(getActivity()) {

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(getActivity(), getString(R.string.send_comment_fail));
                    }

                    @Override
                    protected void onSuccess(AddCommentEntity entity) {
                        super.onSuccess(entity);
                        onAddComment(entity.getData());
                    }
                });
                addCommentSubscriber.setErrorText(getString(R.string.send_comment_fail));
                // The reply is attached to the parent comment's id. On success onAddComment
                // inserts it and updates the counts; failure only shows a toast.
                CommentRest.instance().addComment(mCommentEvent.getSourceId(), content, 1, mCommentEvent.getVideoCommentEntity().getComment_id(), 1, addCommentSubscriber);
            }

            @Override
            public void onLike(final ImageView ivLike) {
                // The icon's selected state is the guard against sending the like twice. On
                // success both the icon and the parent comment entity are updated, so the change
                // reaches the event posted on destroy.
                if (ivLike.isSelected()) {
                    return;
                }
                CommentRest.instance().likeComment(mCommentEvent.getSourceId(), mCommentEvent.getVideoCommentEntity().getComment_id(), addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    protected void onSuccess(BaseEntity entity) {
                        super.onSuccess(entity);
                        ViewAttributeUtil.setIvSelect(ivLike, true, R.drawable.ic_liked);
                        mCommentEvent.getVideoCommentEntity().setIs_like(1);
                        int likeNum = mCommentEvent.getVideoCommentEntity().getLike_num() + 1;
                        mCommentEvent.getVideoCommentEntity().setLike_num(likeNum);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
            }

            @Override
            public void onComment() {
            }

            @Override
            public void onShare() {

            }

            @Override
            public void onCollect() {

            }
        });
    }

    private void showReportFragment(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
        // One report fragment is reused and given fresh ids and reasons on every call. The
        // added check avoids showing it a second time while it is open or about to open.
        if (mReportFragment == null) {
            mReportFragment = new CommentReportFragment();
        }
        mReportFragment.setVideoId(mCommentEvent.getSourceId());
        mReportFragment.setCommentId(commentId);
        mReportFragment.setReasonList(reasonList);
        if (!mReportFragment.isAdded()) {
            // executePendingTransactions runs the show at once, so isAdded is already true if a
            // second tap arrives right away.
            mReportFragment.show(getActivity().getSupportFragmentManager(), ReportFragment.class.getSimpleName());
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // commitAllowingStateLoss lets the removal go through even after state has been saved;
            // the close is reported after the commit.
            getFragmentManager().beginTransaction().remove(CommentDetailFragment.this).commitAllowingStateLoss();
            ReportUtil.instance().reportAction(ReportUtil.CommentAction.COLSE_DETAIL.getName(),
                    mPage.getName(),
                    mCommentEvent.getSourceId(),
                    mCommentEvent.getVideoCommentEntity().getComment_id(), "");
        }
    }


    /**
     * Runs on the main thread because it changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentDetailEvent event) {
        // Events from other models share this bus, so anything whose source is not TAG is ignored.
        if (event == null || !TextUtils.equals(event.getFrom(), TAG)) {
            return;
        }
        // errorType 1 marks a failed load. A missing body or an empty reply list means paging is
        // done: the empty state if no reply rows are listed yet, otherwise the end marker.
        if (event.errorType == 1) {
            showCommentFail();
        } else if (event.getData() == null || FSString.isListEmpty(event.getData().getReply())) {
            if (isCommentEmpty()) {
                showCommentEmpty();
            } else {
                showCommentEnd();
            }
        } else {
            showComment(event.getData());
        }
    }

    private void showCommentEnd() {
        mAdapter.loadMoreEnd();
    }

    /**
     * The empty state clears the parent's reply preview and sets the count to 0, and uses the
     * load-more fail view, which initRecycler set to the empty-comment layout.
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
     * When no reply rows exist yet, the reply is treated as a first page: the title is set, the
     * count is raised by reply_num, and the parent's reply preview is replaced with at most the
     * first 3 replies; for example, with 5 replies only the first 3 are kept. updateCommentNum
     * then rewrites the title as the n_tiao_reply text with the running count.
     */
    private void showComment(CommentDetailEntity.Data data) {
        if (isCommentEmpty()) {
            mAdapter.setData(getCommentTitlePos(), new CommentTitleItemEntity(String.format(getString(R.string.all_comment_n), data.getReply_num()), 7));
            updateCommentNum(data.getReply_num());
            mCommentEvent.getVideoCommentEntity().getReply().clear();
            for (int i = 0; i < Math.min(3, data.getReply().size()); i++) {
                mCommentEvent.getVideoCommentEntity().getReply().add(data.getReply().get(i));
            }
        }
        // Every page's replies are appended after the rows already listed, and load-more then
        // waits for the next scroll.
        for (CommentEntity entity : data.getReply()) {
            mAdapter.addData(new CommentDetailItemEntity(entity));
        }
        mAdapter.loadMoreComplete();
    }

    private boolean isCommentEmpty() {
        // True while only the parent and title rows are listed, so size 2 means no replies and
        // size 3 means one reply row.
        return mAdapter.getData() == null || mAdapter.getData().size() < 3;
    }

    /**
     * A zero resets both the count and the parent's replies; any other value is added, so -1
     * counts a deletion. For example, 12 plus 1 is 13. The title text at index 1 is then rebuilt
     * from the new total.
     */
    private void updateCommentNum(int num) {
        if (num == 0) {
            mCommentEvent.getVideoCommentEntity().clearReply();
            mCommentNum = 0;
        } else {
            mCommentNum += num;
        }

        if (!FSString.isListEmpty(mAdapter.getData())) {
            MultiItemEntity entity = mAdapter.getData().get(getCommentTitlePos());
            if (entity instanceof CommentTitleItemEntity) {
                CommentTitleItemEntity commentTitleItemEntity = (CommentTitleItemEntity) entity;
                commentTitleItemEntity.setTitle(String.format(getString(R.string.n_tiao_reply), mCommentNum));
                mAdapter.setData(getCommentTitlePos(), commentTitleItemEntity);
            }
        }
    }

    /**
     * The count is raised before the empty check. When it is the first reply, paging is ended so
     * no load-more request is sent for an otherwise empty list.
     */
    private void onAddComment(CommentEntity entity) {

        updateCommentNum(1);

        if (isCommentEmpty()) {
            showCommentEnd();
        }
        // The new reply is marked as the user's own, inserted just below the title at index 2, and
        // the list scrolls to the title's adapter position, which is offset by the header count.
        entity.setMine(true);
        int pos = getCommentTitlePos();
        mAdapter.addData(pos + 1, new CommentDetailItemEntity(entity));
        mRecycler.smoothToPos(pos + mAdapter.getHeaderLayoutCount());

        // It is put at the front of the parent's reply preview, and reply_num is synced to the
        // running count.
        mCommentEvent.getVideoCommentEntity().getReply().add(0, entity);
        mCommentEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }

    private void onDelComment(CommentEntity entity, int position) {
        // The row is removed before the check, so deleting the last reply shows the empty state
        // and resets the count to 0 rather than decrementing it.
        mAdapter.remove(position);
        if (isCommentEmpty()) {
            showCommentEmpty();
        } else {
            updateCommentNum(-1);
        }
        // The parent's preview and reply_num are kept in step, so the event posted on destroy
        // carries the new state.
        mCommentEvent.getVideoCommentEntity().getReply().remove(entity);
        mCommentEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }

    private void queryFirstPage() {
        mCommentModel.queryFirstPage();
    }

    private void queryNextPage() {
        // With no reply rows there is no id to page from, so it starts again with the first page.
        if (isCommentEmpty()) {
            queryFirstPage();
        } else {
            MultiItemEntity entity = mAdapter.getData().get(mAdapter.getData().size() - 1);
            // The next page is keyed by the id of the last listed entry, and only when that entry
            // is a reply row.
            if (entity instanceof CommentDetailItemEntity) {
                CommentDetailItemEntity commentDetailItemEntity = (CommentDetailItemEntity) entity;
                mCommentModel.queryNextPage(commentDetailItemEntity.getCommentEntity().getComment_id());
            }
        }
    }

    /**
     * Only ACTION_DOWN is checked: a touch the panel reports as outside its keyboard area hides
     * the input.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mInputPanel != null && mInputPanel.isShouldHideKeyboard(ev)) {
                mInputPanel.show(false);
            }
        }
    }

    public void setPage(Page page) {
        this.mPage = page;
    }

    /**
     * It removes itself through the activity's fragment manager and reports a back-key close,
     * which is recorded separately from the close-button action.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(CommentDetailFragment.this).commitAllowingStateLoss();
        ReportUtil.instance().reportAction(ReportUtil.CommentAction.BACK_COLSE_DETAIL.getName(),
                mPage.getName(),
                mCommentEvent.getSourceId(),
                mCommentEvent.getVideoCommentEntity().getComment_id(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCommentEvent != null) {
            // The event is posted whenever it exists, even if nothing changed, so any subscriber
            // gets the comment entity this fragment edited.
            EventBus.getDefault().post(mCommentEvent);
        }
        if (mCommentReporter != null) {
            mCommentReporter.destroy();
        }
    }


    /**
     * 删除评论弹出框
     */
    private void showDelDialog(CommentEntity commentEntity, final int position) {
        // The dialog asks for confirmation. Only OK sends the delete, and on success onDelComment
        // removes the row at the position captured when the dialog opened.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(getString(R.string.do_you_del_comment))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        dialog.cancel();
                        NSubscriber addCommentSubscriber = addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
                            }

                            @Override
                            protected void onSuccess(BaseEntity entity) {
                                super.onSuccess(entity);
                                onDelComment(commentEntity, position);
                            }
                        });
                        addCommentSubscriber.setErrorText(getString(R.string.net_error_hint));
                        CommentRest.instance().delComment(mCommentEvent.getSourceId(), commentEntity.getComment_id(), addCommentSubscriber);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        // Only view type 5 rows are passed to the reporter, and detach removes them again. The
        // reporter is null when initData did not run.
        if (holder.getItemViewType() == 5 && holder instanceof MultiBaseViewHolder) {
            if (mCommentReporter == null) {
                return;
            }
            mCommentReporter.report(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
        if (holder.getItemViewType() == 5) {
            if (mCommentReporter == null) {
                return;
            }
            mCommentReporter.disReport(holder);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCommentReporter != null) {
            // Submits the collected row reports whenever the fragment pauses, not only when it
            // closes.
            mCommentReporter.submit();
        }
    }

    /**
     * Fixed at 1 because initData always puts the title row right after the parent comment row at
     * index 0.
     */
    private int getCommentTitlePos() {
        return 1;
    }
}
