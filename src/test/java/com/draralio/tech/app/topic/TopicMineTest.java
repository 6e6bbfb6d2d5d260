/*
 * Covers the signed-in user's own topics and another user's topic page. The first test waits for a
 * created topic in MyTopicActivity and deletes it through the confirm dialog. It then checks both
 * the list and a direct mytopic request to the server: the deleted title must be gone and another
 * must remain. Last, it switches to the joined tab and reads MyJoinTopicFragment's list. The
 * second test opens topic 501, taps its author block and waits for that author's topic on
 * TopicPersonalHomePageActivity. rowWith here matches any given TextView id rather than a fixed
 * one.
 */
package com.draralio.tech.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.topic.mytopic.MyJoinTopicFragment;
import com.draralio.tech.app.topic.mytopic.MyTopicActivity;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

/** My topics: the created and joined lists, deleting a topic, and a user's topic page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicMineTest {

    private StandInServer server;

    /**
     * Runs before each test. The server is kept so that the deletion can be checked against it
     * directly.
     */
    @Before
    public void logIn() {
        server = StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_REPLY_TIP, true);
        StandIn.seedUser();
    }

    @Test
    public void myTopicsListsCreatedAndJoinedAndDeletes() throws Exception {
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        RecyclerView created = mine.findViewById(R.id.recycler);
        assertTrue(StandIn.await(() -> rowWith(created, R.id.tv_title, "萌宠日常") != null));
        StandIn.screen(mine, "my-topics");
        rowWith(created, R.id.tv_title, "萌宠日常").findViewById(R.id.tv_delete).performClick();
        // The latest dialog is the confirmation opened by the delete button; its OK button carries
        // out the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The row is polled until the lookup returns null, meaning the topic has left the list.
        assertTrue(StandIn.await(() -> rowWith(created, R.id.tv_title, "萌宠日常") == null));
        // The deletion is checked against the server's own state, apart from the UI, with the
        // seeded user's token. try-with-resources closes the stream.
        try (InputStream in = new URL(server.url() + "/wenda/v2/mytopic?topic_type=topic&yltoken=seed-token").openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer.contains("周末去哪儿"));
            assertFalse(answer.contains("萌宠日常"));
        }
        // the joined tab lists the user's replies
        mine.findViewById(R.id.tv_topic_join).performClick();
        Fragment joined = null;
        // The loop keeps the last MyJoinTopicFragment it sees. If the tab added none, joined stays
        // null and the next line throws.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) if (f instanceof MyJoinTopicFragment) joined = f;
        RecyclerView replies = joined.getView().findViewById(R.id.recycler);
        assertTrue(StandIn.await(() -> rowWith(replies, R.id.tv_desc, "番茄炒蛋，百吃不厌") != null));
    }

    @Test
    public void authorOfATopicOpensTheirTopicPage() throws Exception {
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", "501")).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler);
        // The header row must show the author's name before its author block is clicked.
        assertTrue(StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && "测试用户".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name))));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_cp_info).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicPersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        TopicPersonalHomePageActivity page = Robolectric.buildActivity(TopicPersonalHomePageActivity.class, next).setup().get();
        RecyclerView dynamic = page.findViewById(R.id.recycler);
        // wenda/v2/userprofile: the user's topics and replies
        assertTrue(StandIn.await(() -> rowWith(dynamic, R.id.tv_title, "你最喜欢的家常菜") != null));
        StandIn.screen(page, "topic-user-page");
    }

    /** The row whose text is the given one, scrolling the list through its rows. */
    private static View rowWith(RecyclerView list, int id, String value) {
        // Each position is scrolled to and idled so that its holder exists; positions without one
        // are skipped. The view at the id must be a TextView with exactly this text, and the
        // instanceof check also rejects a missing view. Returns null if no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            View row = holder.itemView;
            View text = row.findViewById(id);
            if (text instanceof TextView && value.equals(((TextView) text).getText().toString())) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
