/*
 * Shows the review status of a submitted question, taken from the launching intent together with
 * an int state, and below it a list of videos found by searching for the question text. onCreate
 * reads the extras, builds the views, wires the listeners, creates the search model and then calls
 * updateView, which fills the status banner and starts the search; the search needs the model, so
 * that order matters. Results come back as SearchVideoEvent posts delivered on the main thread to
 * receive, which sends errors, empty results and data to separate handlers. mVideoList backs the
 * adapter: it is replaced on a first page and extended on load more.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.MediaDetailViewHolder;
import com.draralio.tech.app.data.SearchVideoPagedDataModel;
import com.draralio.tech.app.eventbus.SearchVideoEvent;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionReviewActivity extends BaseActivity implements View.OnClickListener,
        MultiAdapter.OnItemClickListener{

    public static final String EXTRA_QUESTION = "question";
    public static final String EXTRA_STATE = "state";
    private static final String TAG = QuestionReviewActivity.class.getSimpleName();

    private TextView mQuestionTitle,mReviewTitle,mReviewDesc,mReviewHelp;
    private RelativeLayout mReviewLayout;
    private ImageView mReviewIcon;
    private String mQuestionExtra;
    private int mStateExtra;
    private View mReviewContent;
    private View mBackLayout;
    private RecyclerView mRecyclerView;
    private View mRecyclerLayout;
    private LoadMoreAdapter mLoadMoreAdapter;
    private List mVideoList;
    private SearchVideoPagedDataModel mVideoDataModel;
    private MediaDetailViewHolder mMediaViewHolder;
    private LoadMoreView mLoadMoreView;

    /**
     * A null question is logged and no screen is started. The state is passed on unchecked.
     */
    public static void start(Context context, String question, int state){
        if(null == question){
            Log.e(TAG,"question is null");
            return;
        }
        Intent intent = new Intent(context,QuestionReviewActivity.class);
        intent.putExtra(EXTRA_QUESTION, question);
        intent.putExtra(EXTRA_STATE,state);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.immersiveStatusBar(this);
        setContentView(R.layout.activity_question_review);
        getParams_2();
        initViews();
        initListener();
        initDataModel();
        updateView();
    }

    /**
     * Any other state, including -1 when the extra is missing, shows a toast and finishes the
     * screen, but the lines after the switch still run, so the title is set and the search still
     * starts.
     */
    private void updateView() {
        // state 0: under review, 1: not approved
        switch (mStateExtra){
            case 0:
                mReviewLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_reviewing));
                mReviewIcon.setImageResource(R.drawable.icon_reviewing);
                mReviewTitle.setText(R.string.question_reviewing);
                mReviewDesc.setText(R.string.question_reviewing_desc);
                // Only the click prompt is wrapped in a white font tag, and the help text follows
                // it. The combined markup is turned into styled text by FSString.htmlFrom.
                String html = "<font color=\"#FFFFFF\">"
                        + getResources().getString(R.string.question_reviewing_help_click)
                        + "</font>"
                        + getResources().getString(R.string.question_reviewing_help);
                mReviewHelp.setText(FSString.htmlFrom(html));
                break;
            case 1:
                mReviewLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_unreviewed));
                mReviewIcon.setImageResource(R.drawable.icon_unreviewed);
                mReviewTitle.setText(R.string.question_unreviewed);
                mReviewDesc.setText(R.string.question_unreviewed_desc);
                mReviewHelp.setText(R.string.question_unreviewed_help);
                mReviewHelp.setTextColor(getResources().getColor(R.color.white));
                break;
                default:
                    ToastUtil.show(this, getString(R.string.net_data));
                    this.finish();
                    break;
        }
        mQuestionTitle.setText(mQuestionExtra);
        search(mQuestionExtra,null);
    }

    private void initViews() {
        mReviewLayout = findViewById(R.id.layout_review);
        mReviewIcon = findViewById(R.id.icon_review);
        mReviewTitle = findViewById(R.id.tv_review_title);
        mReviewDesc = findViewById(R.id.tv_review_desc);
        mReviewHelp = findViewById(R.id.tv_review_help);
        mReviewContent = findViewById(R.id.layout_review_content);
        mBackLayout = findViewById(R.id.icon_back_layout);
        mQuestionTitle = findViewById(R.id.tv_question_title);
        mRecyclerLayout = findViewById(R.id.layout_recycler);
        mVideoList = new ArrayList();
        mRecyclerView = findViewById(R.id.review_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        MultiAdapter adapter = new MultiAdapter();
        adapter.setOnItemClickListener(this);

        mMediaViewHolder = new MediaDetailViewHolder();
        adapter.register(mMediaViewHolder);
        adapter.set(mVideoList);

        mLoadMoreView = new LoadMoreView(this);
        mLoadMoreAdapter = new LoadMoreAdapter(adapter,mLoadMoreView);
        mLoadMoreAdapter.setPreLoadNum(2);
        mRecyclerView.setAdapter(mLoadMoreAdapter);
    }

    private void initListener() {
        mReviewContent.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        // Tapping the footer shows loading and requests the next page again.
        mLoadMoreView.setClickLisener(() -> {
            mLoadMoreView.show(LoadMoreView.Type.LOADING);
            mVideoDataModel.queryNextPage();
        });

        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mVideoDataModel.queryNextPage();
            }

            @Override
            public boolean hasMoreData() {
                return mVideoDataModel.getListPageInfo().hasMore();
            }

            // Here type 1 hides the footer rather than showing a spinner, and type 2 shows the
            // no-more-data footer.
            @Override
            public void load(int type) {
                // 1: loading, 2: no more data
                switch (type){
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.GONE);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                }
            }
        });
    }

    /**
     * A missing state defaults to -1, which updateView treats as invalid. A missing question
     * leaves mQuestionExtra null.
     */
    private void getParams_2() {
        Intent intent = getIntent();
        if(null != intent){
            mQuestionExtra = intent.getStringExtra(EXTRA_QUESTION);
            mStateExtra = intent.getIntExtra(EXTRA_STATE, -1);
        }
    }

    private void initDataModel() {
        mVideoDataModel = new SearchVideoPagedDataModel(20);
    }

    /**
     * The old results are cleared and the adapter refreshed before the query, so stale rows vanish
     * at once. The query is also given to the view holder for highlighting, and refreshSearchId is
     * passed through to the model.
     */
    public void search(String query, String refreshSearchId){
        mVideoList.clear();
        mLoadMoreAdapter.notifyDataSetChanged();
        mVideoDataModel.setQuery(query, refreshSearchId);
        mMediaViewHolder.setHighLight(query);
        mVideoDataModel.queryFirstPage();
    }

    /**
     * A first page scrolls back to the top before replacing the list. Any other refreshType leaves
     * the list as it is but still refreshes.
     */
    private void showData(SearchVideoEvent eventBus){
        // refreshType 3: first page, 2: load more
        mRecyclerLayout.setVisibility(View.VISIBLE);
        if(3 == eventBus.refreshType){
            mRecyclerView.scrollToPosition(0);
            mVideoList.clear();
            mVideoList.addAll(eventBus.data.getContents());
        }
        if(2 == eventBus.refreshType){
            mVideoList.addAll(eventBus.data.getContents());
        }
        mLoadMoreAdapter.notifyDataSetChanged();
    }


    /**
     * Runs on the main thread, so the list and views can be changed directly. An errorType of 1
     * means a network error. Null or empty contents count as no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(SearchVideoEvent eventBus){
        if(null == eventBus){
            return;
        }
        if(eventBus.errorType == 1){
            // 网络异常
            showError(eventBus);
            return;
        }
        if(null == eventBus.data || null == eventBus.data.getContents()
                || eventBus.data.getContents().isEmpty()){
            // 无数据
            showNoData(eventBus);
            return;
        }
        showData(eventBus);
    }

    /**
     * An empty first page clears the list. An empty later page just shows the no-more-data footer.
     */
    private void showNoData(SearchVideoEvent eventBus) {
        if(3 == eventBus.refreshType){
            mVideoList.clear();
            mLoadMoreAdapter.notifyDataSetChanged();
        } else {
            mLoadMoreView.show(LoadMoreView.Type.NODATA);
        }
    }

    /**
     * The error footer and toast appear only when results are already shown. A failed first page
     * leaves the screen unchanged.
     */
    private void showError(SearchVideoEvent eventBus) {
        if(null != mVideoList && !mVideoList.isEmpty()){
            mLoadMoreView.show(LoadMoreView.Type.NONET);
            ToastUtil.show(this,R.string.net_error_hint);
        }
    }

    /**
     * Opts this screen in to the event bus through the base activity, which receive needs in order
     * to get search results.
     */
    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon_back_layout:
                this.finish();
                break;
            case R.id.layout_review_content:
                QuestionReviewHelpActivity.start(this);
                break;
        }
    }

    /**
     * Taps on an empty list or outside its range are ignored. Otherwise the video opens in
     * VideoActivity with null as the third argument.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        if(null == mVideoList || mVideoList.size() <= 0){
            return;
        }
        if (position < 0 || position >= mVideoList.size()) {
            return;
        }
        MediaEntity videoEntity = (MediaEntity) mVideoList.get(position);
        VideoActivity.start(viewHolder.itemView.getContext(),videoEntity,null);
    }
}
