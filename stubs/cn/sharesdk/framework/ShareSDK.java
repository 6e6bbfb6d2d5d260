// Stand-in for ShareSDK (cn.sharesdk.framework), written from the app's callers; no share service answers.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/** Hands out one Platform per platform name. */
public final class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
