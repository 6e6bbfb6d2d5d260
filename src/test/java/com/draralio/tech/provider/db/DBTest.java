/*
 * Writes play history and a resume position for user "u1", then switches DB to "u2" and back to
 * "u1" with init(app, user). Each user sees only their own rows, and "u1"'s rows survive the
 * switch. A second addVideoHistory of "v1" checks that a repeat does not add a third entry.
 */
package com.draralio.tech.provider.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play history and resume positions go through greenDAO into one database file per user. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {

    private static MediaEntity media(String id, String name) {
        MediaEntity media = new MediaEntity();
        media.setId(id);
        media.setName(name);
        return media;
    }

    @Test
    public void historyAndResumePositionAreStoredPerUser() {
        Application app = RuntimeEnvironment.getApplication();
        DB.instance().init(app, "u1");
        DB.instance().getVideoHistoryDbSession().addVideoHistory(media("v1", "第一个"));
        DB.instance().getVideoHistoryDbSession().addVideoHistory(media("v2", "第二个"));
        DB.instance().getVideoHistoryDbSession().addVideoHistory(media("v1", "第一个"));
        DB.instance().getVideoProcessDbSession().addVideoProcess("v2", 5000L);

        // Re-initialising the same singleton for another user makes the following reads go to that
        // user's data.
        DB.instance().init(app, "u2");
        assertTrue(DB.instance().getVideoHistoryDbSession().queryAll().isEmpty());
        // An id with no saved position reads as 0, not null.
        assertEquals(0L, DB.instance().getVideoProcessDbSession().getVideoProcess("v2"));

        DB.instance().init(app, "u1");
        List<MediaEntity> history = DB.instance().getVideoHistoryDbSession().queryAll();
        assertEquals(2, history.size());
        assertEquals("v1", history.get(0).getId()); // watched again: newest first, once
        // The history entry keeps the name that was given when it was added.
        assertEquals("第二个", history.get(1).getName());
        assertEquals(5000L, DB.instance().getVideoProcessDbSession().getVideoProcess("v2"));
    }
}
