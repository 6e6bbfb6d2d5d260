/*
 * Chooses and remembers two base folders, a work directory and a media directory, each ending in
 * ROOT_DIR, and builds a fixed tree of subfolders under each one. Both choices are saved through
 * Preference, so later launches reuse them if they are still usable, and only otherwise pick a
 * volume again. init must run before getPath, which returns an empty string while the base folder
 * is null. saveMediaDir lets a caller switch the media folder later.
 */
package com.draralio.tech.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FSDirManager {

    private final String TAG = "FSDirManager";

    /**
     * Appended to whichever volume path is selected. For example, the volume /storage/emulated/0
     * becomes /storage/emulated/0/haotu.
     */
    private String ROOT_DIR = "/haotu";

    /**
     * Each path is relative to workDir. ROOT is empty and so yields workDir itself.
     */
    public enum WorkDir {
        ROOT(""),
        CACHE("/cache"),
        CACHE_DAS("/cache/das"),
        CACHE_IMG("/cache/img"),
        CACHE_COOKIE("/cache/cookie"),
        AD("/ad"),
        AD_APK("/ad/apk"),
        AD_IMG("/ad/img"),
        AD_VIDEO("/ad/video"),
        AD_OTHER("/ad/other"),
        DUMP_APP("/dump/app"),
        DUMP_P2P("/dump/p2p"),
        DUMP_FFMPEG("/dump/ffmpeg"),
        LOG("/log"),
        CONFIG("/config"),
        GAME_APK("/game/apk"),
        UPDATE("/update"),
        THUMBNAILS("/local/thumbnails"),
        AGGREGATE("/aggregate"),
        HEVC("/hevc"),
        SUBTITLE("/subtitles"), // 字幕存储地址
        PHOTO("/photo"); // 照片存储地址

        private String path;

        private WorkDir(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public enum MediaDir {
        MEDIA("/media"),
        ;

        private String path;

        private MediaDir(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private String workDir = null;
    private String mediaDir = null;

    private static FSDirManager instance;

    private FSDirManager() {
        // empty
    }

    /**
     * Creates the single instance lazily, with a second null check inside the class lock so that
     * two racing first callers create only one.
     */
    public static FSDirManager instance() {
        if (instance == null) {
            synchronized (FSDirManager.class) {
                if (instance == null) {
                    instance = new FSDirManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both folders are initialised and their trees created even if one selection fails. The result
     * is true only when both selections succeed.
     */
    public boolean init(Context context) {
        FSLogcat.i(TAG, "init ROOT_DIR " + ROOT_DIR);
        boolean ret_1 = initWorkDir(context);
        boolean ret_2 = initMediaDir(context);
        createWorkDirs();
        createMediaDirs();
        return ret_1 && ret_2;
    }

    /**
     * Folders are re-created on every call, so a deleted folder is rebuilt. A creation failure is
     * only logged, and the path is still returned. For example, workDir /x/haotu with CACHE_IMG
     * gives /x/haotu/cache/img.
     */
    public String getPath(WorkDir base) {
        String path = "";
        if (workDir != null) {
            if (!FSDir.createDirs(workDir)) {
                FSLogcat.e(TAG, "create work directory: " + workDir + " failed!");
            }

            path = workDir + base.getPath();
            if (!FSDir.createDirs(path)) {
                FSLogcat.e(TAG, "create directory: " + path + " failed!");
            }
        }
        return path;
    }

    public String getPath(MediaDir base) {
        String path = "";
        if (mediaDir != null) {
            if (!FSDir.createDirs(mediaDir)) {
                FSLogcat.e(TAG, "create media directory: " + mediaDir + " failed!");
            }

            path = mediaDir + base.getPath();
            if (!FSDir.createDirs(path)) {
                FSLogcat.e(TAG, "create media directory: " + path + " failed!");
            }
        }
        return path;
    }

    private boolean initWorkDir(Context context) {
        boolean need_select = false;
        workDir = getWorkDir();
        if (TextUtils.isEmpty(workDir)) {
            need_select = true;
        }

        // A saved work folder is reused only if it is non-empty and still writable.
        if (!need_select && !FSDevice.FileSystem.isWritable(workDir)) {
            need_select = true;
        }

        if (need_select) {
            String selected = selectWorkDir(context);
            if (selected == null) {
                FSLogcat.i("sdcard", "fatal: init with new selected work dir failed");
                // On failure, workDir keeps the saved value read above, which may be empty or not
                // writable.
                return false;
            }
            // The new choice is saved, so the next launch takes the reuse branch instead of
            // selecting again.
            workDir = selected + ROOT_DIR;
            saveWorkDir(workDir);
            FSLogcat.i("sdcard", "init with new selected work dir: " + workDir);
        } else {
            FSLogcat.i("sdcard", "init with last selected work dir: " + workDir);
        }

        return true;
    }

    private boolean initMediaDir(Context context) {
        boolean need_select = false;
        mediaDir = getMediaDir();
        if (TextUtils.isEmpty(mediaDir)) {
            FSLogcat.i("sdcard", "selectDir media dir because dir is null");
            need_select = true;
        } else {
            File f = new File(mediaDir);
            long total = f.getTotalSpace();
            // Unlike the work folder, the media folder is checked only by getTotalSpace, which is
            // 0 when the path does not name an existing partition. It is not checked for
            // writability.
            if (total == 0) {
                FSLogcat.i("sdcard", "selectDir media dir total size is 0 " + mediaDir);
                need_select = true;
            }
        }

        if (need_select) {
            String selected = selectMediaDir(context);
            if (selected == null) {
                FSLogcat.i("sdcard", "fatal: init with new selected media dir failed");
                return false;
            }

            mediaDir = selected + ROOT_DIR;
            saveMediaDir1(mediaDir);

            FSLogcat.i("sdcard", "init with new selected media dir: " + mediaDir);
        } else {
            FSLogcat.i("sdcard", "init with last selected media dir: " + mediaDir);
        }

        return true;
    }

    private String selectWorkDir(Context context) {
        String path = null;
        String builtin = FSDevice.FileSystem.getExternalStorageDir();
        if (builtin != null && FSDevice.FileSystem.isWritable(builtin)) {
            // 需要至少10MB可用空间
            if (FSDevice.FileSystem.getAvailableSize(builtin) > (10 * 1024 * 1024L)) {
                path = builtin;
            }
        }

        if (path == null) {
            FSDevice.FileSystem.Volume max = null;
            FSDevice.FileSystem.Volume[] volumes = FSDevice.FileSystem.getValidVolumes(context);
            if (volumes != null) {
                for (FSDevice.FileSystem.Volume volume : volumes) {
                    if (!FSDevice.FileSystem.isWritable(volume.getPath())) continue;

                    // The strict comparison keeps the first writable volume when two have equal
                    // available space.
                    if (max == null || volume.getState().getAvailable() > max.getState().getAvailable()) {
                        max = volume;
                    }
                }
                if (max != null) {
                    path = max.getPath();
                }
            }
        }

        if (path == null) {
            // Last fallback, used when neither external storage nor any writable volume qualified.
            path = FSDevice.FileSystem.getAppFilesDir(context);
        }

        return path;
    }

    private String getWorkDir() {
        return Preference.instance().getString(Item.PREF_WORK_DIR);
    }

    private void saveWorkDir(String dir) {
        Preference.instance().putString(Item.PREF_WORK_DIR, dir);
    }

    private String getMediaDir() {
        return Preference.instance().getString(Item.PREF_MEDIA_DIR);
    }

    private void saveMediaDir1(String dir) {
        Preference.instance().putString(Item.PREF_MEDIA_DIR, dir);
    }

    public boolean saveMediaDir(String dir) {
        FSLogcat.d("PathSelected", "save media dir " + dir);

        // dir is expected without ROOT_DIR, because it is appended here. If creation still leaves
        // no folder, the method returns false and the current media folder is unchanged.
        String path = dir + ROOT_DIR;
        FSDir.createDirs(path);
        if (!FSDir.exist(path)) {
            FSLogcat.e("PathSelected", "save media dir false " + dir);
            return false;
        }
        mediaDir = path;
        createMediaDirs();
        // The preference is written only after the tree is built, so a failed switch never
        // persists.
        Preference.instance().putString(Item.PREF_MEDIA_DIR, mediaDir);
        FSLogcat.d("PathSelected", "save media dir success");
        return true;
    }

    /**
     * Uses the named volume list from this class and picks the writable volume with the most
     * space. It has no built-in storage preference and no minimum size, and it falls back to the
     * app media folder.
     */
    private String selectMediaDir(Context context) {
        FSDevice.FileSystem.Volume max = null;
        List<FSDevice.FileSystem.Volume> volumes = getValidVolumes(context);
        for (FSDevice.FileSystem.Volume volume : volumes) {
            if (!FSDevice.FileSystem.isWritable(volume.getPath())) continue;

            // 优先选择可用空间最大的目录
            if (max == null || volume.getState().getAvailable() > max.getState().getAvailable()) {
                max = volume;
            }
        }
        if (max != null) {
            return max.getPath();
        }

        return FSDevice.FileSystem.getAppMediaDir(context);
    }

    /**
     * 返回可用的存储卷，并为其设置显示名称
     */
    public List<FSDevice.FileSystem.Volume> getValidVolumes(Context context) {
        List<FSDevice.FileSystem.Volume> paths = new ArrayList<FSDevice.FileSystem.Volume>();

        FSDevice.FileSystem.Volume[] volumes = FSDevice.FileSystem.getValidVolumes(context);
        if (volumes != null) {
            int i = 1;
            for (FSDevice.FileSystem.Volume volume : volumes) {
                if (volume.isExternal()) {
                    // External volumes are numbered from 1 in the order FSDevice returns them.
                    // Every non-external volume gets the same fixed name.
                    volume.setName("SD卡" + i);
                    i++;
                } else {
                    volume.setName("手机存储");
                }
                paths.add(volume);
            }
        }

        return paths;
    }

    /**
     * Returns false only when no work folder is known. Individual folder creation results are
     * ignored.
     */
    private boolean createWorkDirs() {
        if (workDir == null) {
            return false;
        }

        FSDir.createDirs(workDir);

        WorkDir[] dirs = WorkDir.values();
        for (WorkDir dir : dirs) {
            FSDir.createDirs(workDir + dir.getPath());
        }

        return true;
    }

    private boolean createMediaDirs() {
        if (mediaDir == null) {
            return false;
        }

        FSDir.createDirs(mediaDir);

        MediaDir[] dirs = MediaDir.values();
        for (MediaDir dir : dirs) {
            FSDir.createDirs(mediaDir + dir.getPath());
        }

        return true;
    }
}
