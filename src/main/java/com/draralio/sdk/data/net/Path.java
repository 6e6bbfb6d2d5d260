/*
 * Exposes the current environment's endpoint paths as constants, each taken once from its path
 * service. Being static final, they are fixed when Path is first used, so the environment must be
 * settled before then. Later environment switches are not seen here, unlike Urls, which asks on
 * every call.
 */
package com.draralio.sdk.data.net;

import com.draralio.sdk.data.net.env.IPathInfo;
import com.draralio.sdk.data.net.env.IPathService;
import com.draralio.sdk.data.net.env.YlEnvironment;

/**
 * 当前环境的接口路径; toString() 即路径, 可直接拼在域名后
 */
public class Path {

    private static IPathService service() {
        return YlEnvironment.getInstance().getEnvPathService();
    }

    public static final IPathInfo VIDEO_PLAY = service().videoPlay();
    public static final IPathInfo VIDEO_FEED = service().videoFeed();
    public static final IPathInfo VIDEO_UGC_FEED = service().videoUgcFeed();
    public static final IPathInfo VIDEO_HYBRID = service().videoHybrid();
    public static final IPathInfo VIDEO_SEARCH = service().videoSearch();
    public static final IPathInfo VIDEO_UGC_ALBUM = service().videoUgcAlbum();
    public static final IPathInfo FOLLOW = service().follow();
    public static final IPathInfo LIKE_VIDEO = service().likeVideo();
    public static final IPathInfo CHECK_FOLLOW = service().checkFollow();
    public static final IPathInfo FOLLOW_LIST = service().followList();
    public static final IPathInfo CP_INFO = service().cpInfo();
    public static final IPathInfo CP_VIDEO = service().cpVideo();
}
