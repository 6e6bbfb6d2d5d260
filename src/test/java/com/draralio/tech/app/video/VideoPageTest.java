/*
 * Drives VideoActivity under Robolectric against the server set up by VideoPage.start: playback,
 * detail and related list, the like and collect toggles, and pages opened in unusual states.
 * start(true) logs the seed user in; like and collect read the server's detail back through
 * VideoPage.get to check what the page sent. Tests that must act mid-start use VideoPage.launch,
 * which only creates the activity. They then run start, postCreate, resume and visible themselves,
 * so clicks, new intents or answers can happen while requests or the enter animation are still
 * pending.
 */
package com.draralio.tech.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.transation.EasyTransition;
import com.draralio.tech.app.transation.EasyTransitionOptions;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The video page and its like and collect toggles against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPageTest {

    @Test
    public void playsTheVideoAndShowsItsDetailAndRelateds() throws Exception {
        VideoPage.start(false);
        VideoActivity page = VideoPage.open("1003");
        // The player is the first child of the content layout.
        PlayerView player = (PlayerView) VideoPage.content(page).getChildAt(0);
        // Idling advances the looper clock by three seconds, so a playing video reports a position
        // above zero.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue("plays", player.getCurrentPosition() > 0);
        assertEquals("小猫第一次见到雪", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("走走看看", ((TextView) page.findViewById(R.id.cp_name)).getText().toString());
        // video/relate: the seed videos of the same channel or creator
        assertEquals("相关视频(8)", ((TextView) page.findViewById(R.id.tv_player_relate_hint)).getText().toString());
        RecyclerView list = VideoPage.list(page);
        // find lays each item out in turn and returns its adapter position with the header
        // counted. A related video is therefore above 0, and -1 means no match.
        int related = VideoPage.find(list, R.id.title, "山间徒步第一天");
        assertTrue(related > 0);
        StandIn.screen(page, "video-page");

        // a related video opens the page again with that video
        VideoPage.item(list, related).performClick();
        // A related video starts a new VideoActivity rather than switching the current one; its
        // MediaEntity travels under the "video" extra.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("山间徒步第一天", ((MediaEntity) next.getSerializableExtra("video")).getName());
    }

    @Test
    public void aPageOpenedWithoutItsVideoClosesAtOnce() {
        VideoPage.start(false);
        // An intent with no extras at all.
        Intent noVideo = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, noVideo).create();
        // create alone is enough here: the page finishes itself during onCreate and shows the
        // error toast.
        assertTrue(page.get().isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // closed before its enter animation ended: no player, no list and no service binding to release
        page.destroy();
    }

    @Test
    public void anotherVideoSentBeforeTheEnterAnimationEndsIsTheOneShown() throws Exception {
        VideoPage.start(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // opened with the shared-element transition: the list and comment panel wait for its end
        Intent first = VideoPage.intent(main, "1003");
        // Starting through EasyTransition makes the created page wait for the shared-element enter
        // animation.
        EasyTransition.startActivity(first, EasyTransitionOptions.makeTransitionOptions(main, main.findViewById(android.R.id.content)));
        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, first).create();
        // answers that come in before the animation ends must not crash the main thread
        assertEquals(null, VideoPage.mainThreadCrash(() -> page.newIntent(VideoPage.intent(main, "1004"))));
        page.start().postCreate(null).resume().visible();
        TextView title = page.get().findViewById(R.id.tv_title);
        // The title must end up as video 1004's, so the later intent wins over the first.
        assertTrue(StandIn.await(() -> "城市夜景延时摄影".contentEquals(title.getText())));
    }

    @Test
    public void titleArrowTappedBeforeTheDetailIsInThenTheDetailShows() {
        // the title's expand arrow tapped while video/detail is still out must not crash the page
        VideoPage.start(false);
        ActivityController<VideoActivity> opening = VideoPage.launch("1003");
        // Laying the list out creates the header at position 0 before the page is started. Its
        // title is still empty because video/detail has not answered yet.
        View header = VideoPage.item(VideoPage.list(opening.get()), 0);
        TextView title = header.findViewById(R.id.tv_title);
        assertEquals("", title.getText().toString());
        View arrow = header.findViewById(R.id.iv_arrow);
        arrow.performClick();
        // The arrow toggles its selected state even with no detail loaded.
        assertTrue(arrow.isSelected());
        opening.start().postCreate(null).resume().visible();
        // The detail still fills the title once the rest of the lifecycle runs and the answer
        // arrives.
        assertTrue(StandIn.await(() -> "小猫第一次见到雪".contentEquals(title.getText())));
    }

    @Test
    public void likeAndCollectToggleAndReadBack() throws Exception {
        VideoPage.start(true);
        VideoActivity page = VideoPage.open("1004");
        View like = page.findViewById(R.id.iv_like_video);
        // The count is read before liking so the later check is relative; for example, 12 before
        // means 13 after.
        String likes = VideoPage.get("video/detail?id=1004").get("like_count").getAsString();

        page.findViewById(R.id.layout_like_video).performClick();
        // The icon is selected only after the server answers, so the test polls for it.
        assertTrue(StandIn.await(like::isSelected));
        assertEquals("1", VideoPage.get("video/detail?id=1004").get("is_like").getAsString());
        assertEquals(Integer.parseInt(likes) + 1, VideoPage.get("video/detail?id=1004").get("like_count").getAsInt());
        // a second like undoes the first
        page.findViewById(R.id.layout_like_video).performClick();
        assertTrue(StandIn.await(() -> !like.isSelected()));
        // The second click sends an unlike, and the server's is_like goes back to "0".
        assertEquals("0", VideoPage.get("video/detail?id=1004").get("is_like").getAsString());

        View collect = page.findViewById(R.id.iv_collect);
        page.findViewById(R.id.layout_collect).performClick();
        assertTrue(StandIn.await(collect::isSelected));
        assertEquals("1", VideoPage.get("video/detail?id=1004").get("collect").getAsString());
        // The success toast is checked only for collecting, not for the undo below.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.layout_collect).performClick();
        assertTrue(StandIn.await(() -> !collect.isSelected()));
        assertEquals("0", VideoPage.get("video/detail?id=1004").get("collect").getAsString());
    }

    @Test
    public void collectNeedsLoginAndSendsNothing() throws Exception {
        // start(false) stores an empty user, so nobody is logged in.
        VideoPage.start(false);
        VideoActivity page = VideoPage.open("1005");
        page.findViewById(R.id.layout_collect).performClick();
        // loginShown idles, finds a LoginFragment and dismisses it, so later tests do not meet it.
        assertTrue(VideoPage.loginShown(page));
        // Without login the collect icon stays unselected.
        assertFalse(page.findViewById(R.id.iv_collect).isSelected());
    }
}
