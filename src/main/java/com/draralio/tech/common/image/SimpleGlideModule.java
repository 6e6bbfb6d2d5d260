/*
 * Sets Glide's cache sizes when Glide builds its instance through this GlideModule. The bitmap
 * pool is 1.2 times Glide's calculated default, the disk cache is 250 MiB under the app cache
 * directory, and the memory cache is one eighth of the heap limit. registerComponents adds
 * nothing, so Glide keeps its default components.
 */
package com.draralio.tech.common.image;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class SimpleGlideModule implements GlideModule {

    private static final String TAG = "SimpleGlideModule";

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        Log.i(TAG,"applyOptions");
        // maxMemory is the heap limit in bytes. One eighth of it, with a floor of 5 * 1024 = 5120
        // bytes, sizes the memory cache; for example, a 256 MiB heap gives 268435456 / 8 =
        // 33554432 bytes.
        final int maxCacheSize = (int) Runtime.getRuntime().maxMemory();
        final int defaultMemoryCacheSize = maxCacheSize / 8;
        final int memoryCacheSize = defaultMemoryCacheSize < 5 * 1024 ? 5 * 1024 : defaultMemoryCacheSize;

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        //进行全新设置
        int customCacheSize = (int) (1.2 * defaultCacheSize);
        // Scales the calculated default by 1.2 and truncates to int; a default pool of 10000000
        // bytes becomes 12000000.
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
        Log.i(TAG,"defaultMemoryCacheSize:"+defaultCacheSize+"defaultBitmapPoolSize"+defaultBitmapPoolSize);
        Log.i(TAG,"customMemoryCacheSize:"+customCacheSize+"customBitmapPoolSize"+customBitmapPoolSize);
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // The factory waits to create the disk cache until Glide asks for it. 250 * 1024 * 1024 =
        // 262144000 bytes.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                return DiskLruCacheWrapper.get(context.getCacheDir(), 250 * 1024 * 1024);
            }
        });

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
