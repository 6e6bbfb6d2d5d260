/*
 * Shows one question with its paged answers and lets the user collect it, share it, praise answers
 * and watch answer videos inline. start packs the question into the intent, and onCreate reads it
 * back, builds the views and asks AnswerListDataModel for the first page. Pages come back as
 * AnswerListEvent posts to receive, which picks error, empty or data handling and fills mList, the
 * list the adapters show. Idle scrolls and finished videos call autoPlay, which picks a visible
 * answer row and passes it to onPlay. onPlay keeps at most one SmallPlayerModel in
 * mSmallPlayerModel, and the lifecycle callbacks forward to that player.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.AnswerInnerViewHolder;
import com.draralio.tech.app.adapter.viewholder.AnswerViewHolder;
import com.draralio.tech.app.adapter.viewholder.LoadMoreAdapter;
import com.draralio.tech.app.data.AnswerListDataModel;
import com.draralio.tech.app.eventbus.AnswerListEvent;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.ToastUtil;
import com.draralio.tech.app.utils.listener.AnswerListener;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.app.widget.module.QuestionPraiseModel;
import com.draralio.tech.app.widget.module.SmallPlayerModel;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.user.User;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.net.rest.QuestionRest;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.report.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionDetailActivity extends BaseActivity implements
        AnswerListener, View.OnClickListener, SmallPlayerModel.OnCompleteListener {
    private static final String TAG = QuestionDetailActivity.class.getSimpleName();
    /**
     * Intent extra key for the referring page; the same string is reused as the key in the view
     * report map built in getParams_2.
     */
    private static final String FROM="referpage";
    public static final String DATA = "data";

    /**
     * The question's collect flag is kept as a string, so it is compared with TextUtils.equals
     * against these two values rather than parsed.
     */
    private static final String COLLECTED = "1";
    private static final String UNCOLLECTED = "0";

    private ImageView mQuerHeader;
    private TextView mQuerName;
    private TextView mQueTitle;
    private TextView mQueDesc;
    private TextView mQueStatus;
    private TextView mQueCollectCount;

    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;
    private QuestionPraiseModel mQuestionPraiseModel;

    /**
     * Raw list handed by reference to the MultiAdapter in initAnswerView; showData and the retry
     * listener change it in place, and the outer adapter is then notified.
     */
    private List mList;
    private QuestionEntity mQuestion;
    private RecyclerView mRecyclerView;
    private AnswerListDataModel mDataModel;
    private LoadMoreAdapter mLoadMoreAdapter;

    private ImageView mIvCollect;
    private TextView mTvCollect;
    private View mTvEmpty;

    private ImageView mIcWeixin;
    private ImageView mIcWeixinCircle;
    private ImageView mIcWeibo;
    private ImageView mIcQzone;
    private ImageView mIcCopyLikn;
    private ImageView mIcQQ;
    private ImageView mArrow;
    private View mLayoutShareMore;

    /**
     * Records which arrow drawable is showing, so onClick can tell whether the second share row is
     * open without reading the ImageView.
     */
    private int mCurrentArrow = R.drawable.icon_arrow_down;
    private ShareUtil.YLPlateForm mCurrentSharePlatForm;
    private SmallPlayerModel mSmallPlayerModel;
    /**
     * Referring page taken from the intent; it is only used for the view report.
     */
    private String mFrom;

    /**
     * A null question logs and returns without starting anything, so callers get no screen rather
     * than an activity with no question to load.
     */
    public static void start(Context context, QuestionEntity data, String from) {
        if (data == null) {
            Logger.e("question is null");
            return;
        }
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(DATA, data);
        intent.putExtra(FROM,from);
        context.startActivity(intent);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // The order below matters: the question must be read before the header is filled, the
        // views must exist before listeners are attached, and the first page is requested last so
        // the retry and load-more listeners are in place when results arrive.
        mPage= Page.QUESTION_DETAIL_PAGE;
        getParams_2();
        initViews();
        updateHeader();
        initListeners();
        initDataModel();
    }

    private void getParams_2() {
        Intent intent = getIntent();
        if (intent != null) {
            // The question is read back as a Serializable, the same object start put into the
            // intent; mQuestion.getId() feeds both the report here and the data model.
            mQuestion = (QuestionEntity) intent.getSerializableExtra(DATA);
            mFrom=intent.getStringExtra(FROM);
            Map map = new HashMap<>();
            map.put(FROM,mFrom);
            map.put("questionid",mQuestion.getId());
            ReportUtil.instance().report(ReportUtil.EVENT.QUESTION_VIEW,map);
        }
    }

    private void initViews() {
        initHeader();
        initQuestionView();
        initAnswerView();
    }

    private void initQuestionView() {
        // The praise model is built on the root layout, and onPraise later sends answer praise
        // through it.
        mQuestionPraiseModel = new QuestionPraiseModel(findViewById(R.id.layout_root));
        ((TextView) findViewById(R.id.title)).setText(R.string.question_detail);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        // The full-screen loading view stays up until receive gets its first event and hides it.
        mLoadingView.show();

        mIcWeixin = (ImageView) findViewById(R.id.ic_weixin);
        mIcWeixinCircle = (ImageView) findViewById(R.id.ic_weixin_circle);
        mIcWeibo = (ImageView) findViewById(R.id.ic_weibo);
        mIcQzone = (ImageView) findViewById(R.id.ic_qzone);
        mIcCopyLikn = (ImageView) findViewById(R.id.ic_copy_link);
        mIcQQ = (ImageView) findViewById(R.id.ic_qq);
        mLayoutShareMore = findViewById(R.id.layout_share_second);
        mArrow = (ImageView) findViewById(R.id.arrow);
    }

    private void initAnswerView() {
        mList = new ArrayList();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Adapter chain: MultiAdapter renders the answers, HeaderAndFooterAdapter puts the
        // question header at position 0, and LoadMoreAdapter adds the load-more footer. Because of
        // the header, an answer at list index i sits at adapter position i + 1.
        MultiAdapter mAdapter = new MultiAdapter();
        AnswerViewHolder answerViewHolder = new AnswerViewHolder();
        answerViewHolder.setAnswerListener(this);
        mAdapter.register(answerViewHolder);
        // The adapter keeps this list by reference, so later clear and addAll calls on mList are
        // what it displays.
        mAdapter.set(mList);

        mLoadMoreView = new LoadMoreView(this);
        // Text the footer shows when no more answers can be loaded.
        mLoadMoreView.setNoDataText(getString(R.string.no_more_answers));

        HeaderAndFooterAdapter headerAndFooterAdapter = new HeaderAndFooterAdapter(mAdapter);
        // Inflated with the RecyclerView as parent for layout params but not attached (false),
        // because the header adapter adds it itself.
        View mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.layout_question_detail_header, mRecyclerView, false);
        headerAndFooterAdapter.addHeaderView(mHeaderLayout);

        mLoadMoreAdapter = new LoadMoreAdapter(headerAndFooterAdapter, mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2).setMinRequestNum(2);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }


    private void initHeader() {
        mQuerHeader = (ImageView) findViewById(R.id.questioner_avatar);
        mQuerName = (TextView) findViewById(R.id.questioner_name);

        mQueTitle = (TextView) findViewById(R.id.que_title);
        mQueDesc = (TextView) findViewById(R.id.que_desc);
        mQueStatus = (TextView) findViewById(R.id.que_status);
        mQueCollectCount = (TextView) findViewById(R.id.que_collect_count);

        mTvEmpty = findViewById(R.id.tv_empty);
    }

    private void updateCollectView() {
        // The icon and label always follow mQuestion's collect flag: "1" shows the collected
        // state, and any other value, null included, shows the collect prompt.
        if (mQuestion != null) {
            if (TextUtils.equals(COLLECTED, mQuestion.getIs_collect())) {
                mTvCollect.setText(R.string.collected);
                mIvCollect.setImageResource(R.drawable.ic_collected);
            } else {
                mTvCollect.setText(R.string.collect_answer);
                mIvCollect.setImageResource(R.drawable.ic_collect);
            }
        }
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        mTvCollect.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        findViewById(R.id.tv_want_answer).setOnClickListener(this);
        // Retry from the full-screen error clears what is shown and asks for the first page again;
        // the result comes back through receive like any other page.
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mLoadingView.show();
                mList.clear();
                mDataModel.queryFirstPage();
            }
        });

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loading the next page is left to the data model; the new answers are appended
                // when the matching event reaches showData.
                mDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                // Paging stops when the model's page info reports no more; the adapter checks this
                // before asking for another page.
                return mDataModel.getListPageInfo().hasMore();
            }

            @Override
            public void load(int msg) {
                // The adapter passes 1 to show the loading footer and 2 to show the no-more-data
                // footer; other codes change nothing.
                switch (msg) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                    default:
                        break;
                }
            }
        });

        // Tapping the footer, for example after a network error, shows loading and asks for the
        // next page again.
        mLoadMoreView.setClickLisener(new LoadMoreView.ClickListener() {
            @Override
            public void onClick() {
                mLoadMoreView.show(LoadMoreView.Type.LOADING);
                mDataModel.queryNextPage();
            }
        });
        mIcWeixin.setOnClickListener(this);
        mIcWeixinCircle.setOnClickListener(this);
        mIcWeibo.setOnClickListener(this);
        mIcQzone.setOnClickListener(this);
        mIcCopyLikn.setOnClickListener(this);
        mIcQQ.setOnClickListener(this);
        mArrow.setOnClickListener(this);

        /**
         * 滑动播放视频
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Autoplay runs only when scrolling stops, so a fling does not start and stop
                    // videos on each row it passes.
                    case RecyclerView.SCROLL_STATE_IDLE://空闲状态
                        autoPlay();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖拽滑动
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void autoPlay() {
        // Indexes below are visible child indexes from getChildAt, not adapter positions; 0 is the
        // top visible row.
        int targetPos = 0;

        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();


        // With three or more rows on screen (last minus first at least 2), the second visible row
        // is chosen outright.
        if (layoutManager.findLastVisibleItemPosition() - firstPos >= 2) {
            targetPos = 1;
        } else {
            // With only one or two rows visible, the second row is played only if its still image,
            // plus the height of the collect bar, fits on screen. Example: screen height 1920,
            // still bottom 1800 and bar height 150 give 1950 > 1920, so the top row is played
            // instead.
            View view = layoutManager.getChildAt(1);
            if (view != null) {
                View v = view.findViewById(R.id.still);
                // The second row has no still image, such as the footer, so nothing is played.
                if (v == null) return;
                int locations[] = new int[2];
                v.getLocationOnScreen(locations);
                int bottom = locations[1] + v.getHeight();
                int screenHeight = FSScreen.getScreenHeight(this);
                if (bottom + mTvCollect.getHeight() > screenHeight) {
                    targetPos = 0;
                } else {
                    targetPos = 1;
                }
            }
        }

        // When there is no second row, targetPos stays 0 and the top row is tried. Only answer
        // rows are played; header and footer holders are skipped by the instanceof check.
        View targetView = layoutManager.getChildAt(targetPos);
        if (targetView != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(targetView);
            if (holder != null && holder instanceof AnswerInnerViewHolder) {
                AnswerInnerViewHolder answerHolder = (AnswerInnerViewHolder) holder;
                //播放视频
                onPlay(answerHolder);
            }
        }

    }

    private void initDataModel() {
        // Answers are requested for this question's id; the second argument sets the page size
        // used by the data model.
        mDataModel = new AnswerListDataModel(mQuestion.getId(), 20);
        mDataModel.queryFirstPage();
    }

    /**
     * Runs on the main thread because every branch updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(AnswerListEvent event) {
        if (event != null) {
            mLoadingView.setVisibility(View.GONE);
            // Branches in priority order: errorType 1 is a failure, an event with no data or an
            // empty answer list is treated as "nothing to show", and anything else is a page of
            // answers.
            if (event.errorType == 1) {
                showError();
            } else if (event.data == null || event.data.getAnswer_list() == null || event.data.getAnswer_list().isEmpty()){
                showNoData(event);
            } else {
                // The collect flag from the server is copied to the current question before
                // showData swaps the whole question object in.
                mQuestion.setIs_collect(event.data.getIs_collect());
                updateCollectView();
                showData(event);
            }
        }
    }

    private void showNoData(AnswerListEvent event) {
        // refreshType 3 with no answers means the list as a whole is empty, so the list is hidden
        // in favour of the empty text; for other types only the footer switches to "no more".
        if (3 == event.refreshType) {
            mRecyclerView.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    private void updateHeader() {
        if (mQuestion != null) {
            if (!TextUtils.isEmpty(mQuestion.getPost_avatar())) {
                ImageLoader.loadCpRound(mQuerHeader, mQuestion.getPost_avatar());
            }

            if (!TextUtils.isEmpty(mQuestion.getPost_nickname())) {
                mQuerName.setText(mQuestion.getPost_nickname());
            }


            if (!TextUtils.isEmpty(mQuestion.getTitle())) {
                mQueTitle.setText(mQuestion.getTitle());
            }

            if (!TextUtils.isEmpty(mQuestion.getDescription())) {
                mQueDesc.setText(mQuestion.getDescription());
            } else {
                mQueDesc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mQuestion.getStatus())) {
                mQueStatus.setText(mQuestion.getStatus());
            }

            if (!TextUtils.isEmpty(mQuestion.getCollect_num())) {
                String collect = String.format(getString(R.string.collect_question_num), mQuestion.getCollect_num());
                mQueCollectCount.setText(collect);
            }
        }
    }

    private void showError() {
        // Before any answers are shown, the full-screen error with retry is used; once the list
        // has content, the footer shows the network error and a toast is added so existing answers
        // stay visible.
        if (mList == null || mList.isEmpty()) {
            mLoadingView.show(LoadingView.Type.NONET);
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(this, R.string.net_error_hint);
        }
    }


    private void showData(AnswerListEvent event) {
        // Visibility is restored here because showNoData may have hidden the list on an earlier
        // empty result.
        mRecyclerView.setVisibility(View.VISIBLE);
        // The event's data replaces the question object, so the header, collect state and later
        // shares use the server's copy.
        mQuestion = event.data;
        updateHeader();
        updateCollectView();

        // refreshType 3 scrolls to the top and replaces the whole list; refreshType 2 appends the
        // page; any other type leaves the list unchanged but still refreshes the adapter.
        if (3 == event.refreshType) {
            mRecyclerView.scrollToPosition(0);
            mList.clear();
            mList.addAll(event.data.getAnswer_list());
        }
        if (2 == event.refreshType) {
            mList.addAll(event.data.getAnswer_list());
        }
        // The outermost adapter is notified so the header and footer wrappers recompute their
        // positions as well.
        mLoadMoreAdapter.notifyDataSetChanged();

        // The 100 ms delay gives the RecyclerView time to lay out the new rows. Child index 1 is
        // then the row just below the header, which is the first answer after a refresh that
        // scrolled to the top.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = mRecyclerView.getLayoutManager().getChildAt(1);
                if (view == null) return;
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                if (holder != null && holder instanceof AnswerInnerViewHolder) {
                    AnswerInnerViewHolder answerHolder = (AnswerInnerViewHolder) holder;
                    onPlay(answerHolder);
                }
            }
        }, 100);

    }

    @Override
    public void onPraise(boolean isPraise, QuestionEntity.Answer entity, AnswerInnerViewHolder holder) {
        // Users who are not logged in are sent to login and the praise is dropped rather than
        // queued.
        if (!User.getInstance().isLogined()) {
            LoginActivity.start(this);
        } else if (isPraise) {
            mQuestionPraiseModel.praiseAnswer(entity, holder);
        } else {
            mQuestionPraiseModel.disPraiseAnswer(entity, holder);
        }
    }

    private void collectQuestion() {
        if (!User.getInstance().isLogined()) {
            LoginActivity.start(this);
        } else {
            Map args = new HashMap();
            args.put("id", mQuestion.getId());
            // The request sends is_del "1" to remove a collect that exists and "0" to add one,
            // based on the local flag at the time of the tap.
            if (TextUtils.equals(COLLECTED, mQuestion.getIs_collect())) {
                args.put("is_del", "1");
            } else {
                args.put("is_del", "0");
            }

            QuestionRest.instance().collectQuestion(args, new NSubscriber<BaseEntity>() {
                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(QuestionDetailActivity.this, getString(R.string.net_error_hint));
                }

                @Override
                public void onNext(BaseEntity baseEntity) {
                    // The local flag flips only after the server reports success. Only the collect
                    // direction shows a success toast; on failure the server's message is shown
                    // when it has one.
                    if (baseEntity != null && baseEntity.isOk()) {
                        if (TextUtils.equals(COLLECTED, mQuestion.getIs_collect())) {
                            mQuestion.setIs_collect(UNCOLLECTED);
                        } else {
                            mQuestion.setIs_collect(COLLECTED);
                            ToastUtil.show(QuestionDetailActivity.this, R.string.collect_success);
                        }
                        updateCollectView();
                    } else if (baseEntity != null && !TextUtils.isEmpty(baseEntity.getRetmsg())) {
                        ToastUtil.show(QuestionDetailActivity.this, baseEntity.getRetmsg());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_qq:
                // Each share button records its platform in mCurrentSharePlatForm before sharing
                // the current question with a fresh listener.
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.TENCENT;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
            case R.id.ic_weixin:
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.WEIXIN;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
            case R.id.ic_weibo:
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.WEIBO;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
            case R.id.iv_collect:
                collectQuestion();
                break;
            case R.id.tv_want_answer: {
                // Reports the click and shows a toast; no answer screen is opened from here.
                Map map = new HashMap<>();
                map.put("questionid", mQuestion.getId());
                ReportUtil.instance().report(ReportUtil.EVENT.ANSWER_CLICK, map);
                ToastUtil.show(this, R.string.testing);
                break;
            }
            case R.id.icon_layout:
                // backToMainPage runs before finish so the main page is started while this
                // activity closes.
                backToMainPage();
                finish();
                break;
            case R.id.ic_weixin_circle:
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.WEIXIN_CIRCLE;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
            case R.id.arrow:
                // Toggles the second share row and keeps mCurrentArrow in step with the drawable,
                // so the next tap reverses it.
                if (mCurrentArrow == R.drawable.icon_arrow_down) {
                    mArrow.setImageResource(R.drawable.icon_arrow_up);
                    mCurrentArrow = R.drawable.icon_arrow_up;
                    mLayoutShareMore.setVisibility(View.VISIBLE);
                } else {
                    mArrow.setImageResource(R.drawable.icon_arrow_down);
                    mCurrentArrow = R.drawable.icon_arrow_down;
                    mLayoutShareMore.setVisibility(View.GONE);
                }
                break;
            case R.id.ic_copy_link:
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.COPYURL;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
            case R.id.ic_qzone:
                mCurrentSharePlatForm = ShareUtil.YLPlateForm.QZONE;
                ShareUtil.getInstance().share(this, mQuestion, mCurrentSharePlatForm, getShareListener());
                break;
        }
    }

    private ShareUtil.ShareListener getShareListener() {
        return new ShareUtil.ShareListener() {
            @Override
            public void onStart(ShareUtil.YLPlateForm ylPlateForm) {
                // Share start is written to both the player reporter and the common report, tagged
                // with this page's name, the platform and the question id.
                Reporter.instance().buffer(new PlayData(mQuestion.getId()), true, 4, null);
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.STARTSHARE, Page.QUESTION_DETAIL_PAGE.getName(), ylPlateForm.getPlatform(), "", mQuestion.getId());
            }

            @Override
            public void onComplete(ShareUtil.YLPlateForm ylPlateForm) {
                showToast(getResources().getString(R.string.share_success));
                // The fourth argument of each FINISHSHARE report is a status string: "0" here for
                // completion and "2" in onCancel.
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, Page.QUESTION_DETAIL_PAGE.getName(), ylPlateForm.getPlatform(), "0", mQuestion.getId());
            }

            @Override
            public void onCancel(ShareUtil.YLPlateForm ylPlateForm) {
                showToast(getResources().getString(R.string.share_cancel));
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.FINISHSHARE, Page.QUESTION_DETAIL_PAGE.getName(), ylPlateForm.getPlatform(), "2", mQuestion.getId());
            }

            @Override
            public void onError(ShareUtil.YLPlateForm ylPlateForm, ShareUtil.ShareError shareError) {
                String info;
                // Missing-app errors get their own messages; every other share error falls back to
                // a general failure toast.
                switch (shareError) {
                    case WEIXIN_NOT_INSTALL:
                        info = getString(R.string.weixin_not_install);
                        break;
                    case QQ_NOT_INSTALL:
                        info = getString(R.string.qq_not_install);
                        break;
                    default:
                        info = getString(R.string.share_fail);
                        break;
                }
                showToast(info);
                // Errors are reported under STARTSHARE with status "1".
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.STARTSHARE, Page.QUESTION_DETAIL_PAGE.getName(), ylPlateForm.getPlatform(), "1", mQuestion.getId());
            }
        };
    }

    private void showToast(final String str) {
        // Share callbacks may arrive off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(QuestionDetailActivity.this, str);
            }
        });
    }


    public void onPlay(AnswerInnerViewHolder holder) {
        // Unpacks the row's player container, still-image container and answer, and goes through
        // the same checks as a tap from the adapter.
        ViewGroup playContainer = holder.layoutPlayer;
        ViewGroup layoutContainer = holder.layoutStill;
        QuestionEntity.Answer answer = holder.entity;
        onPlay(playContainer, layoutContainer, answer);
    }

    @Override
    public void onPlay(ViewGroup playContainer, ViewGroup layoutContainer, QuestionEntity.Answer answer) {
        // Answers without both a video id and a video name show a "no video" toast and nothing is
        // played. This runs before the container check, so autoPlay can show the toast too.
        if (answer == null || TextUtils.isEmpty(answer.getVideo_id()) || TextUtils.isEmpty(answer.getVideo_name())) {
            ToastUtil.show(this, R.string.no_video_record);
            return;
        }

        if (playContainer == null || layoutContainer == null) {
            return;
        }

        // Only one small player exists at a time. If it is already playing this video, the call
        // does nothing, so repeated autoplay on the same row does not restart it; otherwise the
        // old player is destroyed before a new one is built.
        if (mSmallPlayerModel != null) {
            if (mSmallPlayerModel.checkPlaying(answer.getVideo_id())) {
                return;
            } else {
                mSmallPlayerModel.onDestroy();
                mSmallPlayerModel = null;
            }
        }
        // Play report parameters: this page as the referrer, a click action, and the answer id as
        // param1.
        Map params = new HashMap();
        params.put("referpage", Page.QUESTION_DETAIL_PAGE.getName());
        params.put("referaction", "click");
        params.put("param1", answer.getAnswer_id());

        mSmallPlayerModel = new SmallPlayerModel(playContainer, layoutContainer);
        // This activity listens for completion, so onCompletion can move on to the next answer.
        mSmallPlayerModel.setOnCompleteListener(this);
        mSmallPlayerModel.play(answer.getVideo_id(), answer.getVideo_name(), 0, params, PlayerStyleType.SMALL);
    }

    @Override
    public void onComment(QuestionEntity.Answer answer) {
        // 回答的评论在该回答视频的详情页里
        MediaEntity media = new MediaEntity();
        media.setId(answer.getVideo_id());
        media.setName(answer.getVideo_name());
        Map<String, Object> source = new HashMap<>();
        source.put("refer_source", Page.QUESTION_DETAIL_PAGE.getName());
        // Opens the answer's video page, passing only its id and name plus this page as the
        // source.
        VideoActivity.start(this, media, source);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mSmallPlayerModel != null) {
            // Pause, resume and destroy are forwarded to whichever player is current, if any.
            mSmallPlayerModel.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onDestroy();
        }
    }

    @Override
    public void onCompletion(String videoId) {
        //  滑到下一个answer
        if (TextUtils.isEmpty(videoId)) {
            // An empty id cannot be matched to a row, so nothing advances.
            return;
        }
        // Finds the list index of the finished video. If no answer matches, currPos stays 0 and
        // the scroll goes to adapter position 2.
        int currPos = 0;
        for (int idx = 0; idx < mList.size(); idx++) {
            Object object = mList.get(idx);
            if (object instanceof QuestionEntity.Answer) {
                QuestionEntity.Answer answer = (QuestionEntity.Answer) object;
                if (TextUtils.equals(videoId, answer.getVideo_id())) {
                    currPos = idx;
                    break;
                }
            }
        }
        // Nothing happens after the last item. Otherwise, with the header at adapter position 0,
        // list index i is at position i + 1, so i + 2 is the next answer. Example: the video at
        // index 0 finishes and the list scrolls to position 2, the second answer.
        if (currPos != mList.size() - 1) {
            mRecyclerView.scrollToPosition(currPos + 2);

            // Autoplay waits 100 ms so the scroll has laid out its rows before a visible child is
            // picked.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoPlay();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class handles back first, then the main page is started, matching the toolbar
        // back button in onClick.
        super.onBackPressed();
        backToMainPage();
    }
}
