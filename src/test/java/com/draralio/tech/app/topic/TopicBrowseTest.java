/*
 * Exercises the community tab, the topic detail and the reply detail as a seeded, logged-in user.
 * logIn runs before each test: it obtains the server, binds the download service, stores the
 * privacy agreement in both Preference and App, sets both topic tip flags and seeds the user. Each
 * test builds the next activity from the intent the previous one recorded, and polls asynchronous
 * lists with StandIn.await. Rows are read through findViewHolderForAdapterPosition after
 * scrolling, because a holder exists only for laid-out positions. text and rowWith are the shared
 * lookups.
 */
package com.draralio.tech.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.topic.main.TopicCommentDetailFragment;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicBrowseTest {

    private StandInServer server;

    /**
     * StandIn.point() runs first so that every later setup step and screen talks to the same
     * server.
     */
    @Before
    public void logIn() {
        server = StandIn.point();
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_CREATE_TIP, true);
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_REPLY_TIP, true);
        StandIn.seedUser();
    }

    @Test
    public void communityTabListsTopicsAndPages() throws Exception {
        // the recommend tab reads wenda/v3/topiclist page by page; the slideshow reads video/channelblock
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches to the topic tab. Idling the main looper for a second runs the posted
        // fragment work, so the tab's fragment has a view before it is looked up by tag.
        main.findViewById(R.id.nv_query_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TOPIC_MAIN).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 11));  // a page of 10 and the footer
        StandIn.screen(main, "topic-list");
        ViewPager slides = tab.findViewById(R.id.viewpager_chosen);
        assertTrue(StandIn.await(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 5));  // 3 and 2 wrap copies
        // a creator's topic on the first page opens its detail
        View row = null;
        // Scans at most the first ten positions. Each step scrolls and idles so that the holder
        // exists before it is read. If the title is never found, row stays null and performClick
        // throws, which fails the test.
        for (int i = 0; i < 10 && row == null; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if ("一人食的晚餐".equals(text(item, R.id.tv_topic_title))) row = item;
        }
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The topic id travels as the string extra "topicid".
        assertEquals("504", next.getStringExtra("topicid"));
        // the footer asks for the next page
        list.scrollToPosition(10);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() > 11));
    }

    @Test
    public void topicOpensWithItsReplies() throws Exception {
        // wenda/v2/topicprofile gives the topic and its replies; a reply is liked, then opens its detail
        Intent intent = new Intent().putExtra("topicid", "501");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler);
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 4));  // header, 2 replies, footer
        StandIn.screen(detail, "topic-detail");
        assertEquals("你最喜欢的家常菜", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        View reply = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("红烧排骨配米饭", text(reply, R.id.tv_desc));
        // The praise count is polled after the click, because the new value appears on the row
        // asynchronously.
        reply.findViewById(R.id.iv_praise).performClick();
        assertTrue(StandIn.await(() -> "1".equals(text(reply, R.id.tv_praise_num))));
        // Clicking the row body, not the praise icon, opens the reply's detail.
        reply.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicReplyDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void replyDetailTakesComments() throws Exception {
        // a reply opens TopicReplyDetailActivity; CommentManager lists its comments (v2/comment/batchShow)
        // and sends one (v2/comment/addcomment); a comment's reply button opens TopicCommentDetailFragment
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", "501")).setup().get();
        RecyclerView replies = detail.findViewById(R.id.recycler);
        // Position 0 is the topic header, so position 2 is the second reply. Its content is
        // asserted on the reply page below.
        assertTrue(StandIn.await(() -> replies.findViewHolderForAdapterPosition(2) != null));
        replies.findViewHolderForAdapterPosition(2).itemView.performClick();
        TopicReplyDetailActivity reply = Robolectric.buildActivity(TopicReplyDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The reply page fills in asynchronously, so its content view is awaited before its text
        // is read.
        assertTrue(StandIn.await(() -> reply.findViewById(R.id.tv_reply_content) != null));
        assertEquals("番茄炒蛋，百吃不厌", text(reply.getWindow().getDecorView(), R.id.tv_reply_content));
        RecyclerView comments = reply.findViewById(R.id.rv_comment);
        ((TextView) reply.findViewById(R.id.et_input)).setText("看着就香");
        // The comment is sent from the input's text; the list is then searched for a row showing
        // exactly that text.
        reply.findViewById(R.id.layout_send).performClick();
        assertTrue(StandIn.await(() -> rowWith(comments, "看着就香") != null));
        StandIn.screen(reply, "topic-reply-detail");
        rowWith(comments, "看着就香").findViewById(R.id.btn_reply).performClick();
        // Idling lets the fragment transaction started by the reply button commit before
        // findFragmentById looks for it.
        ShadowLooper.idleMainLooper();
        assertTrue(reply.getSupportFragmentManager().findFragmentById(R.id.layout_comment_detail) instanceof TopicCommentDetailFragment);
    }

    /** The row whose text is the given one, scrolling the list through its rows. */
    private static View rowWith(RecyclerView list, String comment) {
        // The item count is read again on every pass, so rows added while scrolling are included.
        // Positions without a holder are skipped, and the first tv_comment equal to the text wins.
        // Returns null when no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            View row = holder.itemView;
            TextView text = row.findViewById(R.id.tv_comment);
            if (text != null && comment.equals(text.getText().toString())) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        // Throws when the id is absent or not a TextView, which fails the calling assertion.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
