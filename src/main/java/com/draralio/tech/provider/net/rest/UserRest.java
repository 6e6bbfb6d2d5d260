/*
 * Singleton client for UserService endpoints: login and logout, video like, dislike and collect,
 * history, tags, messages, reports and account deletion. Most methods put their fields in a map
 * and merge it with common params through getParam. A few go through CommonParam.getSignParam
 * first, and some send only getBaseParam. Each call then switches threads with
 * schedulersTransformer and maps the Response through parseFun, so error bodies reach onError.
 * Methods return at once and results normally arrive on the main thread.
 */
package com.draralio.tech.provider.net.rest;

import com.draralio.tech.common.util.SignUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.FeedInterestListEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.provider.net.entity.NotifyInfoEntity;
import com.draralio.tech.provider.net.entity.WatchAwardEntity;
import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.service.UserService;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.functions.Func1;

/**
 * 会话接口
 */
public class UserRest extends AbstractRest {
    private static UserRest _instance;

    /**
     * Double-checked lazy creation; the private constructor runs init, so retrofit and mService
     * are ready when this returns.
     */
    public static UserRest instance() {
        if (_instance == null) {
            synchronized (UserRest.class) {
                if (_instance == null)
                    _instance = new UserRest();
            }
        }
        return _instance;
    }

    private UserService mService;

    private UserRest() {
        init();
    }

    @Override
    protected void setService() {
        // Relies on retrofit having been set by init just before.
        mService = retrofit.create(UserService.class);
    }

