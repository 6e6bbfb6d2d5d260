// Stand-in for ShareSDK (cn.sharesdk.framework), written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/** What a platform answers to a share or a sign-in. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
