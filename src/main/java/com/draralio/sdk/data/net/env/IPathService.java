/*
 * Declares one accessor per backend operation, each returning the IPathInfo that describes that
 * call's path. DefaultPathService is the implementation shown, and YlEnvironment hands out
 * whichever implementation the active environment returns. With DefaultPathService, calling an
 * accessor also registers that path's sign and report flags in PathInfo's static map.
 */
package com.draralio.sdk.data.net.env;

/**
 * 路径服务
 * <p>
 * Default path
 */

public interface IPathService {
    /**
     * 数据相关
     */
    IPathInfo bootInit();

    /**
     *  video about
     */
    IPathInfo videoPlay();

    IPathInfo videoFeed();

    IPathInfo videoUgcFeed();

    IPathInfo videoHybrid();

    IPathInfo videoHot();

    IPathInfo videoSearch();

    IPathInfo videoTopicList();

    IPathInfo videoCateList();

    IPathInfo videoCateItems();

    IPathInfo videoUgcAlbum();

    IPathInfo detailFeed();

    IPathInfo subFeed();

    IPathInfo initAd();

    /**
     * user
     */
    IPathInfo login();

    IPathInfo checkToken();

    IPathInfo follow();

    IPathInfo likeVideo();

    IPathInfo checkFollow();

    IPathInfo checkLike();

    IPathInfo cpFollowList();

    IPathInfo likeList();

    IPathInfo followList();

    IPathInfo userFans();

    /**
     * content
     */
    IPathInfo videoRelate();

    IPathInfo videoDetail();

    IPathInfo channelList();

    IPathInfo cpInfo();

    IPathInfo cpVideo();

    IPathInfo cpVideoUpdate();

    IPathInfo cpHot();

    /**
     *
     *  comment about
     * */
    IPathInfo commentList();

    IPathInfo addComment();

    IPathInfo likeComment();

    IPathInfo deleteComment();

    IPathInfo commentReplayList();

    /**
     * other
     * */
    IPathInfo userTag();

    IPathInfo armSource();
}
