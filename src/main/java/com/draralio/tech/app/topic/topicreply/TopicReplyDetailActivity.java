/*
 * Reply detail screen that puts the reply content as a header above that reply's comment list. It
 * starts either with a full entity passed in the Intent, or with topic and reply ids, in which
 * case the presenter requests the reply and later calls showReply or showError. showReply picks a
 * video or an image strategy that builds the header, and creates a CommentManager for the list
 * below it. The bottom input panel sends comments and likes, and the activity forwards lifecycle
 * and back events to the strategy and the comment manager once they exist.
 */
package com.draralio.tech.app.topic.topicreply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.topic.topicreply.strategy.ImageTopicReplyDetailStrategy;
import com.draralio.tech.app.topic.topicreply.strategy.TopicReplyDetailStrategy;
import com.draralio.tech.app.topic.topicreply.strategy.VideoTopicReplyDetailStrategy;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.CommentInputPanel;
import com.draralio.tech.app.widget.CommentManager;
import com.draralio.tech.app.widget.KeyboardLayout;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;

/**
 * 回复详情: 上面是回复内容(图片或视频), 下面是这条回复的评论
 */
public class TopicReplyDetailActivity extends BaseActivity implements CommentInputPanel.InputPanelListener {

    /**
     * Intent extra keys; the entity and the id pair are two different ways to start this screen.
     */
    private static final String EXTRA_LOG_ID = "log_id";
    private static final String EXTRA_ENTITY = "entity";
    private static final String EXTRA_TOPIC_ID = "topic_id";
    private static final String EXTRA_REPLY_ID = "reply_id";

    private TopicReplyDetailPresenter mPresenter;
    private TopicReplyDetailStrategy<TopicReplyEntity> mStrategy;
    private CommentManager mCommentManager;
    private CommentInputPanel mInputPanel;
    private LoadingView mLoadingView;
    private LinearLayout mCommentContainer;
    private TopicReplyEntity mEntity;
    private String mLogId;

    /**
     * The entity goes through the Intent as a Serializable, so the reply is shown at once without
     * a request.
     */
    public static void start(Context context, String logId, TopicReplyEntity entity) {
        Intent intent = new Intent(context, TopicReplyDetailActivity.class);
        intent.putExtra(EXTRA_LOG_ID, logId);
        intent.putExtra(EXTRA_ENTITY, entity);
        context.startActivity(intent);
    }

