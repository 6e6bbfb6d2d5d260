/*
 * Vertical paged video screen: a RecyclerView with a PagerSnapHelper shows one cover per page, and
 * a single PlayerView is moved into whichever page settles fully on screen. The list starts with
 * the tapped item from the Intent and grows through BeautyDataModel's page handler. playAt is the
 * one place that moves the player, starts playback, requests the next page at the end of the list
 * and reports the play event. The activity's resume, pause and destroy calls are forwarded to the
 * PlayerView.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.data.BeautyDataModel;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 美图频道的竖屏播放页：从点击的视频开始，上下翻页播放该频道的视频，翻到末尾时继续加载下一页
 */
public class BeautyPlayerActivity extends BaseActivity implements View.OnClickListener {
    private static final String PAGE = "page";
    private static final String CHANNEL_ID = "channel_id";
    private static final String ITEM = "item";

    private String mReportPage;
    private BeautyDataModel mDataModel;
    /**
     * Backing list of the adapter: index 0 is the tapped item when one was passed, followed by
     * fetched pages in arrival order.
     */
    private final List<VideoListEntity.Item> mList = new ArrayList<>();
    private RecyclerView mPagerRv;
    private LinearLayoutManager mManager;
    private PlayerView mPlayerView;
    /**
     * Adapter position the player currently sits in; -1 means none, so the first playAt(0) is not
     * skipped as a repeat.
     */
    private int mCurrentPosition = -1;

    public static void start(Context context, String page, String channelId, VideoListEntity.Item item) {
        Intent intent = new Intent(context, BeautyPlayerActivity.class);
        intent.putExtra(PAGE, page);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_player);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mReportPage = getIntent().getStringExtra(PAGE);
        VideoListEntity.Item item = (VideoListEntity.Item) getIntent().getSerializableExtra(ITEM);
        // Without a tapped item the list stays empty until the first page arrives.
        if (item != null) {
            mList.add(item);
        }

        mPlayerView = new PlayerView(this);
        mPlayerView.setOnBackListener(() -> finish());

        mPagerRv = new RecyclerView(this);
        mManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mPagerRv.setLayoutManager(mManager);
        // Snapping makes each full-height page settle alone on screen, so the first completely
        // visible position is the page to play.
        new PagerSnapHelper().attachToRecyclerView(mPagerRv);
        mPagerRv.setAdapter(new PageAdapter());
        ViewGroup container = findViewById(R.id.layout_container);
        container.addView(mPagerRv, new FrameLayout.LayoutParams(-1, -1));

        Channel channel = new Channel();
        channel.setId(getIntent().getStringExtra(CHANNEL_ID));
        mDataModel = new BeautyDataModel(this, channel);
        mDataModel.setPageListDataHandler((listPageInfo, extraInfo) -> {
            // 点击的视频已在第一页，同一视频不重复加入
            for (VideoListEntity.Item next : listPageInfo.getDataPageList()) {
                // With no tapped item every row is appended; otherwise each row is compared only
                // against the tapped video's ID.
                if (item == null || !TextUtils.equals(next.getVideoID(), item.getVideoID())) {
                    mList.add(next);
                }
            }
            // Rebinds every page; this handler does not start playback itself.
            mPagerRv.getAdapter().notifyDataSetChanged();
        });
        mDataModel.queryNextPage();

        mPagerRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only once a drag or fling has stopped; if no page is fully visible the
                    // call returns NO_POSITION (-1), which playAt ignores.
                    playAt(mManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        // Posted so that it runs after the first layout, when a view holder for position 0 can
        // exist; before then findViewHolderForAdapterPosition returns null and playAt would do
        // nothing.
        mPagerRv.post(() -> playAt(0));
    }

    /**
     * 把唯一的播放器移到该页并播放；翻到最后一页时请求下一页
     */
    private void playAt(int position) {
        // Ignores out-of-range positions, including -1, and the page already playing, so repeated
        // idle events don't restart the video.
        if (position < 0 || position >= mList.size() || position == mCurrentPosition) {
            return;
        }
        RecyclerView.ViewHolder holder = mPagerRv.findViewHolderForAdapterPosition(position);
        // A page that is not laid out yet has no holder; mCurrentPosition is left unchanged so
        // that a later call can try it again.
        if (holder == null) {
            return;
        }
        // Set before the URL check, so a page with no playable URL is still marked current and is
        // not tried again until another page plays.
        mCurrentPosition = position;
        // Reaching the last loaded item triggers the next page: for example, with 10 items,
        // settling on index 9 requests more if the list info reports hasMore.
        if (position == mList.size() - 1 && mDataModel.getListPageInfo().hasMore()) {
            mDataModel.queryNextPage();
        }

        VideoListEntity.Item item = mList.get(position);
        String url = getPlayUrl(item);
        // The single player is detached from its previous page before the URL check, so when there
        // is no URL it ends up attached nowhere.
        if (mPlayerView.getParent() != null) {
            ((ViewGroup) mPlayerView.getParent()).removeView(mPlayerView);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ((ViewGroup) holder.itemView).addView(mPlayerView, new FrameLayout.LayoutParams(-1, -1));

        // One random task ID ties this play session to the report sent below.
        String taskId = UUID.randomUUID().toString();
        Play play = new Play();
        play.setUri(url);
        List<Play> playList = new ArrayList<>();
        playList.add(play);
        PlayData playData = new PlayData(item.getVideoID());
        playData.setPlayList(playList);
        playData.setCurrentDefinition("");
        playData.setTitle(item.getDesc());
        playData.setTaskId(taskId);
        playData.setLogId(item.getLogID());
        playData.setType(PlayData.Type.ONLINE);
        mPlayerView.setLayoutState(1);
        mPlayerView.play(playData);

        Map<String, String> params = new HashMap<>();
        params.put("videoid", item.getVideoID());
        params.put("referpage", mReportPage);
        // Position 0 is reported as a click and any other position as a slide.
        params.put("referaction", position == 0 ? "click" : "slide");
        params.put("taskid", taskId);
        params.put("logid", item.getLogID());
        params.put("local", "0");
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, params);
    }

    /**
     * Prefers the item's direct play URL, then the first entry of its video's URL list; returns
     * null when neither exists, which playAt treats as nothing to play.
     */
    private String getPlayUrl(VideoListEntity.Item item) {
        if (!TextUtils.isEmpty(item.getPlayUrl())) {
            return item.getPlayUrl();
        }
        if (item.getVideo() != null && item.getVideo().getPlayUrls() != null
                && !item.getVideo().getPlayUrls().isEmpty()) {
            return item.getVideo().getPlayUrls().get(0);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The PlayerView lives across pages rather than inside one view holder, so the activity
        // forwards its lifecycle calls to it directly.
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
    }

    /**
     * Each page is a full-size FrameLayout whose child 0 is the cover image; playAt adds the
     * player on top as a later child, and onBindViewHolder relies on the cover staying at index 0.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(cover, new FrameLayout.LayoutParams(-1, -1));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoListEntity.Item item = mList.get(position);
            ImageView cover = (ImageView) ((ViewGroup) holder.itemView).getChildAt(0);
            if (item.getVideo() != null && item.getVideo().getCover() != null
                    && !item.getVideo().getCover().isEmpty()) {
                ImageLoader.load(cover, item.getVideo().getCover().get(0));
            } else {
                // Clears the cover so that a recycled page doesn't show the previous item's image.
                cover.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
