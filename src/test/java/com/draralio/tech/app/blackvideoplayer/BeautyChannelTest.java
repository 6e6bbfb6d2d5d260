/*
 * Hosts a BeautyFragment for channel 3 with template cute in a bare FragmentActivity and waits for
 * its list to fill from the server. It then taps the first row and builds a BeautyPlayerActivity
 * from the intent that tap started. The player is checked through its container's first child, a
 * RecyclerView of pages, and the tapped video through the item the intent carries.
 */
package com.draralio.tech.app.blackvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.BeautyPlayerActivity;
import com.draralio.tech.app.fragment.BeautyFragment;
import com.draralio.tech.common.util.Preference;
import com.draralio.captainamerican.net.entity.VideoListEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "cute" channel page (as MainFragment builds it for a "cute" template) lists the
 * channel's videos from video/v2/spchannelhead; a tap opens the vertical player on that video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeautyChannelTest {

    @Test
    public void cuteChannelOpensTheTappedVideo() {
        StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Channel channel = new Channel();
        channel.setId("3");
        channel.setTemplate("cute");
        Bundle bundle = new Bundle();
        // The channel goes in as a serializable argument under "channel", and the bundle is
        // attached before the fragment is added, so it is there when the fragment creates its
        // view.
        bundle.putSerializable("channel", channel);
        BeautyFragment fragment = new BeautyFragment();
        fragment.setArguments(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView is not null on the next line; a
        // plain commit would leave the view uncreated there.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.rv_beauty);
        // channel 3 has five videos; the first is 小猫第一次见到雪 (1003)
        assertTrue(StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() > 5));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Robolectric only records started activities, so the player is built by hand from this
        // recorded intent below.
        assertEquals(BeautyPlayerActivity.class.getName(), next.getComponent().getClassName());

        BeautyPlayerActivity player = Robolectric.buildActivity(BeautyPlayerActivity.class, next).setup().get();
        ViewGroup container = player.findViewById(R.id.layout_container);
        // The page list is taken as the container's first child, so a change to how the player
        // fills that container breaks this cast.
        RecyclerView pages = (RecyclerView) container.getChildAt(0);
        // the tapped video is the first page, the channel's next videos follow it
        assertTrue(StandIn.await(() -> pages.getAdapter().getItemCount() > 1));
        // The id is read from the started intent, not from the player, which ties the tap at
        // position 0 to video 1003.
        assertEquals("1003", ((VideoListEntity.Item) next.getSerializableExtra("item")).getVideoID());
    }
}
