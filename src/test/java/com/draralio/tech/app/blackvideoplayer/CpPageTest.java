package com.draralio.tech.app.blackvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CpPageTest {

    private StandInServer server;

    @Before
    public void logIn() {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putString(PreferenceItem.PREF_USER,
                "{\"userid\":\"9001\",\"yltoken\":\"seed-token\",\"nickname\":\"seed\"}");
    }

    @Test
    public void avatarOpensCreatorPage() throws Exception {
        Intent intent = new Intent();
        intent.setClassName("com.draralio.tech.app", FeedBlackStyleActivity.class.getName());
        intent.putExtra("video_id", "1003");
        intent.putExtra("refer", Page.WEB.getName());
        intent.putExtra("refer_action", "pullup");
        FeedBlackStyleActivity feed = Robolectric.buildActivity(FeedBlackStyleActivity.class, intent).setup().get();
        RecyclerView list = feed.findViewById(R.id.rv_black_style_player);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 2));
        StandIn.screen(feed, "j18-feed");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.iv_cp_head).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(CpDetailActivity.class.getName(), next.getComponent().getClassName());
        CpDetailActivity cp = Robolectric.buildActivity(CpDetailActivity.class, next).setup().get();
        TextView name = cp.findViewById(R.id.tv_name);
        assertTrue(StandIn.await(() -> "走走看看".contentEquals(name.getText())));
        RecyclerView videos = cp.findViewById(R.id.recyclerview);
        assertTrue(StandIn.await(() -> videos.getAdapter().getItemCount() >= 6));
        StandIn.screen(cp, "j18-cp");
        cp.findViewById(R.id.iv_follow).performClick();
        assertTrue(StandIn.await(() -> cp.findViewById(R.id.iv_follow).isSelected()));
        StandIn.screen(cp, "j18-cp-followed");
        com.draralio.tech.app.activity.MainActivity main = Robolectric.buildActivity(com.draralio.tech.app.activity.MainActivity.class).setup().get();
        main.findViewById(R.id.nv_follow_layout).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        androidx.fragment.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag(com.draralio.tech.app.activity.MainActivity.TAG_FOLLOW);
        assertTrue(StandIn.await(() -> {
            for (androidx.fragment.app.Fragment f : tab.getChildFragmentManager().getFragments())
                if (f instanceof com.draralio.tech.app.fragment.FollowedFragment && f.getView() != null) {
                    RecyclerView l = f.getView().findViewById(R.id.follow_list);
                    return l.getAdapter() != null && l.getAdapter().getItemCount() > 6;
                }
            return false;
        }));
        StandIn.screen(main, "j18-follow-tab");
    }
}
