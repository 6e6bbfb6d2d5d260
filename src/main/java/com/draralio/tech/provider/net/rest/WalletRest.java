/*
 * Singleton client for WalletService endpoints: wallet summaries, withdrawal, income and coin
 * lists, identity data, coin exchange, SMS, phone binding and invite codes. Every method except
 * useInviteCode puts its fields in a map, passes it through CommonParam.getSignParam, then merges
 * common params with getParam. The request then goes through the shared schedulersTransformer and
 * parseFun chain. useInviteCode instead adds a timestamp and signs the map itself with SignUtil
 * before merging.
 */
package com.draralio.tech.provider.net.rest;

import android.util.Base64;

import com.draralio.tech.common.util.SignUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.InviteFriendsEntity;
import com.draralio.tech.provider.net.entity.RichManWalletEntity;
import com.draralio.tech.provider.net.entity.UseInviteCodeEntity;
import com.draralio.tech.provider.net.entity.WalletDetailListEntity;
import com.draralio.tech.provider.net.entity.WithdrawListEntity;
import com.draralio.tech.provider.net.entity.user.MyWalletEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.service.WalletService;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

public class WalletRest extends AbstractRest {
    private static WalletRest _instance;

    /**
     * Double-checked lazy creation; the private constructor runs init, so mService exists when
     * this returns.
     */
    public static WalletRest instance() {
        if (_instance == null) {
            synchronized (WalletRest.class) {
                if (_instance == null)
                    _instance = new WalletRest();
            }
        }
        return _instance;
    }

    private WalletService mService;

    private WalletRest() {
        init();
    }

    @Override
    protected void setService() {
        mService = retrofit.create(WalletService.class);
    }

    /**
     * 我的钱包
     * @param subscriber
     */
    public void richmanwallet(NSubscriber<RichManWalletEntity> subscriber){
        // getSignParam is given null, so no caller fields are added; myWallet and inviteFriends
        // build their requests the same way.
        mService.richmanwallet(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     *  提现记录列表
     * @param wdType
     * @param page
     * @param subscriber
     */
    public void withdrawlist(String wdType,String page, NSubscriber<WithdrawListEntity> subscriber){
        // wd_type and pg are sent as the caller's strings. A null value becomes '' only if
        // getSignParam passes it through to getParam.
        Map<String, String> params = new HashMap<>();
        params.put("wd_type",wdType);
        params.put("pg",page);
        mService.withdrawlist(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 设置身份证信息
     * @param realname
     * @param cardId
     * @param subscriber
     */
    public void saveidentity(String realname, String cardId, NSubscriber<BaseEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        // The name and ID number are Base64-encoded with NO_WRAP, so no line breaks end up in the
        // values. getBytes uses the platform default charset, and a null argument throws here
        // before any request is made.
        params.put("real_name",Base64.encodeToString(realname.getBytes(),Base64.NO_WRAP));
        params.put("idcard",Base64.encodeToString(cardId.getBytes(),Base64.NO_WRAP));
        mService.saveidentity(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 兑换金币
     * @param coin
     * @param subscriber
     */
    public void exchangeCoin(String coin,NSubscriber<BaseEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("coin_num",coin);
        mService.exchangeCoin(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 发送短信
     * {sms_type:0}
     * @param phone
     * @param type
     * @param subscriber
     */
    public void sendSms(String phone,String type,NSubscriber<BaseEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("sms_type",type);
        // The map is signed through getSignParam like the others; sms_type is passed through
        // unchanged.
        mService.sendSms(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 绑定手机号
     * @param phone
     * @param code
     * @param subscriber
     */
    public void bindMobile(String phone,String code,NSubscriber<BaseEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("code",code);
        mService.bindMobile(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 我的钱包
     * @param subscriber
     */
    public void myWallet(NSubscriber<MyWalletEntity> subscriber){
        mService.myWallet(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 邀请好友 获取邀请码
     * @param subscriber
     */
    public void inviteFriends(NSubscriber<InviteFriendsEntity> subscriber){
        mService.inviteFriends(getParam(CommonParam.getSignParam(null)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 输入用户的邀请码后的接口
     * @param code
     * @param subscriber
     */
    public void useInviteCode(String code,NSubscriber<UseInviteCodeEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("invite_code",code);
        params.put("timestamp",String.valueOf(System.currentTimeMillis()));
        // The sign is computed over the map holding invite_code and the millisecond timestamp,
        // then stored as 'sign'. Common params are merged afterwards, so they are not in the
        // signed map.
        String sign = SignUtil.getSign(params, "YOUR_SIGN_SECRET");
        params.put("sign",sign);
        mService.useInviteCode(getParam(params))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 收益详情
     * @param page
     * @param subscriber
     */
    public void cashdetail(String page,NSubscriber<WalletDetailListEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("pg",page);
        mService.cashdetail(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

    /**
     * 金币明细
     * @param page
     * @param subscriber
     */
    public void coindetail(String page,NSubscriber<WalletDetailListEntity> subscriber){
        Map<String, String> params = new HashMap<>();
        params.put("pg",page);
        // Same 'pg' map and chain as cashdetail; only the service endpoint differs.
        mService.coindetail(getParam(CommonParam.getSignParam(params)))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }

}
