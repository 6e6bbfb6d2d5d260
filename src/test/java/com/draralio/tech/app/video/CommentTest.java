/*
 * Drives the comment flows of VideoActivity end to end under Robolectric. Text goes in through the
 * input panel helper send. The test waits for the rendered list with StandIn.await and
 * VideoPage.find, then reads the server's state back through VideoPage.get or
 * VideoPage.server.records() to check what was stored or sent. Each test calls VideoPage.start
 * first, since it points the app at the server and sets the login state that open relies on. The
 * comment detail is reached by a reply button and found in comment_detail_container after the main
 * looper is idled; reporting and deleting then act through dialogs.
 */
package com.draralio.tech.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.fragment.CommentDetailFragment;
import com.draralio.tech.app.fragment.CommentReportFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Comments on the video page: add, reply, like, report with a reason, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest {

    /**
     * Sets the panel's EditText and clicks its send layout, so the same helper serves both the
     * page's input_panel and the detail's detail_input_panel; it returns at once and callers wait
     * for the outcome themselves.
     */
    private static void send(View panel, String text) {
        ((EditText) panel.findViewById(R.id.et_input)).setText(text);
        panel.findViewById(R.id.layout_send).performClick();
    }

    /**
     * Reads a video's comments straight from the server as the seed user, bypassing the UI, so
     * counts and contents reflect what the server stored; the tests treat index 0 as the newest
     * comment.
     */
    private static JsonArray comments(String video) throws Exception {
        return VideoPage.get("comment/commentlist?video_id=" + video).getAsJsonObject("data").getAsJsonArray("comments");
    }

    @Test
    public void postedCommentIsListedAndAReplyShowsUnderIt() throws Exception {
        VideoPage.start(true);
        VideoActivity page = VideoPage.open("1001");
        RecyclerView list = VideoPage.list(page);
        View panel = page.findViewById(R.id.input_panel);

        // an empty comment is refused before any request
        send(panel, "");
        // The count of 2 shows the refused send added nothing; it presumes video 1001 starts with
        // two comments on the server.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, comments("1001").size());

        send(panel, "雪地里的小猫");
        // find counts the header as position 0, so a result above zero means the comment is in a
        // row after it.
        assertTrue(StandIn.await(() -> VideoPage.find(list, R.id.tv_comment, "雪地里的小猫") > 0));
        JsonObject posted = comments("1001").get(0).getAsJsonObject();
        assertEquals("雪地里的小猫", posted.get("content").getAsString());
        StandIn.screen(page, "video-comment");

        // reply: the comment's reply button opens the detail, whose panel sends the reply
        VideoPage.item(list, VideoPage.find(list, R.id.tv_comment, "雪地里的小猫")).findViewById(R.id.btn_reply).performClick();
        // The reply click commits the detail fragment through the fragment manager; idling the
        // main looper runs that pending transaction so findFragmentById can see it.
        ShadowLooper.idleMainLooper();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.comment_detail_container);
        assertTrue(detail instanceof CommentDetailFragment);
        send(detail.getView().findViewById(R.id.detail_input_panel), "好可爱");
        RecyclerView replies = VideoPage.list(detail.getView());
        assertTrue(StandIn.await(() -> VideoPage.find(replies, R.id.tv_comment, "好可爱") > 0));
        // The reply is looked up by the posted comment's comment_id, so this also confirms it was
        // attached to that comment rather than posted as a new top-level one.
        JsonObject thread = VideoPage.get("comment/replylist?comment_id=" + posted.get("comment_id").getAsString());
        assertEquals("好可爱", thread.getAsJsonObject("data").getAsJsonArray("reply").get(0).getAsJsonObject().get("content").getAsString());
        StandIn.screen(page, "video-comment-reply");
    }

    @Test
    public void commentIsLikedReportedWithAReasonAndDeleted() throws Exception {
        VideoPage.start(true);
        VideoActivity page = VideoPage.open("1002");
        RecyclerView list = VideoPage.list(page);
        // The seed comment's position is kept and reused for the like and reply clicks below; it
        // stays valid because the new comment is only posted after these steps.
        int seed = VideoPage.find(list, R.id.tv_comment, "学会了，今晚就做");
        String seedId = comments("1002").get(0).getAsJsonObject().get("comment_id").getAsString();

        VideoPage.item(list, seed).findViewById(R.id.layout_like).performClick();
        // tv_like is read from a freshly laid out item on each poll, since the holder at that
        // position may be rebound once the like response arrives.
        assertTrue(StandIn.await(() -> "1".contentEquals(((TextView) VideoPage.item(list, seed).findViewById(R.id.tv_like)).getText())));
        assertEquals(1, comments("1002").get(0).getAsJsonObject().get("is_like").getAsInt());

        // report from the comment's detail: the stand-in's reasons are listed, the one picked is sent
        VideoPage.item(list, seed).findViewById(R.id.btn_reply).performClick();
        ShadowLooper.idleMainLooper();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.comment_detail_container);
        RecyclerView thread = VideoPage.list(detail.getView());
        // The thread's first row is the comment itself; its report button is awaited because the
        // detail's list is filled only after its own request answers.
        assertTrue(StandIn.await(() -> VideoPage.item(thread, 0).findViewById(R.id.btn_report).getVisibility() == View.VISIBLE));
        VideoPage.item(thread, 0).findViewById(R.id.btn_report).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment report = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ReportFragment");
        assertTrue(report instanceof CommentReportFragment);
        RecyclerView reasons = report.getView().findViewById(R.id.recycler);
        // The reason at position 2 is checked by its text before it is picked; the assertion below
        // expects reason_id 3 to be sent for it.
        assertEquals("人身攻击", ((TextView) VideoPage.item(reasons, 2).findViewById(R.id.tv_tip)).getText().toString());
        VideoPage.item(reasons, 2).performClick();
        report.getView().findViewById(R.id.submit).performClick();
        // the page's shown videos are reported too: the report is the comment/report record
        assertTrue(StandIn.await(() -> VideoPage.server.records().stream().anyMatch(r -> "comment/report".equals(r.get("path")))));
        // Other requests share the record list, so the last record whose path is comment/report is
        // taken by reducing to the final match rather than by index.
        Map<String, String> sent = VideoPage.server.records().stream()
                .filter(r -> "comment/report".equals(r.get("path"))).reduce((first, last) -> last).get();
        assertEquals("3", sent.get("reason_id"));
        assertEquals(seedId, sent.get("comment_id"));
        // Closing the detail returns to the page's own input_panel, which the delete step uses
        // next.
        detail.getView().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();

        // only one's own comment can be deleted, after the dialog's confirmation
        send(page.findViewById(R.id.input_panel), "马上删掉");
        assertTrue(StandIn.await(() -> VideoPage.find(list, R.id.tv_comment, "马上删掉") > 0));
        assertEquals(View.GONE, VideoPage.item(list, VideoPage.find(list, R.id.tv_comment, "学会了，今晚就做")).findViewById(R.id.btn_del).getVisibility());
        VideoPage.item(list, VideoPage.find(list, R.id.tv_comment, "马上删掉")).findViewById(R.id.btn_del).performClick();
        // The delete button shows this dialog; the delete goes out only once its btn_ok is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(StandIn.await(() -> VideoPage.find(list, R.id.tv_comment, "马上删掉") < 0));
        // After the new comment is deleted, only the seed comment remains on video 1002.
        assertEquals(1, comments("1002").size());
    }

    @Test
    public void repliesPastTheFirstPageLoadAtTheEndOfTheDetail() throws Exception {
        // a comment with 12 replies: the detail lists the stand-in's first page of 10, its end loads the other 2
        VideoPage.start(true);
        // The parent comment is created directly on the server before the page opens, so the first
        // load already holds it; URLEncoder keeps the non-ASCII content valid in the query.
        String id = VideoPage.get("comment/addcomment?video_id=1007&content=" + URLEncoder.encode("十二条回复", "UTF-8"))
                .getAsJsonObject("data").get("comment_id").getAsString();
        // Each request carrying comment_id adds a reply to that comment; twelve replies are two
        // more than the first page of ten.
        for (int i = 1; i <= 12; i++) {
            VideoPage.get("comment/addcomment?video_id=1007&comment_id=" + id + "&content=reply-" + i);
        }
        VideoActivity page = VideoPage.open("1007");
        RecyclerView list = VideoPage.list(page);
        VideoPage.item(list, VideoPage.find(list, R.id.tv_comment, "十二条回复")).findViewById(R.id.btn_reply).performClick();
        ShadowLooper.idleMainLooper();
        Fragment detail = page.getSupportFragmentManager().findFragmentById(R.id.comment_detail_container);
        RecyclerView replies = VideoPage.list(detail.getView());
        // Seeing reply-10 shows the first page, reply-1 to reply-10, has arrived.
        assertTrue(StandIn.await(() -> VideoPage.find(replies, R.id.tv_comment, "reply-10") > 0));
        // scrolled to the list's end (its footer), load-more asks for the next page
        VideoPage.item(replies, replies.getAdapter().getItemCount() - 1);
        assertTrue(StandIn.await(() -> VideoPage.find(replies, R.id.tv_comment, "reply-12") > 0));
        assertEquals(15, replies.getAdapter().getItemCount()); // the comment, the title, 12 replies, the footer
    }
}
