/*
 * Clears the player cache directory on a background executor but keeps any directory whose name
 * contains a registered ID. IDs come and go through addID and removeID; clearCache walks the tree
 * recursively and then reports to its callback.
 */
package com.draralio.sdk.player.utils;

import com.draralio.sdk.common.Result;
import com.draralio.sdk.common.executor.Dispatcher;
import com.draralio.sdk.common.executor.handler.YLCoroutineScope;

import java.io.File;
import java.util.ArrayList;

public class PlayerUtil {

    /**
     * IDs whose matching cache directories survive a clear; guarded by its own lock, so add and
     * remove do not race with a running clear.
     */
    private static ArrayList<String> idFilters = new ArrayList<>();

    public static void addID(String id) {
        synchronized (idFilters) {
            idFilters.add(id);
        }
    }

    public static void removeID(String id) {
        synchronized (idFilters) {
            idFilters.remove(id);
        }
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete cannot remove
     * a non-empty directory. A protected directory returns early, so it and everything under it
     * stay. The delete of each parent above it then fails without any error.
     */
    private static void deleteUnlisted(File file) {
        if (file == null) { return; }
        if (file.exists()) {
            if (file.isDirectory()) {
                synchronized (idFilters) {
                    for (String id : idFilters) {
                        // The match is by substring, so the ID "ab" also protects a directory
                        // named "xaby".
                        if (id != null && file.getName().contains(id)) {
                            return;
                        }
                    }
                }
                File[] children = file.listFiles();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        deleteUnlisted(children[i]);
                    }
                }
            }
            file.delete();
        }
    }

    public static void clearCache(final Result<Boolean> result) {
        YLCoroutineScope.instance.execute(Dispatcher.BACKGROUND, new Runnable() {
            public void run() {
                deleteUnlisted(new File(com.yl.metadata.cache.CacheConfig.cachePath));
                // Always reports true, whether or not each delete succeeded.
                result.callBack(true);
            }
        });
    }
}
