/*
 * Shows one video in a VideoFragment built from the MediaEntity passed to start, and adds a
 * CommentFragment on top when a show-small-comment event arrives. Two main-thread subscribers take
 * events: one for comment requests and one for ad jumps. Ad jumps are handled only when the event
 * carries this activity as its context. Back presses go to the comment fragment first, so an open
 * comment panel can consume them before the activity closes.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draralio.captainamerican.ArgumentKey;
import com.draralio.captainamerican.comment.CommentFragment;
import com.draralio.captainamerican.fragment.VideoFragment;
import com.draralio.captainamerican.helpers.AdJumpEvent;
import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.event.ace.EventMessage;
import com.draralio.tech.event.ace.EventType;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallVideoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private String mReferPage;

    /**
     * The entity travels as a Serializable extra under "entity", the same key onCreate reads back
     * and passes on to the fragment.
     */
    public static void start(Context context, MediaEntity entity) {
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra("entity", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_player);

        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(this);

        MediaEntity entity = (MediaEntity) getIntent().getSerializableExtra("entity");

        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_container, fragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, but
        // the change is not kept if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(EventMessage message) {
        if (message.getMessageType().equals(EventType.SHOW_SMALL_COMMENT)) {
            // Only VideoListEntity.Item payloads open comments; any other payload for this type is
            // dropped.
            if (!(message.getMessage() instanceof VideoListEntity.Item)) {
                return;
            }
            VideoListEntity.Item item = (VideoListEntity.Item) message.getMessage();
            showComment(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(AdJumpEvent event) {

        // The identity check means an ad jump posted for another screen is ignored here.
        if (event != null && event.getContext() != null && event.getAdEntity() != null && event.getContext() == this) {

            AdJumpUtil.jump(event.getContext(), event.getFrom(), event.getAdEntity());
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Uses the same tag showComment adds with. If that fragment exists and its onBackPress
        // returns true, the press was handled and the activity stays open.
        CommentFragment fragment = (CommentFragment) fm.findFragmentByTag("commentFragment");
        if (null != fragment && fragment.onBackPress()) {
            return;
        }

        super.onBackPressed();
    }

    private void showComment(VideoListEntity.Item item) {
        Bundle bundle = new Bundle();
        // Falls back to an empty string when mReferPage is null, so the argument is never null.
        bundle.putString(ArgumentKey.REPORT_PAGE.getValue(), mReferPage == null ? "" : mReferPage);
        bundle.putString(ArgumentKey.VIDEO_ID.getValue(), item.getVideoID());
        bundle.putString(ArgumentKey.USER_ID.getValue(), item.getUserID());
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // add rather than replace keeps the video fragment underneath the comment panel. The tag
        // is what onBackPressed looks up.
        transaction.add(R.id.comment_container, fragment, "commentFragment");
        transaction.commitAllowingStateLoss();
    }
}
