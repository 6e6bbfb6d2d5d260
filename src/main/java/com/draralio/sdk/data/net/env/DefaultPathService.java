/*
 * Maps each backend operation to a PathInfo holding its relative path plus needSign and needReport
 * flags. Every method builds a new PathInfo on each call, and that constructor also records the
 * flags in PathInfo's static registry keyed by path. As a result, PathInfo.needSign and
 * PathInfo.needReport only know a path once its method here has run at least once. The comment
 * paths and armSource pass false for both flags, and every other path passes needSign true.
 * needReport is true only for bootInit, videoPlay, videoFeed, videoUgcFeed, videoHybrid, initAd,
 * login and channelList.
 */
package com.draralio.sdk.data.net.env;

/**
 * 路径服务
 * <p>
 * Default path
 */

public class DefaultPathService implements IPathService {
    /**
     * 数据相关
     */
    @Override
    public IPathInfo bootInit(){
        // Constructing this registers "/boot/appinit" with both flags true. Calling it again
        // overwrites the registry entry with the same values.
        return new PathInfo("/boot/appinit",true,true);
    }

    /**
     * 视频
     * <p>
     * video about
     */
    @Override
    public IPathInfo videoPlay() {
        return new PathInfo("/video/play", true, true);
    }

    @Override
    public IPathInfo videoFeed() {
        return new PathInfo("/video/feed", true, true);
    }

    @Override
    public IPathInfo videoUgcFeed() {
        return new PathInfo("/video/ugcfeed", true, true);
    }

    @Override
    public IPathInfo videoHybrid() {
        return new PathInfo("/video/hybridfeed", true, true);
    }

    @Override
    public IPathInfo videoHot() {
        // From here the video paths keep signing but pass needReport false, so
        // PathInfo.needReport("/video/getchoice") returns false.
        return new PathInfo("/video/getchoice", true, false);
    }

    @Override
    public IPathInfo videoSearch() {
        return new PathInfo("/video/search", true, false);
    }

    @Override
    public IPathInfo videoTopicList() {
        return new PathInfo("/video/topiclist", true, false);
    }

    @Override
    public IPathInfo videoCateList() {
        return new PathInfo("/video/catelist", true, false);
    }

    @Override
    public IPathInfo videoCateItems() {
        return new PathInfo("/video/cateitems", true, false);
    }

    @Override
    public IPathInfo videoUgcAlbum() {
        return new PathInfo("/video/albumvideo", true, false);
    }

    @Override
    public IPathInfo detailFeed() {
        return new PathInfo("/video/detailfeed", true, false);
    }

    @Override
    public IPathInfo subFeed() {
        return new PathInfo("/video/subfeed", true, false);
    }

    @Override
    public IPathInfo initAd() {
        // The versioned path is the registry key, so a lookup must use "/video/v3/initad" exactly.
        return new PathInfo("/video/v3/initad", true, true);
    }

    /**
     * user
     */
    @Override
    public IPathInfo login() {
        return new PathInfo("/community/login", true, true);
    }

    @Override
    public IPathInfo checkToken() {
        return new PathInfo("/community/checktoken", true, false);
    }

    @Override
    public IPathInfo follow() {
        return new PathInfo("/community/attentioncp", true, false);
    }

    @Override
    public IPathInfo likeVideo() {
        return new PathInfo("/community/likevideo", true, false);
    }

    @Override
    public IPathInfo checkFollow() {
        return new PathInfo("/community/isattention", true, false);
    }

    @Override
    public IPathInfo checkLike() {
        return new PathInfo("/community/islike", true, false);
    }

    @Override
    public IPathInfo cpFollowList() {
        return new PathInfo("/community/myfollows", true, false);
    }

    @Override
    public IPathInfo likeList() {
        return new PathInfo("/community/like/videolist", true, false);
    }

    @Override
    public IPathInfo followList() {
        return new PathInfo("/community/followvideo", true, false);
    }

    @Override
    public IPathInfo userFans() {
        return new PathInfo("/community/getfans", true, false);
    }

    /**
     * content
     */
    @Override
    public IPathInfo videoRelate() {
        return new PathInfo("/video/relation", true, false);
    }

    @Override
    public IPathInfo videoDetail() {
        return new PathInfo("/video/detail", true, false);
    }

    @Override
    public IPathInfo channelList() {
        // Unlike the other content paths, the channel list registers needReport true.
        return new PathInfo("/video/getchannel", true, true);
    }

    @Override
    public IPathInfo cpInfo() {
        return new PathInfo("/video/cpinfo", true, false);
    }

    @Override
    public IPathInfo cpVideo() {
        return new PathInfo("/video/v2/cpvideos", true, false);
    }

    @Override
    public IPathInfo cpVideoUpdate() {
        return new PathInfo("/video/videoupdate", true, false);
    }

    @Override
    public IPathInfo cpHot() {
        return new PathInfo("/video/getcpids", true, false);
    }

    /**
     *
     *  comment about
     * */
    @Override
    public IPathInfo commentList() {
        // The comment endpoints register both flags false. PathInfo.needSign therefore returns
        // false for them, exactly as it does for a path never registered.
        return new PathInfo("/comment/commentlist", false, false);
    }

    @Override
    public IPathInfo addComment() {
        return new PathInfo("/comment/addcomment", false, false);
    }

    @Override
    public IPathInfo likeComment() {
        return new PathInfo("/comment/like", false, false);
    }

    @Override
    public IPathInfo deleteComment() {
        return new PathInfo("/comment/delcomment", false, false);
    }

    @Override
    public IPathInfo commentReplayList() {
        return new PathInfo("/comment/replylist", false, false);
    }

    /**
     * other
     * */
    @Override
    public IPathInfo userTag() {
        return new PathInfo("/video/setusertag", true, false);
    }

    @Override
    public IPathInfo armSource() {
        // Registers both flags false, like the comment paths, even though it is grouped under
        // "other".
        return new PathInfo("/sdk/source", false, false);
    }

}
