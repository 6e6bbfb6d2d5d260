// Stand-in for the proprietary com.yl.metadata video preload SDK, written from the app's callers.
package com.yl.metadata.cache;

import java.io.File;

/**
 * Where preloaded videos are stored. The default is a folder in java.io.tmpdir, which Android sets
 * to the app's cache directory; the app may assign another path before preloading.
 */
public final class CacheConfig {

    public static String cachePath = new File(System.getProperty("java.io.tmpdir"), "yl-preload").getPath();

    private CacheConfig() {
    }
}
