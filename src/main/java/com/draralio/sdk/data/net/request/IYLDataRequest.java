/*
 * Declares the SDK's data calls. In the default implementation each call wraps request with a
 * fixed host, path and parameters, and reports back through YLCallBack.
 */
package com.draralio.sdk.data.net.request;

import com.draralio.sdk.data.entity.CpInfo;
import com.draralio.sdk.data.entity.CpIsFollowEntity;
import com.draralio.sdk.data.entity.MediaList;
import com.draralio.sdk.data.entity.PlayUrlList;
import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.env.YlEnvironment;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.Map;

/**
 * sdk 的数据接口
 */
public interface IYLDataRequest {

    /**
     * 当前环境的请求实现
     */
    IYLDataRequest REQUEST = YlEnvironment.getInstance().getRequest();

    /**
     * GET url, 返回内容按回调的泛型解析
     */
    <T> void request(String url, Map<String, String> params, YLCallBack<T> callBack);

    /**
     * 视频播放地址
     */
    void videoPlay(String videoId, YLCallBack<PlayUrlList> callBack);

    /**
     * @param state 点赞后的状态, 1 点赞 0 取消
     */
    void likeVideo(String videoId, int state, YLCallBack<BaseEntity> callBack);

    /**
     * @param followed 操作前的关注状态, 1 表示已关注(本次取消关注)
     */
    void followCp(String cpId, int followed, YLCallBack<BaseEntity> callBack);

    /**
     * @param cpIds 多个作者 id 以 "," 分隔, 返回的顺序与之相同
     */
    void isFollowCp(String cpIds, YLCallBack<CpIsFollowEntity> callBack);

    /**
     * videoType travels as the video_type parameter of the author-info call.
     */
    void cpInfo(String cpId, int videoType, YLCallBack<CpInfo> callBack);

    /**
     * page and size step through the author's videos; the default implementation sends them as pg
     * and size.
     */
    void cpVideos(String cpId, int videoType, int page, int size, YLCallBack<MediaList> callBack);

    /**
     * 已关注作者的视频
     */
    void getFollowVideo(int page, int size, YLCallBack<MediaList> callBack);

    void searchVideo(String keyword, int videoType, String tag, int page, YLCallBack<MediaList> callBack);

    void ugcFeed(String ugcId, int loadType, YLCallBack<MediaList> callBack);
}
