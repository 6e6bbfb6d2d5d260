/*
 * Exercises PagedListDataModel through a subclass that serves canned JSON pages, parsed with Gson
 * into MediaListEntity, and records each page number it is asked for. Every query runs doQueryData
 * synchronously, so list length, hasMore and the handler count can be asserted right after each
 * call. The tests cover a first page, a next page, an exhausted list, a refresh, and a failed page
 * that is asked for again.
 */
package com.draralio.tech.provider.net.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging as the list models use it: page 1 replaces, later pages append, last_pg "1" ends paging. */
@RunWith(RobolectricTestRunner.class)
public class PagedListDataModelTest {

    /** Answers each request with the next server page, as the subclasses do with entity.hasMore(). */
    private static class Model extends PagedListDataModel<Object> {
        /**
         * Page n is served from pages.get(n - 1). Asking for a page beyond the list would throw.
         */
        final List<String> pages = new ArrayList<>();
        final List<Integer> requested = new ArrayList<>();
        boolean fail;

        Model() {
            mListPageInfo = new ListPageInfo<>(2);
        }

        @Override
        protected void doQueryData() {
            // The page is recorded before the fail check, so failed requests also appear: page 2
            // shows up twice in [1, 2, 2].
            requested.add(mListPageInfo.getPage());
            if (fail) {
                // A failure leaves the page number where it was, so the next queryNextPage asks
                // for the same page again.
                setRequestFail();
                return;
            }
            MediaListEntity entity = new Gson().fromJson(pages.get(mListPageInfo.getPage() - 1), MediaListEntity.class);
            setRequestResult(new ArrayList<Object>(entity.getContents()), entity.hasMore());
            // sendPageData is what reaches the handler that the test counts in loaded.
            sendPageData();
        }
    }

    /**
     * Builds a server envelope. For example, page("0", "a", "b") gives last_pg "0" and contents
     * [{"id":"a"},{"id":"b"}].
     */
    private static String page(String lastPg, String... ids) {
        StringBuilder contents = new StringBuilder();
        for (String id : ids) {
            contents.append(contents.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\"}");
        }
        return "{\"retcode\":\"200\",\"last_pg\":\"" + lastPg + "\",\"contents\":[" + contents + "]}";
    }

    @Test
    public void firstNextAndLastPage() {
        Model model = new Model();
        model.pages.add(page("0", "a", "b"));
        model.pages.add(page("1", "c"));
        // A one-element array so that the lambda can increment the count.
        int[] loaded = new int[1];
        model.setPageListDataHandler((info, extra) -> loaded[0]++);

        model.queryFirstPage();
        assertTrue(model.isFirstRequest());
        assertEquals(2, model.getListPageInfo().getListLength());
        model.queryNextPage();
        assertFalse(model.isFirstRequest());
        assertEquals(3, model.getListPageInfo().getListLength());
        assertFalse(model.getListPageInfo().hasMore());
        model.queryNextPage(); // last page reached: no request
        // Two pages were served. The third call sent nothing because it made no request.
        assertEquals(2, loaded[0]);

        model.queryFirstPage(); // refresh starts again at page 1 and replaces the list
        assertEquals(List.of(1, 2, 1), model.requested);
        // The length drops back to 2, the size of page 1, so the refresh replaced the list instead
        // of appending to it.
        assertEquals(2, model.getListPageInfo().getListLength());
    }

    @Test
    public void failedPageIsAskedForAgain() {
        Model model = new Model();
        model.pages.add(page("0", "a", "b"));
        model.pages.add(page("1", "c"));
        model.queryFirstPage();
        model.fail = true;
        model.queryNextPage();
        model.fail = false;
        model.queryNextPage();
        assertEquals(List.of(1, 2, 2), model.requested);
        // 2 + 1 entries: the failed attempt added nothing, and the retried page 2 appended "c".
        assertEquals(3, model.getListPageInfo().getListLength());
    }
}
