/*
 * Shows a paged comment list inside a RecyclerView the caller supplies. The Builder stores the
 * context, fragment manager, RecyclerView and optional LoadingView. load(sourceId) then creates a
 * CommentPresenter, wraps a MultiAdapter in a LoadMoreAdapter and starts the first fetch. The
 * presenter's comment list is handed to the adapter, and the presenter reports back through the
 * CommentViewContract methods to show errors and refresh rows. Row taps arrive through
 * CommentActionListener and open the add-comment or detail fragments or a delete dialog, or
 * forward likes to the presenter.
 */
package com.draralio.sdk.ui.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.entity.comment.VideoCommentEntity;
import com.draralio.sdk.data.user.YLUser;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.comment.add.AddCommentFragment;
import com.draralio.sdk.ui.comment.list.CommentItemBinder;
import com.draralio.sdk.ui.comment.list.CommentPresenter;
import com.draralio.sdk.ui.comment.list.CommentPresenterContract;
import com.draralio.sdk.ui.comment.list.CommentViewContract;
import com.draralio.sdk.ui.comment.detail.CommentDetailFragment;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreAdapter;
import com.draralio.sdk.uibase.ui.adapter.LoadMoreView;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;
import com.draralio.sdk.uibase.ui.widget.CustomDialog;
import com.draralio.sdk.uibase.ui.widget.LoadingView;

/**
 * Comment list View
 * 直接作用于 Recyclerview,必需要传递的参数是 RecyclerView
 */
