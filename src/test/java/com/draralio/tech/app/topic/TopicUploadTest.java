/*
 * Robolectric tests of creating a topic and replying to one with a photo, running through the
 * app's FileUploadService and the server from StandIn.point(). Before each test, setUp writes a
 * 64×48 JPEG into the cache, lists it in MediaStoreProvider under MediaStore.AUTHORITY, routes
 * HTTP through the server by proxy properties, and builds MainActivity. The tests drive the create
 * and reply screens, and pickFirst feeds the picker's result back to the host. Robolectric records
 * a service start without running it, so runUpload builds FileUploadService from the recorded
 * intent. noProxy clears the proxy properties after each test.
 */
package com.draralio.tech.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.StandIn;
import com.draralio.tech.app.activity.MainActivity;
import com.draralio.tech.app.activity.StartActivity;
import com.draralio.tech.app.topic.addreplay.ReplyTopicActivity;
import com.draralio.tech.app.topic.createtopic.CreateTopicActivity;
import com.draralio.tech.app.topic.mytopic.MyTopicActivity;
import com.draralio.tech.app.topic.selectmedia.SelectMediaActivity;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * Creating a topic and replying to one with a photo from the device, through the upload service and OSS.
 * Legacy graphics: the native BitmapFactory.decodeFile that the upload service calls closes its file through
 * Robolectric's FileDescriptor interceptor, which needs java.io opened to it on Java 17 (--add-opens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TopicUploadTest {

    /** The device's media store: rows of {path, mime, duration ms}; the picker queries it by mime type. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so setUp and the tests can change the rows that the provider instance created by
         * Robolectric serves; setUp clears them first.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready for queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns that were asked for, in their order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // The selection text is ignored, and a row is kept only when its mime type is
                // among the selection args, so args must not be null.
                if (!java.util.Arrays.asList(args).contains(row[1])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // DATA gets the row's path and DURATION its length in ms; any other column,
                    // such as an id or a size, reads 1.
                    values[i] = column.equals(MediaStore.MediaColumns.DATA) ? row[0]
                            : column.equals(MediaStore.Video.Media.DURATION) ? row[2] : 1L;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The server is kept so tests can switch OSS failures and read the uploaded files.
     */
    private StandInServer server;
    /**
     * Kept so the main screen, and the upload receiver it registers, lives through each test.
     */
    private MainActivity main;

    @Before
    public void logInWithAPhoto() throws Exception {
        server = StandIn.point();
        // the device's network sends the OSS domain of the upload token to the stand-in (127.* goes direct)
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is the text after the last colon of the server's url: for a url ending in :8080
        // it is 8080.
        System.setProperty("http.proxyPort", server.url().substring(server.url().lastIndexOf(':') + 1));
        StandIn.bindDownloadService();
        Preference.instance().putBoolean(PreferenceItem.PRIVACY_IS_AGREE, true);
        App.setPrivacyAgree(true);
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_CREATE_TIP, true);
        Preference.instance().putBoolean(PreferenceItem.PREF_SHOW_TOPIC_REPLY_TIP, true);
        StandIn.seedUser();
        // Granted so the app's checks for storage permission pass without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC6633);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real JPEG file is written, because the upload service decodes the picked file from
            // its path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.rows.clear();
        MediaStoreProvider.rows.add(new Object[]{photo.getPath(), "image/jpeg", 0L});
        // The provider is registered after its rows are set, under the authority the picker
        // queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the app's main screen registers the upload receiver
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void noProxy() {
        // System properties are shared by the whole JVM, so the proxy is cleared for the tests
        // that follow.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void newTopicWithAPhotoUploadsAndIsListedFirst() throws Exception {
        // community tab -> create -> pick a photo -> publish -> getugctoken, OSS put, addtopic -> My topics
        main.findViewById(R.id.nv_query_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.ll_create_topic).performClick();
        // The intent the community tab started is used to build CreateTopicActivity.
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, next(main)).setup().get();
        ((EditText) create.findViewById(R.id.et_title)).setText("我的拿手菜");
        pickFirst(create);
        create.findViewById(R.id.tv_publish).performClick();
        // Publishing opens My topics straight away, before the upload has run.
        Intent my = next(create);
        assertEquals(MyTopicActivity.class.getName(), my.getComponent().getClassName());
        runUpload();
        assertTrue(StandIn.await(() -> getString(R.string.topic_reply_success).equals(ShadowToast.getTextOfLatestToast())));
        // The server must hold an upload whose key ends in -photo1.jpg, which is the photo sent to
        // OSS.
        assertTrue(server.uploads().keySet().stream().anyMatch(k -> k.endsWith("-photo1.jpg")));
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class, my).setup().get();
        RecyclerView created = mine.findViewById(R.id.recycler);
        // More than one item must be listed before position 0 is read, so the new topic has
        // loaded.
        assertTrue(StandIn.await(() -> created.getAdapter() != null && created.getAdapter().getItemCount() > 1));
        assertEquals("我的拿手菜", text(created.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        // tapping the community tab again reloads it: the new topic is first
        main.findViewById(R.id.nv_query_layout).performClick();
        // The community list is read from the fragment tagged TAG_TOPIC_MAIN, which the second tap
        // on the tab reloads.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TOPIC_MAIN).getView().findViewById(R.id.recyclerview);
        assertTrue(StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && "我的拿手菜".equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_topic_title))));
    }

    @Test
    public void replyWithTextAndAPhotoAppearsUnderItsTopic() throws Exception {
        // topic detail -> reply -> text and a photo -> OSS put -> v2/comment/addcomment
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", "502")).setup().get();
        reply(detail, "周末去爬山");
        runUpload();
        // the upload's end is awaited: a flag it leaves set would refuse the next tests' posts
        assertTrue(StandIn.await(() -> getString(R.string.topic_reply_success).equals(ShadowToast.getTextOfLatestToast())));
        TopicDetailActivity again = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", "502")).setup().get();
        RecyclerView list = again.findViewById(R.id.recycler);
        // until the replies are in, the row after the topic is the list's loading footer
        assertTrue(StandIn.await(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_desc) != null));
        View row = list.findViewHolderForAdapterPosition(1).itemView;  // the newest reply
        assertEquals("周末去爬山", text(row, R.id.tv_desc));
        // The photo view is shown on the reply row, so the photo was saved along with the text.
        assertEquals(View.VISIBLE, row.findViewById(R.id.photoview).getVisibility());
    }

    @Test
    public void failedUploadOffersRetryAndRetrySucceeds() throws Exception {
        // The server is told to fail the OSS put, so the first upload fails.
        server.ossDown(true);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", "502")).setup().get();
        reply(detail, "周末去海边");
        runUpload();
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure shows a dialog titled topic_exit_upload.
        assertEquals(getString(R.string.topic_exit_upload), text(dialog.getWindow().getDecorView(), R.id.tv_title));
        server.ossDown(false);
        // Pressing OK starts the upload service again, so runUpload runs a second time with OSS
        // back up.
        dialog.findViewById(R.id.btn_ok).performClick();
        runUpload();
        assertTrue(StandIn.await(() -> getString(R.string.topic_reply_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void pickerKeepsTheInitUgcLimitsAndEmptyPostsAreRefused() throws Exception {
        // the splash's video/init on a cold start stores the ugc limits (3 s to 300 s); videos outside them are refused
        App.mAppHasStated = false;
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(StandIn.await(() -> !Preference.instance().getString(PreferenceItem.PREF_UGC_CONFIG).isEmpty()));
        MediaStoreProvider.rows.clear();
        // 301,000 ms is 301 s, just over the 300 s maximum; 2,000 ms is 2 s, under the 3 s
        // minimum. The grid shows them in this row order.
        MediaStoreProvider.rows.add(new Object[]{"/sdcard/DCIM/long.mp4", "video/mp4", 301_000L});
        MediaStoreProvider.rows.add(new Object[]{"/sdcard/DCIM/short.mp4", "video/mp4", 2_000L});
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        create.findViewById(R.id.layout_select_pic).performClick();
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class,
                shadowOf(create).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        assertTrue(StandIn.await(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("视频时长不能超过300秒", ShadowToast.getTextOfLatestToast());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("视频时长不能少于3秒", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_finish).performClick();
        // Finishing with nothing selected is refused with topic_select_error7.
        assertEquals(getString(R.string.topic_select_error7), ShadowToast.getTextOfLatestToast());
        // a topic without a title, and a reply with no text and no media, are not published
        create.findViewById(R.id.tv_publish).performClick();
        assertEquals(getString(R.string.topic_create_tip), ShadowToast.getTextOfLatestToast());
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class,
                new Intent().putExtra(Constant.TOPIC_ID, "501")).setup().get();
        reply.findViewById(R.id.option).performClick();
        assertEquals(getString(R.string.topic_empty_desc), ShadowToast.getTextOfLatestToast());
        // Every recorded service start is drained, and none may be FileUploadService, so neither
        // refused post began an upload.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertTrue(!FileUploadService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private void reply(TopicDetailActivity detail, String text) {
        detail.findViewById(R.id.ll_reply_topic).performClick();
        // The intent the detail screen started is the reply screen, carrying the topic it belongs
        // to.
        Intent intent = next(detail);
        assertEquals(ReplyTopicActivity.class.getName(), intent.getComponent().getClassName());
        ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.ev_desc)).setText(text);
        pickFirst(reply);
        reply.findViewById(R.id.option).performClick();
        // The reply screen finishes once the post is accepted, leaving the upload to the service.
        assertTrue(reply.isFinishing());
    }

    /** Opens the picker from the host's "add" row, taps the first medium, finishes, and hands the result back. */
    private void pickFirst(Activity host) {
        host.findViewById(R.id.layout_select_pic).performClick();
        // The picker is opened for a result, so the request intent is kept to hand the result
        // back.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SelectMediaActivity.class.getName(), pick.getComponent().getClassName());
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler);
        assertTrue(StandIn.await(() -> grid.findViewHolderForAdapterPosition(0) != null));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_finish).performClick();
        assertTrue(picker.isFinishing());
        // receiveResult delivers the picker's result code and intent to the host's
        // onActivityResult, as Android would when the picker closes.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Android would start the upload service the app asked for: it is created and given that intent. */
    private void runUpload() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other recorded service starts are skipped until the one for FileUploadService is
        // reached.
        while (start != null && !FileUploadService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is created and sent onStartCommand with flags 0 and start id 1, which runs
        // the upload.
        Robolectric.buildService(FileUploadService.class, start).create().startCommand(0, 1);
    }

    private static Intent next(Activity activity) {
        // Returns null if the activity started nothing since the last call, because each call
        // removes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