    /**
     * 只知道话题 id 和回复 id 时(推送、跳转), 进页面后再请求回复详情
     */
    public static void start(Context context, String logId, String topicId, String replyId) {
        Intent intent = new Intent(context, TopicReplyDetailActivity.class);
        intent.putExtra(EXTRA_LOG_ID, logId);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_REPLY_ID, replyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_reply_detail);
        mPresenter = new TopicReplyDetailPresenter(this);
        mCommentContainer = findViewById(R.id.layout_comment);
        mLoadingView = findViewById(R.id.loading_view);
        mInputPanel = findViewById(R.id.input_panel);
        mInputPanel.setKeyboardLayout((KeyboardLayout) findViewById(R.id.layout_keyboard));
        mInputPanel.setType(CommentInputPanel.Type.LIKE_COMMENT);
        mInputPanel.setPanelListener(this);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        mLogId = intent.getStringExtra(EXTRA_LOG_ID);
        // With no entity, the screen shows loading and asks the presenter for the reply; the
        // result comes back through showReply or showError.
        TopicReplyEntity entity = (TopicReplyEntity) intent.getSerializableExtra(EXTRA_ENTITY);
        if (entity != null) {
            showReply(entity, mLogId);
        } else {
            String topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
            String replyId = intent.getStringExtra(EXTRA_REPLY_ID);
            mLoadingView.show();
            // Retry shows the loading state again and repeats the same request with the same ids.
            mLoadingView.setOnRetryListener(() -> {
                mLoadingView.show();
                mPresenter.requestReplyDetail(topicId, replyId);
            });
            mPresenter.requestReplyDetail(topicId, replyId);
        }
    }

    public void showReply(TopicReplyEntity entity, String logId) {
        // Only the first call builds the screen; any later response is ignored, since mStrategy is
        // already set.
        if (mStrategy != null) return;
        mLoadingView.dismiss();
        mEntity = entity;
        // An empty log id from the caller keeps the one read from the Intent.
        if (!TextUtils.isEmpty(logId)) {
            mLogId = logId;
        }
        // The presenter gets the entity before the strategy that receives it is created.
        mPresenter.setEntity(entity);

        // 有视频的回复用视频样式, 其余(图片、纯文字)用图片样式
        if (entity.getVideo_info() != null && !TextUtils.isEmpty(entity.getVideo_info().getVideo_id())) {
            mStrategy = new VideoTopicReplyDetailStrategy(mPresenter);
        } else {
            mStrategy = new ImageTopicReplyDetailStrategy(mPresenter);
        }
        // The header is built in code with RecyclerView layout params because it becomes the
        // header row of the comment list.
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        mStrategy.initView(this, header);
        // The strategy receives mLogId as already resolved above, so it matches the value kept in
        // this activity.
        mStrategy.setLogId(mLogId);
        mStrategy.onCreate();
        mStrategy.setData(entity);

        // Comments are loaded for this entity id and reply id and reported under the reply-detail
        // page name.
        mCommentManager = new CommentManager(this, entity.getId(), entity.getReply_id(), Page.REPLY_DETAIL_PAGE.getName());
        mCommentManager.init(mCommentContainer, R.id.layout_comment_detail);
        // Setting the strategy's view as the list header makes the reply content scroll together
        // with its comments.
        mCommentManager.setHeader(mStrategy.getView());
        // Attach and detach events for every holder in the comment list are forwarded to the
        // strategy.
        mCommentManager.setViewWindowListener(new LoadMoreAdapter.OnViewWindowListener() {
            @Override
            public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
                mStrategy.onViewAttachedToWindow(holder);
            }

            @Override
            public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
                mStrategy.onViewDetachedFromWindow(holder);
            }
        });
        mInputPanel.setReport(Page.REPLY_DETAIL_PAGE, entity.getId());
        mInputPanel.setCommentId(entity.getReply_id());
        // The like icon starts as filled only when is_like is the string "1".
        mInputPanel.getIvLike().setImageResource(TextUtils.equals("1", entity.getIs_like())
                ? R.drawable.ic_liked : R.drawable.ic_like);
    }

    public void showError(String msg) {
        // Once a reply is shown, later errors are ignored; before that, the NONET state uses the
        // retry listener set in onCreate.
        if (mStrategy != null) return;
        mLoadingView.show(LoadingView.Type.NONET);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(this, msg);
        }
    }

    @Override
    public void onSendClick(String content) {
        // Sending does nothing until showReply has created the comment manager.
        if (mCommentManager != null) {
            mCommentManager.onAddComment(content);
        }
    }

    @Override
    public void onCollect() {

    }

    @Override
    public void onShare() {

    }

    @Override
    public void onComment() {
        // 滚到评论区
        if (mCommentManager != null && mCommentManager.getRecyclerView() != null) {
            mCommentManager.getRecyclerView().smoothScrollToPosition(1);
        }
    }

    @Override
    public void onLike(ImageView view) {
        // Likes are ignored until a reply is loaded; a user who is not logged in gets the login
        // dialog instead.
        if (mStrategy == null || mEntity == null) return;
        if (!User.getInstance().isLogined()) {
            LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
            return;
        }
        // An already-liked reply is not liked again, and this path never unlikes it.
        if (TextUtils.equals("1", mEntity.getIs_like())) {
            return;
        }
        mStrategy.likeTopic(view);
    }

    @Override
    public void onBackPressed() {
        // The comment manager handles back first; after that the strategy can still block leaving
        // by returning false from canBack.
        if (mCommentManager != null && mCommentManager.onBackPressed()) {
            return;
        }
        if (mStrategy != null && !mStrategy.canBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStrategy != null) mStrategy.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mStrategy != null) mStrategy.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The strategy and the comment manager exist only after showReply, but releaseScreenWake
        // on the presenter runs every time.
        if (mStrategy != null) mStrategy.onDestory();
        if (mCommentManager != null) mCommentManager.onDestory();
        mPresenter.releaseScreenWake();
    }
}
