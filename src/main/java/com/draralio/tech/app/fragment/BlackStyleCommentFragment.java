/*
 * Shows a paged list of comments for one media item, lets the user add, like, reply to and delete
 * them, and keeps the comment count in the header up to date. Creating the view reads the media
 * entity from the arguments, builds the adapter and a CommentListDataModel, wires the listeners
 * and asks for the first page. Pages come back later as CommentListEvent posts on the EventBus,
 * filtered by TAG, and are appended to both the adapter and mCommentList. mCommentList mirrors the
 * loaded comments, and its emptiness decides whether to query the first page, show the empty
 * layout or end the load-more footer. Like, add and delete requests go through CommentRest, and
 * their success callbacks patch the adapter rows in place; setPage must be called before the view
 * is created, because initView hands mPage on at that point.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BlackStyleCommentAdapter;
import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;
import com.draralio.tech.app.blackvideoplayer.BlackStyleVideoActivity;
import com.draralio.tech.app.data.CommentListDataModel;
import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.tech.app.eventbus.CommentDetailChangeEvent;
import com.draralio.tech.app.eventbus.CommentListEvent;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.rest.comment.CommentRest;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.listener.CommentListener;
import com.draralio.tech.app.widget.BlackStyleCommentInputPanel;
import com.draralio.tech.app.widget.BlackStyleCommentLoadMoreView;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.common.util.WindowUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlackStyleCommentFragment extends BaseFragment {
    /**
     * Argument key for the serialized MediaEntity; onCreateView reads the same literal string, so
     * the two must stay equal.
     */
    public static final String MEDIA_ENTITY = "media_entity";

    private RecyclerView mCommentRv;
    private BlackStyleCommentAdapter mAdapter;
    private Context mContext;
    private LinearLayout mCommentEmptyLayout;
    /**
     * Synchronized mirror of every comment loaded or added on this screen. Only its emptiness and
     * removal by object are used, so its order can differ from the adapter's.
     */
    private List<VideoCommentEntity> mCommentList;
    private CommentListDataModel mCommentModel;
    private TextView mCommentCountTv;
    private MediaEntity mMediaEntity;
    private BlackStyleVideoActivity mActivity;
    public static final String TAG = BlackStyleCommentFragment.class.getSimpleName();
    private ImageView mContextIv;
    /**
     * Page tag for reporting. It is handed to the data model, the input panel and each detail
     * fragment.
     */
    private String mPage;
    private BlackStyleCommentInputPanel mInputPanel;
    private OnHideListener mOnHideListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry a MediaEntity under this key, because initView dereferences it
        // at once.
        mMediaEntity = (MediaEntity) getArguments().getSerializable("media_entity");
        // Inflated without a parent, so the container passed in is not used for layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_black_style_comment, null);
        initView(view);
        initListener();
        // Runs only after initView has built mCommentModel; the results arrive asynchronously
        // through receive(CommentListEvent).
        requestComment();
        return view;
    }

    private void initView(View view) {
        mCommentList = Collections.synchronizedList(new ArrayList());
        // Page size is 10. TAG is passed here, and receive() accepts only list events whose from
        // field equals TAG.
        mCommentModel = new CommentListDataModel(this.mMediaEntity.getId(), 10, TAG);
        mCommentModel.setPage(mPage);
        // The adapter gets its own empty list, separate from mCommentList; the two are updated
        // side by side.
        mAdapter = new BlackStyleCommentAdapter(Collections.synchronizedList(new ArrayList()));
        BlackStyleCommentLoadMoreView mLoadMoreView = new BlackStyleCommentLoadMoreView();
        // The fail view id is the same id as the empty-state layout looked up below.
        mLoadMoreView.setFailViewId(R.id.load_more_comment_empty);
        mAdapter.setLoadMoreView(mLoadMoreView);
        mAdapter.setEnableLoadMore(true);
        mContextIv = view.findViewById(R.id.iv_close);
        mCommentRv = view.findViewById(R.id.rv_comment);
        mInputPanel = view.findViewById(R.id.input_panel);
        mInputPanel.setReport(mPage, mMediaEntity.getId());
        mCommentEmptyLayout = view.findViewById(R.id.load_more_comment_empty);
        KeyboardLayout layout = view.findViewById(R.id.layout_keyboard);

        mCommentCountTv = view.findViewById(R.id.tv_comment_count);
        mInputPanel.setKeyboardLayout(layout);

        mCommentRv.setLayoutManager(new LinearLayoutManager(mContext));
        mCommentRv.setAdapter(mAdapter);
        // Starts from the count stored on the media entity; add and delete later adjust that
        // stored count by one each and redraw.
        updateCommentNum(mMediaEntity.getComment_num());
    }

    public void setActivity(BlackStyleVideoActivity activity) {
        mActivity = activity;
    }

    public void hide() {
        // commitAllowingStateLoss lets the close button work even after the activity has saved its
        // state; the hide listener is notified afterwards.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (mOnHideListener != null) {
            mOnHideListener.onFragmentHide();
        }
    }

    private void initListener() {
        // Tapping the empty prompt opens the input panel, as if the user had tapped it.
        mCommentEmptyLayout.setOnClickListener(v -> mInputPanel.simulateClickShow());
        mContextIv.setOnClickListener(v -> BlackStyleCommentFragment.this.hide());
        // When more pages exist, the next one is fetched. Otherwise the empty prompt is shown if
        // nothing is loaded, or the footer is marked ended if comments exist.
        BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = () -> {
            if (mCommentModel.getListPageInfo().hasMore()) {
                queryNextPage();
            } else if (isCommentEmpty()) {
                showCommentEmpty();
            } else {
                showCommentEnd();
            }
        };
        mAdapter.setOnLoadMoreListener(loadMoreListener, mCommentRv);
        mAdapter.setCommentListener(new CommentListener() {
            @Override
            public void onLike(VideoCommentEntity commentEntity, int position) {
                // A guest is sent to the login dialog after a login-entry report, and no request
                // is made.
                if (!User.getInstance().isLogined()) {
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,mPage,ReportUtil.LoginBtnPram.LIKE_COMMENT.getName(),"","");
                    LoginUtil.getInstance().showLoginDialog(getFragmentManager(), LoginUtil.CLICK_TYPE_COMMENT);
                    return;
                }

                // A like is one-way; tapping an already liked comment does nothing, with no unlike
                // request.
                if (commentEntity.isLike()) {
                    return;
                }

                CommentRest.instance().likeComment(mMediaEntity.getId(), commentEntity.getComment_id(),
                        addNSubscriber(new NSubscriber<BaseEntity>(mContext) {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            protected void onSuccess(BaseEntity baseEntity) {
                                super.onSuccess(baseEntity);
                                // Uses the position captured at tap time, and patches that row
                                // only if it still holds a CommentItemEntity. For example, a
                                // like_num of 5 becomes 6 with is_like set to 1.
                                MultiItemEntity multiItemEntity = mAdapter.getData().get(position);
                                if (multiItemEntity instanceof CommentItemEntity) {
                                    CommentItemEntity commentItemEntity = (CommentItemEntity) multiItemEntity;
                                    commentItemEntity.getVideoCommentEntity().setIs_like(1);
                                    commentItemEntity.getVideoCommentEntity().setLike_num(commentEntity.getLike_num() + 1);
                                    mAdapter.setData(position, commentItemEntity);
                                }
                            }
                        }));
            }

            @Override
            public void onUserDetail(VideoCommentEntity commentEntity) {
                TopicPersonalHomePageActivity.start(mContext, commentEntity.getUser_id());
            }

            @Override
            public void onReply(VideoCommentEntity commentEntity, int position) {
                if (!User.getInstance().isLogined()) {
                    LoginUtil.getInstance().showLoginDialog(getFragmentManager(), LoginUtil.CLICK_TYPE_COMMENT);
                    return;
                }
                // Reply opens the detail view in editing mode and needs login. onAllReply below
                // opens it read-only, with no login check.
                showCommentDetail(commentEntity, true, position);
            }

            @Override
            public void onAllReply(VideoCommentEntity commentEntity, int position) {
                showCommentDetail(commentEntity, false, position);
            }

            @Override
            public void onDel(VideoCommentEntity commentEntity, int position) {
                showDelDialog(commentEntity, position);
            }
        });

        mInputPanel.setPanelListener(new BlackStyleCommentInputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                // Empty text only shows a toast; nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(mContext, getString(R.string.comment_no_empty));
                    return;
                }
                // On success the returned comment goes to the top of the list through
                // onAddComment; on failure only a toast is shown.
                NSubscriber subscriber = addNSubscriber(new NSubscriber<AddCommentEntity>(mContext) {
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(mContext, getString(R.string.send_comment_fail));
                    }

                    @Override
                    protected void onSuccess(AddCommentEntity addCommentEntity) {
                        super.onSuccess(addCommentEntity);
                        onAddComment(addCommentEntity.getData());
                    }
                });
                subscriber.setErrorText(getString(R.string.send_comment_fail));
                CommentRest.instance().addComment(mMediaEntity.getId(), content, 1, "0", 1, subscriber);
            }

            @Override
            public void onCollect() {

            }

            @Override
            public void onComment() {

            }

            @Override
            public void onLike(ImageView likeIv) {

            }

            @Override
            public void onShare() {
                // Sharing is not handled here; it is posted as a black-style ListShareEvent with
                // the current media.
                ListShareEvent event = new ListShareEvent();
                event.setMediaEntity(mMediaEntity);
                event.what = ListShareEvent.TYPE_BLACK_STYLE;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onKeyboardStateChanged(boolean show, int height) {
                // Keyboard changes before setActivity are ignored, because the container belongs
                // to the activity.
                if (mActivity == null) return;
                FrameLayout commentContainer = mActivity.getCommentContainer();

                RelativeLayout.LayoutParams commentParams = (RelativeLayout.LayoutParams) commentContainer.getLayoutParams();
                // The container grows only when the keyboard is taller than it. For example, an
                // 800 px keyboard over a 600 px container gives 800 px plus 10 dp. Any other case
                // restores the activity's original height.
                if (show && height > mActivity.getCommentContainer().getHeight()) {
                    commentParams.height = height + WindowUtil.dpToPx(mContext, 10);
                } else {
                    commentParams.height = mActivity.getOriginalCommentContainerHeight();
                }
                commentContainer.setLayoutParams(commentParams);
            }
        });

        mInputPanel.setOnShowLoginDialogListener(new LoginUtil.OnShowLoginDialogListener() {
            @Override
            public void showLoginDialog(LoginUtil.ClickType triggerType) {
                // Forwards the panel's login prompts, keeping the trigger type the panel reports.
                LoginUtil.getInstance().showLoginDialog(getFragmentManager(), triggerType);
            }
        });
    }

    private void showDelDialog(VideoCommentEntity commentEntity, int position) {
        (new CustomDialog(mContext)).setTitle(getString(R.string.do_you_del_comment)).setMessage(null).setOk(getString(R.string.ok)).setCancel(getString(R.string.cancel)).setListener(new CustomDialog.Listener() {
            public void onPositive(DialogInterface dialog) {
                // The dialog closes before the request; the row is removed only in onSuccess, so a
                // failed delete leaves the list unchanged.
                dialog.cancel();
                NSubscriber subscriber = addNSubscriber(new NSubscriber<BaseEntity>(mContext) {
                    public void onError(Throwable e) {
                        ToastUtil.show(mContext, getString(R.string.net_error_hint));
                    }

                    protected void onSuccess(BaseEntity baseEntity) {
                        super.onSuccess(baseEntity);
                        onDelComment(commentEntity, position);
                    }
                });
                subscriber.setErrorText(getString(R.string.net_error_hint));
                CommentRest.instance().delComment(mMediaEntity.getId(), commentEntity.getComment_id(), subscriber);
            }

            public void onNegative(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        }).show();
    }

    private void onDelComment(VideoCommentEntity commentEntity, int position) {
        // Removes the comment from both the mirror list and the adapter, then lowers the count.
        // For example, deleting the only comment leaves 0 and shows the empty prompt.
        mCommentList.remove(commentEntity);
        mAdapter.remove(position);
        mMediaEntity.setComment_num(mMediaEntity.getComment_num() - 1);
        updateCommentNum(mMediaEntity.getComment_num());
        if (isCommentEmpty()) {
            showCommentEmpty();
        }
    }

    public void setPage(String page) {
        mPage = page;
    }

    /**
     * Packs the media id, TAG, editing flag, comment and position into a CommentDetailChangeEvent
     * for the detail fragment. The fragment is added over this one in layout_fragment_container,
     * and its changes come back through receive(CommentDetailChangeEvent).
     */
    private void showCommentDetail(VideoCommentEntity commentEntity, boolean editing, int postion) {
        BlackStyleCommentDetailFragment detailFragment = BlackStyleCommentDetailFragment.newInstance(
                new CommentDetailChangeEvent(mMediaEntity.getId(), TAG, editing, commentEntity, postion));
        detailFragment.setArguments(new Bundle());
        detailFragment.setPage(mPage);
        detailFragment.setActivity(mActivity);
        getFragmentManager().beginTransaction().add(R.id.layout_fragment_container, detailFragment).show(detailFragment).commitAllowingStateLoss();
    }

    private void onAddComment(CommentEntity data) {
        // Checked before adding, so the first comment on an empty list also switches the footer to
        // its end state.
        if (isCommentEmpty()) {
            showCommentEnd();
        }
        data.setMine(true);
        VideoCommentEntity videoCommentEntity = VideoCommentEntity.contain(data);
        videoCommentEntity.setVideoId(mMediaEntity.getId());
        // The new comment goes in at adapter index 0 and is scrolled into view, but it is appended
        // to mCommentList.
        mAdapter.addData(0, new CommentItemEntity(videoCommentEntity));
        mCommentRv.smoothScrollToPosition(0);
        mCommentList.add(videoCommentEntity);
        mCommentEmptyLayout.setVisibility(View.GONE);
        mMediaEntity.setComment_num(mMediaEntity.getComment_num() + 1);
        updateCommentNum(mMediaEntity.getComment_num());
    }

    private void queryNextPage() {
        // With nothing loaded, paging restarts at the first page. Otherwise the comment_id of the
        // last adapter row is the cursor, and if that row is not a comment item no request is
        // made.
        if (isCommentEmpty()) {
            mCommentModel.queryFirstPage();
        } else {
            MultiItemEntity multiItemEntity = mAdapter.getData().get(mAdapter.getData().size() - 1);
            // 4 is the comment item type
            if (multiItemEntity.getItemType() == 4) {
                CommentItemEntity itemEntity = (CommentItemEntity) multiItemEntity;
                mCommentModel.queryNextPage(itemEntity.getVideoCommentEntity().getComment_id());
            }
        }
    }

    private void updateCommentNum(int num) {
        // The count fills the %d placeholder of the header text.
        mCommentCountTv.setText(String.format("全部评论(%d)", num));
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    private void requestComment() {
        // The video id is set again just before the first-page query.
        mCommentModel.setVideoId(mMediaEntity.getId());
        mCommentModel.queryFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentListEvent event) {
        if (event == null) return;
        if (TextUtils.equals(event.getFrom(), TAG)) {
            // errorType 1 means the load failed. Available data is appended. Anything else ends
            // paging, or shows the empty prompt if nothing was ever loaded.
            if (event.errorType == 1) {
                showCommentFail();
            } else if (event.getData() != null && event.getData().isAvailable()) {
                showComment(event);
            } else {
                if (isCommentEmpty()) {
                    showCommentEmpty();
                } else {
                    showCommentEnd();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(CommentDetailChangeEvent event) {
        if (event == null) return;
        if (TextUtils.equals(event.getFrom(), TAG)) {
            // The position comes from the event built in showCommentDetail and indexes the adapter
            // directly; the row is swapped for the updated entity.
            MultiItemEntity multiItemEntity = mAdapter.getData().get(event.getPostion());
            if (multiItemEntity instanceof CommentItemEntity) {
                CommentItemEntity commentItemEntity = (CommentItemEntity) multiItemEntity;
                commentItemEntity.setVideoCommentEntity(event.getVideoCommentEntity());
                mAdapter.setData(event.getPostion(), commentItemEntity);
            }
        }
    }

    private void showComment(CommentListEvent event) {
        CommentListEntity.Data data = event.getData().getData();
        // Only on the first page loaded, and only when a user is present, getCurr_u() is stored
        // through setEncryUserId.
        if (isCommentEmpty() && User.getInstance().getUser() != null) {
            User.getInstance().setEncryUserId(event.getData().getCurr_u());
        }
        mCommentList.addAll(data.getComments());
        mCommentEmptyLayout.setVisibility(View.GONE);
        for (VideoCommentEntity comment : data.getComments()) {
            comment.setVideoId(mMediaEntity.getId());
            mAdapter.addData(new CommentItemEntity(comment));
        }
        // Reopens the footer so that scrolling to the end fires the load-more listener again.
        mAdapter.loadMoreComplete();
    }

    private boolean isCommentEmpty() {
        return FSString.isListEmpty(mCommentList);
    }

    private void showCommentFail() {
        mAdapter.loadMoreFail();
    }

    private void showCommentEnd() {
        mAdapter.loadMoreEnd();
    }

    private void showCommentEmpty() {
        // The footer is put in its fail state first; the empty layout is shown only if no comments
        // are loaded.
        mAdapter.loadMoreFail();
        if (isCommentEmpty()) {
            mCommentEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOnHideListener(OnHideListener listener) {
        mOnHideListener = listener;
    }

    public interface OnHideListener {
        void onFragmentHide();
    }
}
