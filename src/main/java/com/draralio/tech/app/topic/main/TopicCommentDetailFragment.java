/*
 * Shows one parent comment and its paged replies as a bottom panel, and lets the user reply, like,
 * report and delete. Row 0 of the adapter is always the parent comment, row 1 is a count title,
 * and reply rows follow from row 2. Reply pages arrive from the list model through a handler set
 * in initListeners. Load-more requests use the last reply's id as a cursor. Every change is also
 * written into the parent entity held by mEvent, which is posted back on the event bus when the
 * view is destroyed. setCommentInfo (or newInstance) and setPage must both run before
 * onActivityCreated.
 */
package com.draralio.tech.app.topic.main;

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
import com.draralio.tech.app.data.CommentListV2DataModel;
import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CommentDetailChangeEvent;
import com.draralio.tech.app.fragment.BaseFragment;
import com.draralio.tech.app.fragment.CommentReportFragment;
import com.draralio.tech.app.fragment.ReportFragment;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.utils.CommentReporter;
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
import com.draralio.tech.provider.net.data.ExtraInfo;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the adapter's window listener, so attach and detach of reply rows reach the
 * exposure reporter.
 */
public class TopicCommentDetailFragment extends BaseFragment implements View.OnClickListener, MultiViewWindowListener {

    private static final String TAG = "TopicCommentDetailFragment";

    private View mRootView;
    private ImageView mIvClose;

    /**
     * Row list handed to the adapter: parent comment, title row, then reply rows in display order.
     */
    private List<MultiItemEntity> mList;
    private SmoothMoveRecyclerView mRecycler;
    private CommentDetailAdapter mAdapter;

    private CommentListV2DataModel mCommentModel;

    private CommentInputPanel mInputPanel;

    private CommentReportFragment mReportFragment;

    /**
     * Holds the source id and the parent comment entity; that entity is changed in place (replies,
     * counts, like state) and posted back in onDestroyView.
     */
    private CommentDetailChangeEvent mEvent;

    private CommentReporter mCommentReporter;

    private Page mPage;