    /**
     * 意见反馈
     *
     * @param s
     * @param subscriber
     */
    public void feedback(String s, NSubscriber<BaseEntity> subscriber) {
        // A null s is sent as '' because getParam replaces null values.
        Map params = new HashMap();
        params.put("question", s);
        mService.feedback(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    /**
     * 获取短信验证码
     *
     * @param mobile
     * @param subscriber
     */
    public void getVerifyCode(String mobile, NSubscriber<BaseEntity> subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", mobile);
        // The phone map goes through CommonParam.getSignParam first, and that result is then
        // merged with common params.
        mService.getVerifyCode(getParam(CommonParam.getSignParam(map)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 登录
     *
     * @param mobile
     * @param verifyCode
     * @param subscriber
     */
    public void login(String mobile, String verifyCode, NSubscriber subscriber) {
        // Unlike getVerifyCode, these fields are merged with common params without a getSignParam
        // step.
        Map map = new HashMap();
        map.put("phone", mobile);
        map.put("verifycode", verifyCode);

        mService.login(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, UserWrapperEntity>() {
                    // Narrows the parsed body to UserWrapperEntity. If another BaseEntity subtype
                    // arrives, the ClassCastException is thrown inside map and reaches onError.
                    @Override
                    public UserWrapperEntity call(BaseEntity entity) {
                        return (UserWrapperEntity) entity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * 登出
     *
     * @param subscriber
     */
    public void logout(NSubscriber subscriber) {
        // Sends only common params via getBaseParam, so null values are not turned into '' here.
        mService.logout(getBaseParam())
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, UserWrapperEntity>() {
                    @Override
                    public UserWrapperEntity call(BaseEntity entity) {
                        return (UserWrapperEntity) entity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * 喜欢／取消
     *
     * @param id
     * @param isDel 0:喜欢 1：取消喜欢
     * @param tag   视频来源参数
     */
    public void likeVideo(String id, String isDel, String tag, NSubscriber<BaseEntity> subscriber) {
        Map map = new HashMap();
        map.put("id", id);
        map.put("is_del", isDel);
        map.put("referpage", tag);
        mService.likeVideo(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    /**
     * 不喜欢／取消
     *
     * @param id
     * @param isDel 0：不喜欢 1：取消
     */
    public void dislikeVideo(String id, String isDel, NSubscriber<BaseEntity> subscriber) {
        Map params = new HashMap();
        params.put("id", id);
        params.put("is_del", isDel);
        mService.dislikeVideo(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 收藏／取消收藏
     *
     * @param id
     * @param type  0：收藏 1：取消
     * @param tag   视频来源参数
     * @param subscriber
     */
    public void collectVideo(String id, String type, String tag, NSubscriber<BaseEntity> subscriber) {
        Map map = new HashMap();
        map.put("id", id);
        map.put("is_del", type);
        map.put("referpage", tag);
        mService.collectVideo(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }


    /**
     * 修改头像
     *
     * @param body
     * @param subscriber
     */
    public void modifyUserHeader(RequestBody body, NSubscriber<ModifyInfoEntity> subscriber) {
        // getParam(null) supplies just the common params; the image RequestBody is passed to the
        // service separately.
        mService.modifyUserHeader(getParam(null),body)
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 修改名字
     *
     * @param name
     * @param subscriber
     */
    public void modifyUserName(String name, NSubscriber<ModifyInfoEntity> subscriber) {
        Map params = new HashMap();
        params.put("nickname", name);
        mService.modifyUserName(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 播放历史
     *
     * @param param
     * @param subscriber
     */
    public void getPlayHistory(Map param, NSubscriber<MediaRecordEntity> subscriber) {
        // param may be null, in which case only common params are sent. The cast below turns the
        // parsed body into MediaRecordEntity.
        mService.playHistory(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaRecordEntity>() {
                    @Override
                    public MediaRecordEntity call(BaseEntity entity) {
                        return (MediaRecordEntity) entity;
                    }
                })
                .subscribe(subscriber);
    }


    /**
     * 删除播放历史
     *
     * @param nids video_nid
     * @param subscriber
     */
    public void deleteHistory(String nids, NSubscriber<BaseEntity> subscriber) {
        // nids is sent as a single 'id' value, as given by the caller.
        Map param = new HashMap();
        param.put("id", nids);
        mService.deleteHistory(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 清空播放历史
     *
     * @param subscriber
     */
    public void clearHistory(NSubscriber<BaseEntity> subscriber) {
        // No caller fields; only the common params are sent.
        mService.clearHistory(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 获取收藏
     *
     * @param param
     * @param subscriber
     */
    public void getCollection(Map param, NSubscriber<MediaRecordEntity> subscriber) {
        // Same shape as getPlayHistory: the parsed body is cast to MediaRecordEntity, and a wrong
        // type ends in onError.
        mService.collectList(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, MediaRecordEntity>() {
                    @Override
                    public MediaRecordEntity call(BaseEntity entity) {
                        return (MediaRecordEntity) entity;
                    }
                })
                .subscribe(subscriber);
    }

    /**
     * 取消收藏
     *
     * @param id
     * @param tag
     * @param subscriber
     */
    public void deleteCollection(String id, String tag, NSubscriber<BaseEntity> subscriber) {
        // Delegates with type '1', which collectVideo sends as is_del, so removal shares the
        // collect endpoint and its referpage tag.
        collectVideo(id, "1", tag, subscriber);
    }

    /**
     * 清空收藏
     *
     * @param subscriber
     */
    public void clearCollection(NSubscriber<BaseEntity> subscriber) {
        mService.clearCollect(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 举报
     * @param param
     * @param subscriber
     */
    public void reportVideo(Map param,NSubscriber subscriber){
        mService.reportVideo(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 第三方登录
     * @param param
     * @param subscriber
     */
    public void thirdLogin(Map param,NSubscriber<UserWrapperEntity> subscriber){
        mService.thirdLogin(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 获取标签
     * @param param
     * @param subscriber
     */
    public void getInterestTag(Map param,NSubscriber<InterestTagEntity> subscriber){
        // The caller's map goes through CommonParam.getSignParam before common params are merged,
        // as in saveInterestTag.
        mService.getInterestTag(getParam(CommonParam.getSignParam(param)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 保存标签
     * @param param
     * @param subscriber
     */
    public void saveInterestTag(Map param,NSubscriber subscriber){
        mService.saveInterestTag(getParam(CommonParam.getSignParam(param)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 保存反馈标签
     * @param param
     * @param subscriber
     */
    public void saveFeedInterestTag(Map param, NSubscriber<BaseEntity> subscriber){
        mService.saveFeedInterestTag(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 反馈请求
     */
    public void badFeedBack(Map param,NFunc feedBackFun,NSubscriber subscriber){
        // With no caller function, a new NFunc instance takes its place, so map always receives a
        // non-null function.
        mService.badFeedBack(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(feedBackFun == null ? (NFunc) (new NFunc<BaseEntity, BaseEntity>()):feedBackFun)
                .subscribe(subscriber);
    }

    /**
     * 获取消息
     * @param subscriber
     */
    public void notifyInfo(NSubscriber<NotifyInfoEntity> subscriber){
        // getSignParam is given null, so no caller fields go into this request.
        mService.notifyInfo(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 观看有礼
     * @param param
     * @param subscriber
     */
    public void watchAward(Map param,NSubscriber<WatchAwardEntity> subscriber){
        // The caller's own map gains the timestamp and sign entries; a null map is replaced by a
        // new one.
        param = param == null ? new HashMap() : param;
        param.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed over a map that already holds the millisecond timestamp, and common
        // params are merged only afterwards by getParam.
        String sign = SignUtil.getSign(param, "YOUR_SIGN_SECRET");
        param.put("sign", sign);

        mService.watchAward(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 详情页数据
     * @param subscriber
     */
    public void feedInterest(NSubscriber<FeedInterestListEntity> subscriber){
        // Sends only common params via getBaseParam, so null values are not replaced with ''.
        mService.feedInterest(getBaseParam())
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 上传安装的app包名
     * @param param
     * @param subscriber
     */
    public void uploadInstallApps(Map param,NSubscriber<BaseEntity> subscriber){
        // param may be null, in which case only common params are sent.
        mService.uploadApps(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 上报推送
     * @param param
     * @param subscriber
     */
    public void reportPush(Map param,NSubscriber subscriber){
        mService.reportPush(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * Needs a logged-in user with a user hash. Otherwise it calls onError directly on the caller's
     * thread and sends no request.
     */
    public  void userDel(NSubscriber<BaseEntity> subscriber) {
        Map param = new HashMap();
        UserEntity loginEntity = User.getInstance().getUser();
        if (loginEntity == null || loginEntity.getUserhash() == null) {
            subscriber.onError(new Throwable("获取用户信息错误"));
            return;
        }
        // The hash comes from the current User singleton, not from the caller.
        param.put("user_hash", loginEntity.getUserhash());
        mService.userDel(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
