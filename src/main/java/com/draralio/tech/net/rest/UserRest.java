/*
 * Sends account, history, collection, wallet and binding requests through UserService from one
 * lazily created shared instance. Each method assembles a parameter map and wraps it with the
 * inherited getParam; the wallet, binding, SMS and exchange calls first pass it through
 * CommonParam.getSignParam. Every method then applies the scheduler transformer and parseFun and
 * subscribes the caller's NSubscriber. Some add a map step that casts the parsed BaseEntity to a
 * concrete type, while the rest hand the parsed value on unchanged. Results and failures reach the
 * caller only through the subscriber.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CdkeyListEntity;
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.common.entity.ExchangeRecordListEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.common.entity.MyWalletEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.common.entity.WalletRecordListEntity;
import com.draralio.tech.common.entity.WithdrawCashEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.net.service.UserService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import rx.functions.Func1;

public class UserRest extends AbstractRest {

    private static final String TAG = UserRest.class.getSimpleName();
    private static UserRest _instance;
    /**
     * Null until setService builds it from the inherited retrofit field; every request method
     * dereferences it.
     */
    private UserService mService;

    private UserRest() {
        init();
    }

    /**
     * Checks for null twice, outside and inside the class lock. The lock is taken only while the
     * instance is still missing, and a thread that waited on it does not build a second one.
     */
    public static UserRest instance(){
        if(_instance == null){
            synchronized (UserRest.class){
                if(_instance == null){
                    _instance = new UserRest();
                }
            }
        }
        return _instance;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(UserService.class);
    }


    /**
     * The text is sent under the key question. The reply is only parsed, not cast, so the
     * subscriber gets whatever BaseEntity parseFun produces.
     */
    public void feedback(String content, NSubscriber<BaseEntity> subscriber){
        Map map = new HashMap<>();
        map.put("question", content);
        mService.feedback(getParam(map)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void getVerifyCode(String phone, NSubscriber<BaseEntity> subscriber){
        Map map = new HashMap<>();
        map.put("phone", phone);
        mService.getVerifyCode(getParam(map)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    /**
     * Both values go in one map under phone and verifycode. The parsed reply is cast to
     * UserWrapperEntity, and if it is a different subclass the failed cast ends in the
     * subscriber's onError.
     */
    public void login(String phone, String verifycode, NSubscriber subscriber){
        Map param = new HashMap<>();
        param.put("phone", phone);
        param.put("verifycode", verifycode);
        mService.login(getParam(param)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, UserWrapperEntity>() {
            @Override
            public UserWrapperEntity call(BaseEntity userWrapperEntity) {
                return (UserWrapperEntity)userWrapperEntity;
            }
        }).subscribe(subscriber);
    }

    /**
     * Uses getBaseParam with no extra keys and casts the reply to UserWrapperEntity, as login
     * does.
     */
    public void logout(NSubscriber subscriber){
        mService.logout(getBaseParam()).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, UserWrapperEntity>() {
            @Override
            public UserWrapperEntity call(BaseEntity entity) {
                return (UserWrapperEntity)entity;
            }
        }).subscribe(subscriber);
    }


    /**
     * isDelete is sent as a string under is_del alongside the id. dislikeVideo and collectVideo
     * build the same two-key map for their own endpoints.
     */
    public void likeVideo(String videoId, String isDelete, NSubscriber<BaseEntity> subscriber){
        Map params = new HashMap<>();
        params.put("id", videoId);
        params.put("is_del", isDelete);
        mService.likeVideo(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void dislikeVideo(String videoId, String isDelete, NSubscriber<BaseEntity> subscriber){
        Map params = new HashMap<>();
        params.put("id", videoId);
        params.put("is_del", isDelete);
        mService.dislikeVideo(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void collectVideo(String videoId, String isDelete, NSubscriber<BaseEntity> subscriber) {
        Map params = new HashMap<>();
        params.put("id", videoId);
        params.put("is_del", isDelete);
        mService.collectVideo(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    public void modifyUserName(String nickname, NSubscriber<ModifyInfoEntity> subscriber){
        Map params = new HashMap<>();
        params.put("nickname", nickname);
        mService.modifyUserName(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * The avatar body goes to the service as its own argument, beside a parameter map built from
     * getParam(null) with no caller keys.
     */
    public void modifyUserHeader(RequestBody avatar, NSubscriber<ModifyInfoEntity> subscriber){
        mService.modifyUserHeader(getParam(null), avatar).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void getPlayHistory(Map param, NSubscriber<MediaRecordEntity> subscriber){
        mService.playHistory(getParam(param)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, MediaRecordEntity>() {
            @Override
            public MediaRecordEntity call(BaseEntity entityBase) {
                return (MediaRecordEntity)entityBase;
            }
        }).subscribe(subscriber);
    }

    public void deleteHistory(String id, NSubscriber<BaseEntity> subscriber){
        Map params = new HashMap<>();
        params.put("id", id);
        mService.deleteHistory(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void clearHistory(NSubscriber<BaseEntity> subscriber){
        mService.clearHistory(getParam(null)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    public void getCollection(Map param, NSubscriber<MediaRecordEntity> subscriber){
        mService.collectList(getParam(param)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, MediaRecordEntity>() {
            @Override
            public MediaRecordEntity call(BaseEntity entityBase) {
                return (MediaRecordEntity) entityBase;
            }
        }).subscribe(subscriber);
    }

    /**
     * Has no endpoint of its own and reuses collectVideo with is_del set to "1". Any change to
     * collectVideo's keys therefore also changes how collections are deleted.
     */
    public void deleteCollection(String id, NSubscriber<BaseEntity> subscriber){
        collectVideo(id, "1", subscriber);
    }

    public void clearCollection(NSubscriber<BaseEntity> subscriber){
        mService.clearCollect(getParam(null)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    /**
     * The caller's map is forwarded as given, and the parsed value reaches the raw NSubscriber
     * with no cast step.
     */
    public void reportVideo(Map param, NSubscriber subscriber) {
        mService.reportVideo(getParam(param)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    /**
     * Unlike login, no cast step follows parseFun, so the parsed value reaches the subscriber as
     * parseFun returns it.
     */
    public void thirdLogin(Map params, NSubscriber<UserWrapperEntity> subscriber) {
        mService.thirdLogin(getParam(params)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    public void getInterestTag(NSubscriber<InterestTagEntity> subscriber){
        mService.getInterestTag(getParam(null)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    public void saveInterestTag(Map param, NSubscriber<BaseEntity> subscriber){
        mService.saveInterestTag(getParam(param)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * When func is null, a new NFunc is used in its place, so the extra map step is always
     * present. A caller-supplied func receives the output of parseFun.
     */
    public void badFeedBack(final Map param, NFunc func, NSubscriber subscriber){
        mService.badFeedBack(getParam(param)).compose(schedulersTransformer()).map(parseFun).map(func == null ? new NFunc<>() : func).subscribe(subscriber);
    }

    public void myWallet(NSubscriber<MyWalletEntity> subscriber){
        // Passes null to CommonParam.getSignParam, so the request carries only what that helper
        // and getParam add.
        mService.myWallet(getParam(CommonParam.getSignParam(null))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void incomeRecord(Map param, NSubscriber<WalletRecordListEntity> subscriber){
        mService.incomeRecord(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void withdrawRecord(Map<String, String> param, NSubscriber<WalletRecordListEntity> subscriber){
        mService.withdrawRecord(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * The verify code is sent under code, not verifycode as in login, and the map goes through
     * getSignParam before getParam.
     */
    public void bindMobile(String mobile, String verifycode, NSubscriber<BaseEntity> subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("code", verifycode);
        mService.bindMobile(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    /**
     * All three values go into a string map signed by getSignParam. A missing nickname or avatar
     * is put in as null, since HashMap accepts null values.
     */
    public void bindWechat(String openid, String nickname, String avatar, NSubscriber<BaseEntity> subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("nickname", nickname);
        param.put("avatar", avatar);
        mService.bindWechat(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


    public void exchangeRecord(Map<String, String> param, NSubscriber<ExchangeRecordListEntity> subscriber){
        mService.exchangeRecord(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * amount is sent as a string under amount, with the code under code, through the same signed
     * path as the other wallet calls.
     */
    public void withdrawCash(String amount, String code, NSubscriber<WithdrawCashEntity> subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("amount", amount);
        param.put("code", code);
        mService.withdrawCash(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * type is sent under sms_type, and the map is signed and wrapped the same way as in
     * bindMobile.
     */
    public void sendSms(String mobile, String type, NSubscriber<BaseEntity> subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("sms_type", type);
        mService.sendSms(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * The coin count is passed as a string under coin_num, so any numeric formatting is up to the
     * caller.
     */
    public void exchangeCoin(String coinNum, NSubscriber<BaseEntity> subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("coin_num", coinNum);
        mService.exchangeCoin(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    public void withdrawCodelist(Map<String, String> param, NSubscriber<CdkeyListEntity> subscriber){
        mService.withdrawCodelist(getParam(CommonParam.getSignParam(param))).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }

    /**
     * Unlike the other list calls here, this one takes no paging map and does not go through
     * getSignParam; it sends only getParam(null).
     */
    public void getChatroom(NSubscriber<ChatroomListEntity> subscriber){
        mService.chatroomlist(getParam(null)).compose(schedulersTransformer()).map(parseFun).subscribe(subscriber);
    }


}
