/*
 * Holds one process-wide set of greenDAO session wrappers for channels, channel media, downloads,
 * uploads, history and video progress, all opened on a single database file. init picks the file
 * from the logged-in user, or the shared file when no user is logged in. It must run before the
 * getters, which return null until it succeeds. The class also keeps the channel media cache
 * limit, read lazily from preferences with a built-in fallback.
 */
package com.draralio.tech.provider.db;

import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.db.dao.ChannelDbSession;
import com.draralio.tech.provider.db.dao.ChannelMediaDbSession;
import com.draralio.tech.provider.db.dao.DownloadDbSession;
import com.draralio.tech.provider.db.dao.UploadRecordDbSession;
import com.draralio.tech.provider.db.dao.VideoHistoryDbSession;
import com.draralio.tech.provider.db.dao.VideoProcessDbSession;
import com.draralio.tech.provider.db.entity.DaoMaster;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class DB {

    /**
     * A fixed value returned by getMediaMax; unlike the channel limit, it has no setter.
     */
    public final static long MEDIA_MAX_SIZE = 500L;
    /**
     * 频道缓存视频的最大数量
     */
    public static final int CHANNEL_MEDIA_MAX_SIZE = 8;

    private final static String SUFFIX = ".db";
    private final static String DB_NAME = "draralio.db";

    /**
     * Created lazily by instance() with double-checked locking.
     */
    private static DB _instance;

    private ChannelMediaDbSession mChannelMediaSession;
    private ChannelDbSession mChannelSession;
    private DownloadDbSession mDownloadDbSession;
    private UploadRecordDbSession mUploadDbSession;
    private VideoHistoryDbSession mVideoHistoryDbSession;
    private VideoProcessDbSession mVideoProcessDbSession;

    /**
     * Zero means the limit is not yet resolved, and getChannelMediaMax fills it on first use.
     */
    private int mChannelMediaMaxSize = 0;

    private DB() {

    }

    public static DB instance() {
        if (_instance == null) {
            synchronized (DB.class) {
                if (_instance == null) {
                    _instance = new DB();
                }
            }
        }
        return _instance;
    }

    /**
     * Each user gets its own database file named after their userid. With no user logged in, the
     * shared draralio.db is used.
     */
    public void init(Context context) {
        UserEntity entity = User.getInstance().getUser();
        if (entity == null) {
            init(context, DB_NAME);
        } else {
            init(context, entity.getUserid());
        }
    }

    public void init(Context context, String userId) {
        try {
            // Turns on greenDAO's SQL and bound-value logging for every query builder in the
            // process.
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
            // Both an empty id and DB_NAME itself end up as "draralio.db", because the suffix is only
            // added when it is missing.
            if (TextUtils.isEmpty(userId)) {
                userId = DB_NAME;
            }
            // For example, user id 42 opens 42.db.
            String dbName = userId.endsWith(SUFFIX) ? userId : userId + SUFFIX;
            // Passes the application context so the helper does not keep a shorter-lived context
            // alive.
            DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName);
            Database db = devOpenHelper.getWritableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            mChannelMediaSession = new ChannelMediaDbSession(daoMaster.newSession());
            mChannelSession = new ChannelDbSession(daoMaster.newSession());
            mDownloadDbSession = new DownloadDbSession(daoMaster.newSession());
            mUploadDbSession = new UploadRecordDbSession(daoMaster.newSession());
            mVideoHistoryDbSession = new VideoHistoryDbSession(daoMaster.newSession());
            // Each wrapper gets its own session from the same DaoMaster, so they all share one
            // open database, and calling init again replaces every wrapper.
            mVideoProcessDbSession = new VideoProcessDbSession(daoMaster.newSession());
        } catch (Exception e) {
            // Failures are only printed, so the session fields stay as they were, or are partly
            // replaced if the failure came midway.
            e.printStackTrace();
        }
    }

    public ChannelMediaDbSession getChannelMediaSession() {
        return mChannelMediaSession;
    }

    public ChannelDbSession getChannelSession() {
        return mChannelSession;
    }

    public DownloadDbSession getDownloadDbSession() {
        return mDownloadDbSession;
    }

    public UploadRecordDbSession getUploadDbSession() {
        return mUploadDbSession;
    }

    public VideoHistoryDbSession getVideoHistoryDbSession() {
        return mVideoHistoryDbSession;
    }

    public VideoProcessDbSession getVideoProcessDbSession() {
        return mVideoProcessDbSession;
    }

    public long getMediaMax() {
        return MEDIA_MAX_SIZE;
    }

    public void setChannelMediaMax(int cacheNum) {
        // Non-positive values are ignored, so the limit already set or loaded stays.
        if (cacheNum > 0) {
            mChannelMediaMaxSize = cacheNum;
        }
    }

    /**
     * 频道缓存视频的最大数量
     */
    public int getChannelMediaMax() {
        if (mChannelMediaMaxSize <= 0) {
            // A null or non-numeric preference string makes Integer.valueOf throw
            // NumberFormatException.
            mChannelMediaMaxSize = Integer.valueOf(Preference.instance().getString(PreferenceItem.PREF_CACHE_NUM));
            if (mChannelMediaMaxSize <= 0) {
                // For example, a stored 0 or -3 falls back to 8; once the limit is positive it is
                // cached, and later calls skip the preference read.
                mChannelMediaMaxSize = CHANNEL_MEDIA_MAX_SIZE;
            }
        }
        return mChannelMediaMaxSize;
    }


}