    /**
     * Running reply count shown in the title row; changed only through updateCommentNum.
     */
    private int mCommentNum = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        return mRootView;
    }

    @Override
    protected boolean userEventBus() {
        return false;
    }

    /**
     * Passes the event through a setter, not through fragment arguments.
     */
    public static TopicCommentDetailFragment newInstance(CommentDetailChangeEvent event) {
        TopicCommentDetailFragment fragment = new TopicCommentDetailFragment();
        fragment.setCommentInfo(event);
        return fragment;
    }

    public void setCommentInfo(CommentDetailChangeEvent event) {
        mEvent = event;
    }

    /**
     * initData must run first because initViews and initListeners read mList and mCommentModel,
     * and doRequest needs the adapter that initViews creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initData()) {
            return;
        }
        initViews();
        initListeners();
        doRequest();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Picks the push-in animation when the fragment enters and the push-out animation when it
        // leaves.
        Animation animation = enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_in) : AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_push_out);
        return animation;
    }

    private boolean initData() {
        // Builds the two fixed header rows; getCommentTitlePos and isCommentEmpty depend on there
        // being exactly two rows before the replies.
        mList = Collections.synchronizedList(new ArrayList<MultiItemEntity>());
        mList.add(new CommentItemEntity(mEvent.getVideoCommentEntity(), 6));
        // The title starts from the entity's own reply_num and is rewritten once the first page
        // and its total arrive.
        mList.add(new CommentTitleItemEntity(String.format(getString(R.string.n_tiao_reply), mEvent.getVideoCommentEntity().getReply_num()), 7));

        // The model gets the source id and the parent comment id; its pages come back through the
        // handler set in initListeners.
        mCommentModel = new CommentListV2DataModel(mEvent.getSourceId(), mEvent.getVideoCommentEntity().getComment_id(), "3", "2", 10, "TopicReplyDetailActivity");
        // Dereferences mPage, so setPage must have been called before the activity is created.
        mCommentModel.setPage(mPage.getName());
        return true;
    }

    private void initViews() {
        mIvClose = mRootView.findViewById(R.id.iv_close);

        initRecycler();
        initPanel();
    }

    private void initPanel() {
        mInputPanel = mRootView.findViewById(R.id.detail_input_panel);
        KeyboardLayout detailKeyboardLayout = mRootView.findViewById(R.id.layout_detail_keyboard);
        mInputPanel.setKeyboardLayout(detailKeyboardLayout);

        // The like icon starts from the parent's like state; that selected state is also what the
        // panel's onLike checks before sending a like.
        ViewAttributeUtil.setIvSelect(mInputPanel.getIvLike(), mEvent.getVideoCommentEntity().isLike(), mEvent.getVideoCommentEntity().isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    private void initRecycler() {
        // If either input is missing, a network error toast appears and the adapter is not
        // created.
        if (mPage == null || mEvent.getVideoCommentEntity() == null) {
            ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
            return;
        }
        mAdapter = new CommentDetailAdapter(mList);
        mAdapter.setPage(mPage.getName());
        mAdapter.setVideoId(mEvent.getVideoCommentEntity().getVideoId());
        mAdapter.setPage(mPage.getName());

        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        // The fail footer is pointed at the empty-comment layout, so loadMoreFail is how
        // showCommentEmpty shows "no replies".
        loadMoreView.setFailViewId(R.id.load_more_comment_empty);
        mAdapter.setLoadMoreView(loadMoreView);
        mRecycler = mRootView.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new TryCatchLinearLayoutManager(getActivity()));
        mRecycler.setAdapter(mAdapter);
    }


    private void doRequest() {
        queryFirstPage();

        // Fetches the report reasons once; row 0 is refreshed so the parent row can offer
        // reporting with them.
        CommentRest.instance().reasonList(addNSubscriber(new NSubscriber<CommentReasonListEntity>(getActivity()) {
            @Override
            protected void onSuccess(CommentReasonListEntity entity) {
                super.onSuccess(entity);
                mAdapter.setReasonList(entity.getData());
                mAdapter.refreshNotifyItemChanged(0);
            }

            // A failed reason request is ignored with no toast, and reporting stays unavailable
            // until reasons exist.
            @Override
            public void onError(Throwable throwable) {

            }
        }));
    }

    private void initListeners() {
        mIvClose.setOnClickListener(this);
        mAdapter.setOnViewWindowListener(this);
        // When the footer asks for more, the model's page info decides: fetch the next page, show
        // the empty footer if there are no reply rows, or mark the list ended.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mCommentModel.getListPageInfo().hasMore()) {
                    //加载下一页评论
                    queryNextPage();
                } else if (isCommentEmpty()) {
                    showCommentEmpty();
                } else {
                    showCommentEnd();
                }
            }
        }, mRecycler);

        // Gets each loaded page. A non-empty page is shown. An empty one ends the list, or shows
        // the empty state when no reply rows exist yet.
        mCommentModel.setPageListDataHandler((pageInfo, extraInfo) -> {
            if (pageInfo.getDataPageList() != null && !FSString.isListEmpty(pageInfo.getDataPageList())) {
                showComment(pageInfo.getDataPageList(), extraInfo);
            } else if (isCommentEmpty()) {
                showCommentEmpty();
            } else {
                showCommentEnd();
            }
        });

        // Listener for the parent comment row (row 0); like and delete on it do nothing here.
        mAdapter.setCommentHeaderListener(new CommentDetailListener() {

            @Override
            public void onLike(CommentEntity commentEntity, int pos) {

            }

            @Override
            public void onUserDetail(CommentEntity commentEntity) {
                TopicPersonalHomePageActivity.start(mContext, commentEntity.getUser_id());
            }

            @Override
            public void onReply(CommentEntity commentEntity, int pos) {
                // Only opens the input panel; whatever is sent always replies to the parent
                // comment (see onSendClick).
                mInputPanel.show(true);
            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                if (!FSString.isListEmpty(reasonList) && !TextUtils.isEmpty(commentId)) {
                    showReportFragment(reasonList, commentId);
                }
            }

            @Override
            public void onDel(CommentEntity commentEntity, int position) {

            }
        });

        // Listener for reply rows; positions are indexes into the adapter data.
        mAdapter.setCommentDetailListener(new CommentDetailListener() {
            @Override
            public void onLike(CommentEntity commentEntity,final int position) {

                // A reply that is already liked is left alone; there is no unlike path.
                if (commentEntity.isLike()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("object_id", mEvent.getSourceId());
                map.put("object_type", "2");
                // 此处是回复不是一级评论
                map.put("comment_id", commentEntity.getComment_id());

                NSubscriber<BaseEntity> baseEntityNSubscriber = new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);

                        // The row is read again by position when the response arrives and
                        // type-checked, so a non-reply row at that index is not cast or changed.
                        MultiItemEntity src = mAdapter.getData().get(position);
                        if (src instanceof CommentDetailItemEntity) {
                            CommentDetailItemEntity entity = (CommentDetailItemEntity) src;
                            entity.getCommentEntity().setIs_like(1);
                            // Bumps the local count by one instead of reloading, e.g. 4 likes
                            // becomes 5 and setData redraws that row.
                            entity.getCommentEntity().setLike_num(entity.getCommentEntity().getLike_num() + 1);
                            mAdapter.setData(position, entity);

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                };
                CommentRestV2.instance().commentLike(map, baseEntityNSubscriber);
            }

            @Override
            public void onUserDetail(CommentEntity commentEntity) {
                TopicPersonalHomePageActivity.start(mContext, commentEntity.getUser_id());
            }

            @Override
            public void onReply(CommentEntity commentEntity, int pos) {
                mInputPanel.show(true);
            }

            @Override
            public void onReport(List<CommentReasonListEntity.Reason> reasonList, String commentId) {
                if (!FSString.isListEmpty(reasonList) && !TextUtils.isEmpty(commentId)) {
                    showReportFragment(reasonList, commentId);
                }
            }

            @Override
            public void onDel(CommentEntity commentEntity, int position) {
                showDelDialog(commentEntity, position);
            }
        });

        mInputPanel.setPanelListener(new CommentInputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String comment) {
                // Empty input is refused locally with a toast and no request is sent.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(getActivity(), getString(R.string.comment_no_empty));
                    return;
                }
                NSubscriber<AddCommentEntity> subscriber = new NSubscriber<AddCommentEntity>(getActivity()) {
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(getActivity(), getString(R.string.send_comment_fail));
                    }

                    @Override
                    protected void onSuccess(AddCommentEntity entity) {
                        super.onSuccess(entity);

                        // The server's returned comment entity is what gets inserted into the
                        // list.
                        TopicCommentDetailFragment.this.onAddComment(entity.getData());
                    }
                };

                // The same failure text is set on the subscriber as in its onError toast.
                subscriber.setErrorText(getString(R.string.send_comment_fail));

                Map<String, String> map = new HashMap<>();
                map.put("object_id", mEvent.getSourceId());
                map.put("object_type", "2");
                // 此处是回复不是一级评论
                map.put("comment_id", mEvent.getVideoCommentEntity().getComment_id());
                map.put("content_type", "1");
                map.put("content", comment);

                CommentRestV2.instance().addCommentV2(map,addNSubscriber(subscriber));
            }

            @Override
            public void onLike(final ImageView ivLike) {
                // The selected state of the panel icon stands for "already liked", so repeated
                // taps send nothing.
                if (ivLike.isSelected()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("object_id", mEvent.getSourceId());
                map.put("object_type", "2");
                map.put("comment_id", mEvent.getVideoCommentEntity().getComment_id());

                CommentRestV2.instance().commentLike(map, addNSubscriber(new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);
                        // On success the panel icon and the parent entity in mEvent are updated;
                        // the count rises by one, e.g. 7 becomes 8.
                        ViewAttributeUtil.setIvSelect(ivLike, true, R.drawable.ic_liked);
                        mEvent.getVideoCommentEntity().setIs_like(1);
                        int num = mEvent.getVideoCommentEntity().getLike_num() + 1;
                        mEvent.getVideoCommentEntity().setLike_num(num);
                    }
                }));

            }

            @Override
            public void onComment() {

            }

            @Override
            public void onCollect() {

            }

            @Override
            public void onShare() {

            }
        });


    }

    private void showReportFragment(List<CommentReasonListEntity.Reason> list, String commentId) {
        // A single report dialog is reused, and its target fields are reset on every call.
        // showNow() is skipped while it is added, so a second tap only updates the target.
        if (mReportFragment == null) {
            mReportFragment = new CommentReportFragment();
        }
        mReportFragment.setVideoId(mEvent.getSourceId());
        mReportFragment.setCommentId(commentId);
        mReportFragment.setReasonList(list);
        if (!mReportFragment.isAdded()) {
            mReportFragment.showNow(getActivity().getSupportFragmentManager(), ReportFragment.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Removes itself with commitAllowingStateLoss, so closing still works after the
                // host has saved its state; onDestroyView then posts mEvent.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                break;

        }
    }

    private void showCommentEnd() {
        mAdapter.loadMoreEnd();
    }

    /**
     * Clears the parent's reply previews, resets the count to 0 and shows the empty layout through
     * the fail footer.
     */
    private void showCommentEmpty() {
        mEvent.getVideoCommentEntity().clearReply();
        updateCommentNum(0);
        mAdapter.loadMoreFail();
    }

    private void showCommentFail() {
        mAdapter.loadMoreFail();
    }

    /**
     * A missing extraInfo returns early, leaving the footer as it was and appending nothing.
     */
    private void showComment(List<VideoCommentEntity> list, ExtraInfo<CommentListEntity> extraInfo) {
        if (extraInfo == null) {
            return;
        }

        CommentListEntity entity = extraInfo.getExtraData();

        // Only on the first page with replies (no reply rows yet) is the total read and the
        // preview list rebuilt.
        if (isCommentEmpty()) {
            // 设置评论总数
            mAdapter.setData(getCommentTitlePos(), new CommentTitleItemEntity(String.format(getString(R.string.all_comment_n), entity.getData().getComment_num()), 7));

            // updateCommentNum then rewrites the same title row with the reply-count string, e.g.
            // a total of 12 adds 12 to a count that starts at 0.
            updateCommentNum(entity.getData().getComment_num());

            // 将二级评论装入一级评论的回复列表中
            mEvent.getVideoCommentEntity().getReply().clear();
            // Keeps at most three replies as the parent's preview, e.g. a page of 10 copies rows 0
            // to 2 and a page of 2 copies both.
            for (int i = 0; i < Math.min(3, list.size()); ++i) {
                mEvent.getVideoCommentEntity().getReply().add(list.get(i));
            }
        }

        // Every reply on the page is appended after the existing rows, so pages stack in load
        // order.
        for (CommentEntity comment : list) {
            mAdapter.addData(new CommentDetailItemEntity(comment));
        }
        mAdapter.loadMoreComplete();
    }

    // 最新评论为空
    private boolean isCommentEmpty() {
        // Fewer than three rows means only the parent and title rows are present, e.g. size 2 is
        // empty and size 3 has one reply.
        return mAdapter.getData() == null || mAdapter.getData().size() < 3;
    }

    /**
     * A zero resets the count and the previews. Any other value is a delta: +1 on add, -1 on
     * delete, or the first page's total, e.g. 12 then +1 gives 13.
     */
    private void updateCommentNum(int num) {
        if (num == 0) {
            mEvent.getVideoCommentEntity().clearReply();
            mCommentNum = 0;
        } else {
            mCommentNum += num;
        }

        // With no rows there is no title to update, but the counter has already changed.
        if (FSString.isListEmpty(mAdapter.getData())) {
            return;
        }
        MultiItemEntity src = mAdapter.getData().get(getCommentTitlePos());

        if (src instanceof CommentTitleItemEntity) {
            CommentTitleItemEntity dest = (CommentTitleItemEntity) src;
            // The title row object is changed in place and passed back through setData so the
            // adapter redraws it.
            dest.setTitle(String.format(getString(R.string.n_tiao_reply), mCommentNum));
            mAdapter.setData(getCommentTitlePos(), dest);
        }
    }

    private void onAddComment(CommentEntity entity) {
        // The count is raised before the empty check, and that check still sees the rows as they
        // were before the insert.
        updateCommentNum(1);
        // When this is the first reply, the empty footer is replaced by the end footer.
        if (isCommentEmpty()) {
            showCommentEnd();
        }
        entity.setMine(true);
        // New replies go at row 2, right under the title, so the newest one is shown first.
        int dstPos = getCommentTitlePos() + 1;
        mAdapter.addData(dstPos, new CommentDetailItemEntity(entity));

        // Adds the adapter's header view count because header views shift layout positions ahead
        // of the data rows.
        mRecycler.smoothToPos(getCommentTitlePos() + mAdapter.getHeaderLayoutCount());

        // 将新增的二级评论装入一级评论的回复列表中
        mEvent.getVideoCommentEntity().getReply().add(0, entity);
        // Keeps the parent's reply_num equal to the shown count so the event posted on destroy
        // carries it.
        mEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }

    private void onDelComment(CommentEntity commentEntity, int position) {
        // The row is removed first so isCommentEmpty sees the list after deletion.
        mAdapter.remove(position);
        // Deleting the last reply goes straight to the empty state (count 0) instead of counting
        // down.
        if (isCommentEmpty()) {
            showCommentEmpty();
        } else {
            updateCommentNum(-1);
        }
        // Removed from the previews only if that entity is in the parent's reply list; otherwise
        // the list is unchanged.
        mEvent.getVideoCommentEntity().getReply().remove(commentEntity);
        mEvent.getVideoCommentEntity().setReply_num(mCommentNum);
    }


    private int getCommentTitlePos() {
        // Fixed at 1 because row 0 is always the parent comment added in initData.
        return 1;
    }

    /**
     * 请求评论列表数据，第一页
     */
    private void queryFirstPage() {
        mCommentModel.queryFirstPage();
    }

    private void queryNextPage() {
        // With no reply rows there is no cursor, so the first page is requested again.
        if (isCommentEmpty()) {
            queryFirstPage();
        } else {
            MultiItemEntity src = mAdapter.getData().get(mAdapter.getData().size() - 1);
            // The cursor is taken only if the last row is a reply row. If it is not, no request
            // is sent and the load-more footer keeps its current state.
            if (!(src instanceof CommentDetailItemEntity)) {
                return;
            }
            CommentDetailItemEntity entity = (CommentDetailItemEntity) src;

            // The last reply's comment id is the cursor for the next page.
            mCommentModel.queryNextPage(entity.getCommentEntity().getComment_id());
        }

    }

    /**
     * Not a fragment callback; it acts only when a host forwards its touch events here.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 可以捕捉掉键盘的 touch 事件
            if (mInputPanel != null && mInputPanel.isShouldHideKeyboard(ev)) {
                // On a press that the panel reports should hide the keyboard, the input panel is
                // closed.
                mInputPanel.show(false);
            }
        }
    }

    /**
     * Must be called before onActivityCreated; initData reads the page name.
     */
    public void setPage(Page page) {
        this.mPage = page;
    }

    /**
     * Same removal as the close button, so it also posts mEvent through onDestroyView.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Posts the parent entity with its changed replies, counts and like state; the fragment
        // itself does not subscribe, as userEventBus returns false.
        EventBus.getDefault().post(mEvent);

        if (mCommentReporter != null) {
            mCommentReporter.destroy();
        }
    }

    /**
     * 删除评论的dialog
     */
    private void showDelDialog(final CommentEntity commentEntity, final int position) {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitle(getString(R.string.do_you_del_comment))
                .setMessage(null)
                .setOk(getString(R.string.ok))
                .setCancel(getString(R.string.cancel));
        dialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                // The dialog closes before the request is sent, so it is not shown while the
                // delete runs.
                dialog.cancel();

                NSubscriber<BaseEntity> baseEntityNSubscriber = new NSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(getActivity(), getString(R.string.net_error_hint));
                    }

                    @Override
                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);
                        // Uses the position captured when delete was tapped to remove the row.
                        onDelComment(commentEntity, position);
                    }
                };
                baseEntityNSubscriber.setErrorText(getString(R.string.net_error_hint));
                Map<String, String> map = new HashMap<>();
                map.put("object_id", mEvent.getSourceId());
                map.put("object_type", "2");
                map.put("comment_id", commentEntity.getComment_id());
                // The delete targets the tapped reply's id under the same source id and object
                // type as the other requests.
                CommentRestV2.instance().delCommentV2(map, addNSubscriber(baseEntityNSubscriber));
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onViewAttachedToWindow(MultiBaseViewHolder holder) {
        // Only rows of view type 5 are reported; attach maps to report and detach to disReport.
        if (holder.getItemViewType() != 5) {
            return;
        }
        if (!(holder instanceof MultiBaseViewHolder)) {
            return;
        }
        if (mCommentReporter == null) {
            return;
        }

        mCommentReporter.report(holder);
    }

    @Override
    public void onViewDetachedFromWindow(MultiBaseViewHolder holder) {
        if (holder.getItemViewType() != 5) {
            return;
        }

        if (mCommentReporter == null) {
            return;
        }

        mCommentReporter.disReport(holder);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mCommentReporter != null) {
            // Pausing flushes the exposure data gathered so far with submit.
            mCommentReporter.submit();
        }
    }
}
