/*
 * Robolectric tests of the search page, its history, hot words, suggestions, results, creators and
 * no-result page, and of the tag page, all against the server from StandIn.point(). find lays out
 * a window at 720×1280 and then searches it depth first for a shown TextView with exactly the
 * given text, which is how most answers are checked. type submits a word the way the keyboard's
 * search key does, and icon reads the resource id behind the creator row's follow button. The
 * server's answers arrive asynchronously, so each check waits through StandIn.await.
 */
package com.draralio.tech.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.LoginActivity;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.SearchActivity;
import com.draralio.tech.app.activity.TagActivity;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Search with its history, hot words, suggestions, results, creators and the no-result page; the tag page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Before
    public void setUp() {
        // The server is not kept, because these tests check only what the screens show.
        StandIn.point();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
    }

    /** Whether a TextView under root shows exactly this text; the window is laid out first so lists bind. */
    static View find(View root, String text) {
        // Measuring and laying out with EXACTLY specs gives the RecyclerViews a size, so they
        // create and bind rows that the text search can reach.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return findIn(root, text);
    }

    private static View findIn(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, so hidden rows and pages
        // never match, and the match is on the whole text.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                // The walk is depth first and returns the first match in child order, or null once
                // no descendant matches.
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The resource that the creator row's follow button shows. */
    private static int icon(SearchActivity search) {
        // find is called only to lay the window out so the creator row is bound; its result is
        // ignored.
        find(search.getWindow().getDecorView(), "");
        // findViewById returns the first follow_iv in the tree, and the shadow drawable reports
        // the resource it was created from.
        return shadowOf(((ImageView) search.findViewById(R.id.follow_iv)).getDrawable()).getCreatedFromResId();
    }

    private static void type(SearchActivity search, String word) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(word);
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor listener as the
        // keyboard's search key would, so the page searches for the text set just before.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsResultsKeepsHistoryAndShowsTheNoResultPage() throws Exception {
        // the home's search bar opens the search page
        StandIn.bindDownloadService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        View root = search.getWindow().getDecorView();
        // tv_change asks the server for a batch of hot words.
        search.findViewById(R.id.tv_change).performClick();
        assertTrue("hot words of search/hotword", StandIn.await(() -> find(root, "露营") != null));

        // typed within a second: the suggestions follow the last word
        ((EditText) search.findViewById(R.id.et_search)).setText("火");
        ((EditText) search.findViewById(R.id.et_search)).setText("番茄");
        assertTrue("a suggestion of search/suggestions", StandIn.await(() -> {
            // Each poll idles the looper 1 s so that delayed suggestion requests are sent.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return find(root, "三分钟学会番茄炒蛋") != null;
        }));

        // the no-result search first: the page waits for both of its answers before the next search
        type(search, "火星");
        View noResult = search.findViewById(R.id.tv_no_result);
        assertTrue("the no-result page", StandIn.await(() -> noResult.isShown()));
        RecyclerView popular = search.findViewById(R.id.recyclerview);
        // The no-result page fills its own list with six videos, which must arrive before the next
        // search.
        assertTrue("videos of video/h5share", StandIn.await(() -> popular.getAdapter().getItemCount() == 6));
        StandIn.screen(search, "search-noresult");

        type(search, "番茄");
        RecyclerView videos = search.findViewById(R.id.video_recycler);
        assertTrue(StandIn.await(() -> videos.getAdapter().getItemCount() >= 2));
        assertTrue("the matching video", StandIn.await(() -> find(videos, "三分钟学会番茄炒蛋") != null));
        StandIn.screen(search, "search-result");

        // the history is kept: a new search page lists both words, the latest first
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.flowlayout_search_history);
        assertEquals("番茄", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("火星", ((TextView) history.getChildAt(1)).getText().toString());
        again.findViewById(R.id.tv_clear).performClick();
        // Clearing the history hides its whole section, not just the words.
        assertEquals(View.GONE, again.findViewById(R.id.layout_search_history).getVisibility());
    }

    @Test
    public void creatorFollowAsksForLoginThenFollows() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        type(search, "阿杰");
        assertTrue("the creator of search/author", StandIn.await(() -> find(root, "厨房里的阿杰") != null));
        // Before a user is seeded, the row shows the add-follow icon, and tapping it opens
        // LoginActivity instead of following.
        assertEquals(R.drawable.icon_search_cp_add_follow, icon(search));
        search.findViewById(R.id.follow_iv).performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        StandIn.seedUser();
        // Once a user is seeded, the same tap sends the follow.
        search.findViewById(R.id.follow_iv).performClick();
        SearchActivity other = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(other, "阿杰");
        // the stand-in now answers the creator as followed
        assertTrue(StandIn.await(() -> {
            find(other.getWindow().getDecorView(), "");
            RecyclerView cps = other.findViewById(R.id.cp_recycler);
            // The adapter's first item must be a Cp that the server now answers as followed, which
            // proves the follow reached the server.
            return cps.getAdapter().getItemCount() == 1 && ((com.draralio.tech.provider.net.entity.CpListEntity.Cp)
                    ((com.draralio.tech.app.adapter.MultiAdapter) cps.getAdapter()).getItems().get(0)).isFollowed();
        }));
        assertEquals(R.drawable.icon_search_cp_followed, icon(other));
    }

    @Test
    public void tagChipListsTheVideosOfItsTag() {
        // The "tag" extra names the tag whose videos the page lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tag", "美食");
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
        RecyclerView list = tag.findViewById(R.id.video_recycler);
        // channel 美食 holds five of the seed's videos; the list adds its load-more footer
        assertTrue(StandIn.await(() -> list.getAdapter().getItemCount() == 6));
        assertTrue(find(tag.getWindow().getDecorView(), "小猫第一次见到雪") != null);
    }
}
