/*
 * Drives the video page's more sheet under Robolectric against the server that VideoPage.start
 * points at: copying the share link, sharing to WeChat, and sending reports. Each test calls
 * VideoPage.start and then VideoPage.open, so the page has its detail and related list before the
 * sheet is opened. more and shown idle the main looper after a click, so the transaction that adds
 * a dialog has run before it is looked up by tag. Report checks take the server's record count
 * before submitting, wait for it to grow, and read the record at the old count.
 */
package com.draralio.tech.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.fragment.PlayerMoreFragment;
import com.draralio.tech.app.fragment.ReportFragment;
import com.draralio.tech.app.fragment.ReportOtherFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The video page's more sheet: share and report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReportTest {

    /**
     * Clicking the share layout shows the sheet. Idling commits the dialog so findFragmentByTag
     * can find it. The result is null if no fragment has that tag.
     */
    private static DialogFragment more(VideoActivity page) {
        page.findViewById(R.id.layout_share).performClick();
        ShadowLooper.idleMainLooper();
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PlayerMoreFragment");
    }

    /**
     * Same lookup without a click, for a dialog opened by a click in another dialog.
     */
    private static DialogFragment shown(VideoActivity page, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void copyLinkPutsTheShareUrlOnTheClipboardAndWeChatGoesThroughShareSdk() throws Exception {
        VideoPage.start(false);
        VideoActivity page = VideoPage.open("1003");
        DialogFragment sheet = more(page);
        assertTrue(sheet instanceof PlayerMoreFragment);
        StandIn.screen(page, "video-more");
        sheet.getView().findViewById(R.id.layout_player_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link is read back from the server's own detail for the same id, so the
        // check does not depend on the seeded URL. Copying must append &source=copyurl to it.
        String shareUrl = VideoPage.get("video/detail?id=1003").get("share_url").getAsString();
        assertEquals(shareUrl + "&source=copyurl", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the ShareSDK stand-in has no WeChat client: the share listener tells the user
        more(page).getView().findViewById(R.id.layout_player_weixin).performClick();
        // The share result is handled on the main looper, so the toast exists only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportSendsTheCheckedReasonsAndOtherNeedsText() throws Exception {
        VideoPage.start(false);
        VideoActivity page = VideoPage.open("1005");
        more(page).getView().findViewById(R.id.layout_player_report).performClick();
        DialogFragment report = shown(page, "ReportFragment");
        assertTrue(report instanceof ReportFragment);
        RecyclerView reasons = report.getView().findViewById(R.id.recycler);
        // Two reasons are checked, at positions 0 and 3. The tips asserted below list each checked
        // reason's text followed by '|', in list order.
        VideoPage.item(reasons, 0).performClick();
        VideoPage.item(reasons, 3).performClick();
        // Submit adds a record to the server, and the test reads the record at this old count as
        // the one it sent.
        int before = VideoPage.server.records().size();
        report.getView().findViewById(R.id.submit).performClick();
        // The report goes out asynchronously, so the test polls until one more request is
        // recorded.
        assertTrue(StandIn.await(() -> VideoPage.server.records().size() > before));
        Map<String, String> sent = VideoPage.server.records().get(before);
        assertEquals("feedback/report", sent.get("path"));
        assertEquals("1005", sent.get("id"));
        assertEquals("色情低俗|标题党、封面党|", sent.get("tips"));

        // "其他" opens a text box; empty text is refused, written text is sent
        more(page).getView().findViewById(R.id.layout_player_report).performClick();
        report = shown(page, "ReportFragment");
        reasons = report.getView().findViewById(R.id.recycler);
        // Position 5 opens ReportOtherFragment instead of being checked.
        VideoPage.item(reasons, 5).performClick();
        DialogFragment other = shown(page, "ReportOtherFragment");
        assertTrue(other instanceof ReportOtherFragment);
        // Submitting with the box empty must show the refusal toast checked next.
        other.getView().findViewById(R.id.submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) other.getView().findViewById(R.id.content)).setText("声音太小");
        // This is counted only after the refused submit, so that submit sending nothing would not
        // shift the index read below.
        int sentBefore = VideoPage.server.records().size();
        other.getView().findViewById(R.id.submit).performClick();
        assertTrue(StandIn.await(() -> VideoPage.server.records().size() > sentBefore));
        assertEquals("声音太小", VideoPage.server.records().get(sentBefore).get("tips"));

        // closed with back while the answer is still out: the answer comes to a closed dialog, and
        // the main thread must not crash on it
        assertEquals(null, VideoPage.mainThreadCrash(() -> {
            more(page).getView().findViewById(R.id.layout_player_report).performClick();
            VideoPage.item(shown(page, "ReportFragment").getView().findViewById(R.id.recycler), 5).performClick();
            DialogFragment closed = shown(page, "ReportOtherFragment");
            ((EditText) closed.getView().findViewById(R.id.content)).setText("画面太暗");
            closed.getView().findViewById(R.id.submit).performClick();
            // The dialog is dismissed right after submit, while its request is still pending.
            // executePendingTransactions removes it now, so the answer can only arrive at a dialog
            // that is gone.
            closed.dismissAllowingStateLoss();
            page.getSupportFragmentManager().executePendingTransactions();
            // Waiting here proves the request reached the server. mainThreadCrash then idles for
            // about half a second so the answer is delivered, and it returns any throwable the
            // main thread raised.
            assertTrue(StandIn.await(() -> VideoPage.server.records().stream().anyMatch(r -> "画面太暗".equals(r.get("tips")))));
        }));
    }
}
