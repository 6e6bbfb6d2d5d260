/*
 * Plays a vertical, full-screen video feed in one of four modes, chosen by the "refer" extra. The
 * modes are: one video plus its related videos; one channel-recommend video plus further channel
 * batches resumed from an offset; a video fetched by id when opened from web or push; and a plain
 * channel feed loaded from its first page. initViews builds mMediaModel and seeds mMediaEntityList
 * for the chosen mode. initListener wires back, retry, load-more and pull-to-refresh to that
 * model, and its result handler appends to or replaces the list, then starts playback and ad
 * requests. The static start overloads write the extras that initViews reads back, so their keys
 * must stay in step.
 */
package com.draralio.tech.app.blackvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draralio.tech.app.App;
import com.draralio.tech.app.adapter.LoadMoreAdapter;
import com.draralio.tech.app.eventbus.BlackSchemeBackEvent;
import com.draralio.tech.app.eventbus.ChangeOffsetEvent;
import com.draralio.tech.app.fragment.BlackStyleCommentFragment;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.widget.BlackFingerBackView;
import com.draralio.tech.app.widget.BlackFingerSlideUpView;
import com.draralio.tech.app.widget.LoadMoreView;
import com.draralio.tech.app.widget.LoadingView;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.player.util.PlayerHelper;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class FeedBlackStyleActivity extends BlackStyleVideoActivity {

    /**
     * Built in every branch of initViews with a different constructor; initListener uses it with
     * no null check, so it must be set before initListener runs.
     */
    private BlackStyleMediaModel mMediaModel;
    private String mChannelName = "";
    /**
     * Set only in the channel-recommend branch and sent back in ChangeOffsetEvent, so it is null
     * in every other mode.
     */
    private Channel mChannel;

    @Override
    public void getIntentData() {
        super.getIntentData();
        // initViews reads the same extra again, so both calls leave the same value in mRefer.
        mRefer = getIntent().getStringExtra("refer");
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        mRefer = intent.getStringExtra("refer");
        // Related mode: pull-to-refresh is off, the passed video is shown at once, and related
        // videos are queried afterwards and delivered to the page handler set in initListener.
        if (TextUtils.equals(Page.BLACKRELATE.getName(), mRefer)) {
            mPtrFrameLayout.setEnabled(false);
            final MediaEntity mediaEntity = (MediaEntity) intent.getSerializableExtra("video");
            final String entityChannel = intent.getStringExtra("entity_channel");
            mMediaModel = new BlackStyleMediaModel(mediaEntity.getId(), this, 10);
            mMediaEntityList.add(mediaEntity);
            mAdapter.notifyDataSetChanged();
            // Playback of item 0 is deferred 500 ms on the recycler's message queue, so it runs
            // after the adapter notification above.
            mBlackStylePlayerRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNowPosition(0, false, entityChannel, "");
                }
            }, 500);
            mMediaModel.queryRelativeData();
            mLoadingView.dismiss();
        } else if (TextUtils.equals(Page.BLACKRECOMMEND.getName(), mRefer)) {
            mPtrFrameLayout.setEnabled(true);
            final MediaEntity mediaEntity = (MediaEntity) intent.getSerializableExtra("video");
            final String entityChannel = intent.getStringExtra("entity_channel");
            mChannel = (Channel) intent.getSerializableExtra("channel");
            int offset = intent.getIntExtra("page", 0);
            mMediaModel = new BlackStyleMediaModel(mChannel, offset);
            mMediaEntityList.add(mediaEntity);
            mAdapter.notifyDataSetChanged();
            mBlackStylePlayerRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playNowPosition(0, false, entityChannel, "");
                }
            }, 500);
            // A zero offset asks queryChannelData(3), otherwise 2; load-more also uses 2 and
            // pull-to-refresh uses 1.
            if (offset == 0) {
                mMediaModel.queryChannelData(3);
            } else {
                mMediaModel.queryChannelData(2);
            }
            mLoadingView.dismiss();
        } else if (TextUtils.equals(Page.WEB.getName(), mRefer) || TextUtils.equals(Page.PUSH.getName(), mRefer)) {
            String referAction = intent.getStringExtra("refer_action");
            mPtrFrameLayout.setEnabled(false);
            final String videoId = intent.getStringExtra("video_id");
            mMediaModel = new BlackStyleMediaModel(videoId, this, 10);
            requestVideoInfo(videoId, mRefer, referAction);
            mLoadingView.show(LoadingView.Type.LOADING);
        } else {
            mLoadingView.show(LoadingView.Type.LOADING);
            mChannelId = intent.getStringExtra("channel_id");
            mChannelName = intent.getStringExtra("channel_name");
            String channelType = intent.getStringExtra("channel_type");
            if (!TextUtils.isEmpty(mChannelName)) { //频道名
                mTitleTv.setText(mChannelName);
            }
            mPtrFrameLayout.setEnabled(true);         //下拉刷新
            mMediaModel = new BlackStyleMediaModel(mChannelId, channelType, this, 10);
            mMediaModel.queryFirstPage();
        }
    }


    /**
     * Turns the fetched VideoInfoEntity into a MediaEntity, appends it, plays it after 500 ms with
     * refer and referAction, then queries related videos. On error only the loading view is
     * dismissed, so the list stays empty and nothing plays.
     */
    private void requestVideoInfo(String videoId, final String refer, final String referAction) {
        NSubscriber<VideoInfoEntity> subscriber = new NSubscriber<VideoInfoEntity>(this) {
            @Override
            public void onError(Throwable e) {
                mLoadingView.dismiss();
            }

            @Override
            protected void onSuccess(final VideoInfoEntity videoInfoEntity) {
                super.onSuccess(videoInfoEntity);
                mLoadingView.dismiss();
                MediaEntity entity = new MediaEntity();
                entity.setId(videoInfoEntity.getId());
                entity.setName(videoInfoEntity.getName());
                entity.setVv(videoInfoEntity.getVv());
                entity.setCp_info(videoInfoEntity.getCp_info());
                // Collect and like counts arrive as strings and are parsed only when they pass
                // isInteger; for example "12" becomes 12, while "" or "1.5" becomes 0.
                if (!TextUtils.isEmpty(videoInfoEntity.getCollect())
                        && isInteger(videoInfoEntity.getCollect())) {
                    entity.setCollect(Integer.valueOf(videoInfoEntity.getCollect()));
                } else {
                    entity.setCollect(0);
                }
                if (!TextUtils.isEmpty(videoInfoEntity.getLike_count())
                        && isInteger(videoInfoEntity.getLike_count())) {
                    entity.setLike_num(Integer.valueOf(videoInfoEntity.getLike_count()));
                } else {
                    entity.setLike_num(0);
                }
                mMediaEntityList.add(entity);
                mLoadMoreAdapter.notifyDataSetChanged();
                mBlackStylePlayerRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNowPosition(0, false, refer, referAction);
                    }
                }, 500);
                // The related query starts only after the single video is in the list, so related
                // results land after it.
                mMediaModel.queryRelativeData();
            }
        };
        VideoRestV2.instance().getVideoInfo(videoId, subscriber);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift removes both guide overlays before the event goes on, so a shown guide
        // disappears at the first touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) { //只要有滑动就remove
            if (mBackGuideLayout.getChildCount() > 0) {
                mBackGuideLayout.removeAllViews();
            }
            if (mSlideGuideLayout.getChildCount() > 0) {
                mSlideGuideLayout.removeAllViews();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isInteger(String value) {
        // Accepts an optional leading + or - followed by digits only; "42" and "-7" match, "4a"
        // does not.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Posts the same events as onBackPressed, but skips the comment-fragment and PlayerHelper
        // checks.
        mBackIv.setOnClickListener(view -> {
            if (mPage == Page.BLACKRECOMMEND) {
                ChangeOffsetEvent event = new ChangeOffsetEvent();
                event.offset = mMediaModel.getOffset();
                event.channel = mChannel;
                EventBus.getDefault().post(event);

            }
            if (TextUtils.equals(Page.WEB.getName(), mRefer)) {
                BlackSchemeBackEvent event = new BlackSchemeBackEvent();
                EventBus.getDefault().post(event);
            }
            finish();
        });

        // Retry always calls queryFirstPage, whatever the mode.
        mLoadingView.setOnRetryListener(() -> {
            mLoadingView.show(LoadingView.Type.LOADING);
            mMediaModel.queryFirstPage();
        });

        // Related mode asks nothing here; channel-recommend fetches the next batch with code 2;
        // every other mode pages on with queryNextPage.
        mLoadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPage == Page.BLACKRELATE) {  //相关视频不进行加载跟多 在 LoadMoreAdapter 中控制
                } else if (mPage == Page.BLACKRECOMMEND) {
                    mMediaModel.queryChannelData(2);
                } else {
                    mMediaModel.queryNextPage();
                }
            }

            @Override
            public void load(int code) {
                // Code 1 shows the loading footer, 2 shows the no-data footer, and any other code
                // leaves the footer as it is.
                switch (code) {
                    case 1:
                        mLoadMoreView.show(LoadMoreView.Type.LOADING);
                        break;
                    case 2:
                        mLoadMoreView.show(LoadMoreView.Type.NODATA);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean hasMoreData() {
                // Returning false in related mode stops the adapter from asking for more pages.
                if (mPage == Page.BLACKRELATE) {
                    //相关视频不需要进行上拉加载更多
                    return false;
                } else {
                    return mMediaModel.getListPageInfo().hasMore();
                }
            }
        });

        // Every result stops the refresh animation first. The extra data must be an Integer,
        // because it is cast directly to choose one of three branches.
        mMediaModel.setPageListDataHandler((listPageInfo, extraInfo) -> {
            mPtrFrameLayout.refreshComplete();      //结束刷新动画
            List<MediaEntity> data = listPageInfo.getDataPageList();
            int code = (Integer) extraInfo.getExtraData();
            // Related results are appended. Two seconds later, on web entry, the slide-up guide is
            // added once: the preference is set before the view is added, so it is not shown
            // again. requestAd(true) runs even when data is null.
            if (code == BlackStyleMediaModel.RESULT_TYPE_RELATIVE) {  //刷新
                if (data != null) {
                    mMediaEntityList.addAll(data);
                    dealWithLoginNotice();
                    mBlackStylePlayerRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(Page.WEB.getName(), mRefer) && !Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_SLIDE_GUIDE)) {  //第一次场景唤起的web页
                                Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_SLIDE_GUIDE, true);
                                mSlideGuideLayout.addView(new BlackFingerSlideUpView(FeedBlackStyleActivity.this));
                            }
                        }
                    }, 2000);
                }
                requestAd(true);
            } else if (code == BlackStyleMediaModel.RESULT_TYPE_SECOND_REFRESH) { //替换整个列表并从第一条开始播放
                if (mLoadingView.getType() == LoadingView.Type.LOADING) {
                    if (data != null && data.size() > 0) {
                        mLoadingView.dismiss();
                    } else {
                        mLoadingView.show(LoadingView.Type.NONET);
                    }
                }
                if (data != null && data.size() > 0) {
                    mMediaEntityList.clear();
                    mMediaEntityList.addAll(data);
                    dealWithLoginNotice();
                    mLoadMoreAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(() -> playNowPosition(0, false, mRefer, ""), 500);
                    requestAd(true);
                }
            } else {  //相关视频，频道 上拉加载更多
                if (data != null && data.size() > 0) {
                    int n = mMediaEntityList.size();
                    mMediaEntityList.addAll(data);
                    dealWithLoginNotice();
                    mLoadMoreAdapter.notifyItemRangeInserted(n, mMediaEntityList.size() - n);
                    requestAd(false);
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The current player is destroyed before reloading, since the list may be
                // replaced.
                if (mPlayerModule != null) {
                    mPlayerModule.onDestroy();
                }
                // Channel-recommend refreshes with code 1; other modes reload the first page.
                if (mPage == Page.BLACKRECOMMEND) {
                    mMediaModel.queryChannelData(1);
                } else {
                    mMediaModel.queryFirstPage();
                }
            }
        });
    }

    /**
     * After the base playback, reaching position 2 calls requestPermission, and reaching position
     * 4 or later on web entry schedules the back-swipe guide.
     */
    @Override
    protected void playNowPosition(int position, boolean follow, String channel_id, String vid) {
        super.playNowPosition(position, follow, channel_id, vid);
        if (position == 2) {
            requestPermission();
        }
        if (position >= 4 && TextUtils.equals(Page.WEB.getName(), mRefer)) {
            showSlideBackNotice();
        }
    }

    /**
     * Scheduled on each qualifying position change, but the preference flag and the empty-layout
     * check allow only one guide view to be added.
     */
    private void showSlideBackNotice() {

        mBlackStylePlayerRv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Preference.instance().getBoolean(PreferenceItem.PREF_SHOW_BACK_GUIDE) && mBackGuideLayout.getChildCount() <= 0) {
                    Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_BACK_GUIDE, true);
                    mBackGuideLayout.addView(new BlackFingerBackView(FeedBlackStyleActivity.this));
                }
            }
        }, 2000);
    }

    private void requestPermission() {
        if (!App.isPrivacyAgree()) {

        }
    }

    @Override
    public void onBackPressed() {
        // An added comment fragment takes the back press: it is hidden and the activity stays
        // open.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BlackStyleCommentFragment && f.isAdded()) {
                ((BlackStyleCommentFragment) f).hide();
                return;
            }
        }

        // PlayerHelper can veto leaving the screen, in which case no events are posted.
        if (!PlayerHelper.getInstance().canBack(this)) return;
        requestPermission();
        if (mPage == Page.BLACKRECOMMEND) {
            ChangeOffsetEvent event = new ChangeOffsetEvent();
            event.offset = mMediaModel.getOffset();
            event.channel = mChannel;
            EventBus.getDefault().post(event);

        }
        if (TextUtils.equals(Page.WEB.getName(), mRefer)) {
            BlackSchemeBackEvent event = new BlackSchemeBackEvent();
            EventBus.getDefault().post(event);
        }
        super.onBackPressed();
    }

    /**
     * Opens related mode with one video and the channel id used for its first playback.
     */
    public static void start(Context context, MediaEntity video, String channel_id) {
        Intent starter = new Intent(context, FeedBlackStyleActivity.class);
        starter.putExtra("video", video);
        starter.putExtra("refer", Page.BLACKRELATE.getName());
        starter.putExtra("entity_channel", channel_id);
        context.startActivity(starter);
    }

    /**
     * Opens channel-recommend mode; offset travels as "page" and picks the first query code in
     * initViews.
     */
    public static void start(Context context, MediaEntity video, Channel channel, String channel_id, int offset) {
        Intent starter = new Intent(context, FeedBlackStyleActivity.class);
        starter.putExtra("video", video);
        starter.putExtra("refer", Page.BLACKRECOMMEND.getName());
        starter.putExtra("channel", channel);
        starter.putExtra("entity_channel", channel_id);
        starter.putExtra("page", offset);
        context.startActivity(starter);
    }

    /**
     * Opens the id-fetch branch when refer is the web or push page name; any other refer falls to
     * the channel-feed branch.
     */
    public static void start(Context context, String videoId, String refer, String refer_action) {
        Intent starter = new Intent(context, FeedBlackStyleActivity.class);
        starter.putExtra("video_id", videoId);
        starter.putExtra("refer", refer);
        starter.putExtra("refer_action", refer_action);
        context.startActivity(starter);
    }

    /**
     * Opens the default channel-feed branch, unless refer matches one of the other modes' page
     * names.
     */
    public static void start(Context context, String channel_id, String channel_name, String channel_type, String refer) {
        Intent starter = new Intent(context, FeedBlackStyleActivity.class);
        starter.putExtra("channel_id", channel_id);
        starter.putExtra("channel_type", channel_type);
        starter.putExtra("channel_name", channel_name);
        starter.putExtra("refer", refer);
        context.startActivity(starter);
    }
}