public class CommentListView implements CommentViewContract, CommentActionListener,
        AddCommentFragment.CommentDismissListener {

    private Context context;
    private FragmentManager fragmentManager;
    private String sourceId;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LoadMoreView loadMoreView;

    private MultiAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;

    private CommentPresenter presenter;

    private CustomDialog dialog;

    /**
     * Read only in initAdapter, so setCommentLevel has an effect only when it is called before
     * load.
     */
    private int commentLevel = 2;

    /**
     * Must run after the presenter exists, because it passes presenter.getComments() to the
     * adapter. The LoadingView is null-checked here and elsewhere because the Builder does not
     * require it.
     */
    private void initAdapter() {
        if (loadingView != null) {
            loadingView.setEmpty("\u6ca1\u6709\u8bc4\u8bba");
            loadingView.setEmptyDrawable(R.drawable.yl_ui_comment_empty);
            loadingView.dismiss();
        }

        adapter = new MultiAdapter();
        CommentItemBinder commentItemBinder = new CommentItemBinder();
        commentItemBinder.setActionListener(this);
        commentItemBinder.setCommentLevel(commentLevel);
        adapter.register(commentItemBinder);

        loadMoreView = new LoadMoreView(context);
        loadMoreAdapter = new LoadMoreAdapter(adapter, loadMoreView);
        loadMoreAdapter.setPreLoadNum(3);
        adapter.set(presenter.getComments());
        // The RecyclerView gets the LoadMoreAdapter wrapper, so every notify call in this class
        // goes through loadMoreAdapter and not through adapter.
        recyclerView.setAdapter(loadMoreAdapter);
    }

    /**
     * Order matters. The presenter must exist before initAdapter reads its comments, and
     * setListeners must follow initAdapter because it dereferences loadMoreAdapter and
     * loadMoreView. Calling load again builds a new presenter and a new adapter pair.
     */
    public void load(String sourceId) {
        this.sourceId = sourceId;
        presenter = new CommentPresenter(context, this);
        initAdapter();
        presenter.onCreate();
        presenter.loadComments(this.sourceId);
        setListeners();
    }

    private void setListeners() {
        if (loadingView != null) {
            // Retrying shows the loading state again and refetches with the stored sourceId.
            loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadingView.show();
                    presenter.loadComments(sourceId);
                }
            });
        }

        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public boolean hasMoreData() {
                return presenter.hasMore();
            }

            @Override
            public void load(int code) {
                // Code 1 shows the loading footer, 2 shows the no-data footer and 3 hides the
                // footer. Any other code is ignored.
                switch (code) {
                    case 1:
                        loadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        loadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    case 3:
                        loadMoreView.dismiss();
                        break;
                }
            }

            @Override
            public boolean noData() {
                // True when the presenter's list is null or empty.
                return presenter.getComments() == null || presenter.getComments().size() <= 0;
            }

            @Override
            public void onLoadMoreRequested() {
                // Paging uses the same loadComments call as the first fetch, with the stored
                // sourceId.
                presenter.loadComments(sourceId);
            }
        });

        loadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                // Tapping the footer retries the fetch and shows the loading state first.
                loadMoreView.show(LoadMoreView.Type.LOADING);
                presenter.loadComments(sourceId);
            }
        });

    }

    @Override
    public void setPresenter(CommentPresenterContract commentPresenterContract) {

    }

    /**
     * If comments are already shown, they stay visible and only the footer changes. With an empty
     * list, the error goes to the LoadingView and the RecyclerView is hidden with GONE.
     */
    @Override
    public void showError(LoadingView.Type errorType) {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (!presenter.getComments().isEmpty()) {
            loadMoreView.show(LoadMoreView.Type.NODATA);
        } else {
            if (loadingView != null) {
                loadingView.show(errorType);
            }
            loadMoreView.show(LoadMoreView.Type.NODATA);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A start position of 0, as on the first page, redraws everything. Later pages insert only
     * their range: with 20 rows shown and 10 new ones, this calls notifyItemRangeInserted(20, 10).
     * The RecyclerView is made visible again in case showError hid it.
     */
    @Override
    public void onDataInserted(int positionStart, int itemCount) {
        if (loadingView != null) {
            loadingView.dismiss();
        }
        if (loadMoreView != null) {
            loadMoreView.show(LoadMoreView.Type.NODATA);
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (positionStart == 0) {
            loadMoreAdapter.notifyDataSetChanged();
        } else {
            loadMoreAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * A null reply is ignored. If the parent is null or not found in the list, the reply becomes a
     * new top-level comment at index 0 and the list scrolls to it. Otherwise it is appended to the
     * parent's replies, reply_num goes up by one, and only the parent's row is redrawn.
     */
    @Override
    public void onReplyAdded(int postion, VideoCommentEntity patent, VideoCommentEntity reply) {
        if (reply == null) {
            return;
        }
        if (patent == null || !presenter.getComments().contains(patent)) {
            // 添加一条评论
            if (presenter.getComments() != null) {
                presenter.getComments().add(0, reply);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                recyclerView.setVisibility(View.VISIBLE);
                loadMoreAdapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
            }
        } else {
            // 添加一条回复
            int indexOfPatent = presenter.getComments().indexOf(patent);
            patent.getReply().add(reply);
            patent.setReply_num(patent.getReply_num() + 1);
            notifyDataChanged(indexOfPatent);
        }
    }

    @Override
    public void notifyDataChanged(int postion) {
        loadMoreAdapter.notifyItemChanged(postion);
    }

    @Override
    public void notifyDataDel(int position, VideoCommentEntity entity) {
        // Only tells the adapter that the row at position was removed.
        loadMoreAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onReply(VideoCommentEntity entity, int postion) {
        // Users who are not logged in are sent to the optional login callback and no fragment
        // opens. The same gate guards onLike.
        if (!YLUser.getInstance().isLogin()) {
            if (YLUIConfig.getInstance().getLoginCallback() != null) {
                YLUIConfig.getInstance().getLoginCallback().onNeedLogin();
            }
            return;
        }
        if (fragmentManager == null) {
            return;
        }
        AddCommentFragment addCommentFragment = AddCommentFragment.newInstance(entity);
        // This view is registered as the fragment's dismiss listener.
        addCommentFragment.setOnDismissListener(this);
        addCommentFragment.show(fragmentManager, AddCommentFragment.class.getSimpleName());
    }

    @Override
    public void onDel(VideoCommentEntity entity, int postion) {
        showDeleteDialog(entity, postion);
    }

    @Override
    public void onLike(VideoCommentEntity entity, int postion) {

        if (!YLUser.getInstance().isLogin()) {
            if (YLUIConfig.getInstance().getLoginCallback() != null) {
                YLUIConfig.getInstance().getLoginCallback().onNeedLogin();
            }
            return;
        }

        presenter.likeComment(entity, postion);
    }

    @Override
    public void onAllReply(VideoCommentEntity entity, int postion) {
        // Like onReply, this returns when there is no fragmentManager.
        if (fragmentManager == null) {
            return;
        }
        // Unlike onReply and onLike, opening the reply detail has no login check.
        CommentDetailFragment.newInstance(entity)
                .show(fragmentManager, CommentDetailFragment.class.getSimpleName());
    }

    /**
     * One dialog is created lazily and reused. While it is showing, further delete taps are
     * ignored, so one comment is deleted per confirmation.
     */
    private void showDeleteDialog(final VideoCommentEntity entity, final int position) {
        if (dialog == null) {
            dialog = new CustomDialog(context);
        }

        if (dialog.isShowing()) {
            return;
        }

        dialog.setTitle(context.getString(R.string.yl_del_comment))
                .setMessage(null)
                .setOk(context.getString(R.string.yl_ok))
                .setCancel(context.getString(R.string.yl_cancel))
                .setListener(new CustomDialog.Listener() {
                    @Override
                    public void onNegative(DialogInterface dialog) {
                        // The incoming dialog parameter shadows the field, and it is the one
                        // cancelled here.
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // The dialog closes before the presenter deletes, using the entity and
                        // position captured when the dialog opened.
                        dialog.cancel();
                        presenter.deleteComment(entity, position);
                    }
                })
                .show();

        // Clearing the field on dismiss makes the next delete build a fresh CustomDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog = null;
            }
        });
    }

    /**
     * Instances are created only through the Builder.
     */
    private CommentListView() {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public void setLevel(int level) {
    }

    /**
     * Collects the collaborators and copies them into a new CommentListView. load must still be
     * called on the result to fetch anything.
     */
    public static class Builder {

        private Context context;
        private FragmentManager fragmentManager;
        private RecyclerView recyclerView;
        private LoadingView loadingView;
        private int level;

        public Builder setContext(Context val) {
            context = val;
            return this;
        }

        public Builder setFragmentManager(FragmentManager val) {
            fragmentManager = val;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setLoadingView(LoadingView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public CommentListView build() {
            CommentListView commentListView = new CommentListView();
            commentListView.setContext(context);
            commentListView.setFragmentManager(fragmentManager);
            commentListView.setRecyclerView(recyclerView);
            commentListView.setLoadingView(loadingView);
            commentListView.setLevel(level);
            return commentListView;
        }
    }

}
