/*
 * Shows a login prompt row that always offers WeChat and runs the third-party login flow behind
 * it. onCreateViewHolder must run first, because it sets the context, the loading dialog, the
 * click handler and the AuthListener that later steps use. A tap calls authThird, which shows the
 * dialog and asks ShareUtil to authorize. AuthListener turns the returned token and ids into
 * request parameters and calls thirdLogin. thirdLogin posts them through UserRest and hands the
 * reply to loginSuccess, which stores the user and calls User.getInstance().login. As a Listener,
 * login(UserEntity) records the login type and avatar in preferences.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.PlatformDb;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.widget.LoadingDialog;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.LoginNoticeEntity;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 沉浸式的登录提示View
 */
public class BlackLoginNoticeViewHolder extends ItemViewHolder<LoginNoticeEntity, BlackLoginNoticeViewHolder.InnerViewHolder>
        implements View.OnClickListener, Listener {

    /**
     * This value is stored under PREF_LOGIN_TYPE whatever platform is passed along.
     */
    public static final String LOGIN_TYPE_WECHAT = "weixin";
    /**
     * These fields belong to the ItemViewHolder, not to one row. Each call to onCreateViewHolder
     * overwrites them, so they refer to the most recently inflated view.
     */
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    private boolean showed;
    private ShareUtil.AuthorizeListener mAuthListener;
    private ShareUtil.YLPlateForm plateForm ;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_black_login_notice, parent, false);
        mContext = view.getContext();
        mLoadingDialog = new LoadingDialog(mContext);
        view.findViewById(R.id.layout_login).setOnClickListener(this);
        // AuthListener keeps only weak references to the context and to this holder, so a pending
        // authorization callback does not keep them alive.
        mAuthListener = new AuthListener(mContext, this);
        return new InnerViewHolder(view);
    }


    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, LoginNoticeEntity loginNoticeEntity) {
        // Every bind, including rebinding while scrolling, counts as one more showing of the
        // prompt.
        initLoginType(holder);
    }

    /**
     * 记录提示展示次数, 并显示微信登录
     */
    private void initLoginType(InnerViewHolder mDesHolder) {
        // The counter is read, incremented and written back, so a stored 3 becomes 4.
        int loginNotice = Preference.instance().getInt(PreferenceItem.PREF_SHOW_BLACK_LOGIN_NOTICE);
        loginNotice++;
        Preference.instance().putInt(PreferenceItem.PREF_SHOW_BLACK_LOGIN_NOTICE, loginNotice);

        // The icon, label and background are fixed to WeChat and do not depend on the bound
        // entity.
        mDesHolder.mLoginIcon.setImageResource(R.drawable.ic_weixin_white);
        mDesHolder.mLoginTxt.setText("微信登录");
        mDesHolder.itemView.findViewById(R.id.layout_login).setBackgroundResource(R.drawable.bg_login_wechat);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same WeChat authorization.
        switch (v.getId()) {
            case R.id.layout_login:
            case R.id.iv_last_head:
                authThird(ShareUtil.YLPlateForm.WEIXIN);
                break;
        }
    }

    @Override
    public void login(UserEntity user) {
        // plateForm is the value assigned in loginSuccess, or null if no login has gone through
        // this holder yet.
        saveLoginType(user, plateForm);
    }

    private void saveLoginType(UserEntity user, ShareUtil.YLPlateForm plateForm) {
        // The plateForm argument is not read here. The type is always LOGIN_TYPE_WECHAT, and the
        // avatar comes from user.avatar.
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_TYPE, LOGIN_TYPE_WECHAT);
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_AVATAR, user.avatar);
    }

    @Override
    public void logout() {
    }

    private void showLoadingDialog(boolean isShow) {
        if (isShow) LoadingDialog.show(mLoadingDialog);
        else LoadingDialog.cancel(mLoadingDialog);
    }

    private void loginSuccess(UserWrapperEntity user, String platform, ShareUtil.YLPlateForm plateForm) {
        // A missing wrapper or missing user shows the failure toast and stores nothing.
        if (user == null || user.getUser() == null) {
            Toast.makeText(mContext, mContext.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        UserEntity entity = user.getUser();
        // 保存用户信息
        if (!TextUtils.isEmpty(entity.getYltoken())) {
            Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(entity));
            this.plateForm = plateForm;
            User.getInstance().login(entity);
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.LOGIN, null, platform, null, null);
            Toast.makeText(mContext, mContext.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        }
    }

    // 三方登录过程
    public void thirdLogin(final Map<String, String> params, final ShareUtil.YLPlateForm plateForm) {
        // Both outcomes close the loading dialog. An error shows no message and leaves nothing
        // stored.
        UserRest.instance().thirdLogin(params, new NSubscriber<UserWrapperEntity>() {

            @Override
            public void onError(Throwable e) {
                LoadingDialog.cancel(mLoadingDialog);
            }

            @Override
            public void onNext(UserWrapperEntity user) {
                LoadingDialog.cancel(mLoadingDialog);
                // The platform string is the "platform" key that AuthListener.onComplete put into
                // params.
                loginSuccess(user, params.get("platform"), plateForm);
            }
        });
    }

    private ShareUtil.YLPlateForm stringToPlatform(String platform) {
        ShareUtil.YLPlateForm plateForm = ShareUtil.YLPlateForm.WEIXIN;
        return plateForm;
    }

    // 三方授权
    private void authThird(ShareUtil.YLPlateForm plateForm) {
        // The dialog opened here is closed by AuthListener.onError or onCancel, or by the
        // thirdLogin callbacks after a successful authorization.
        LoadingDialog.show(mLoadingDialog);
        ShareUtil.getInstance().authorize(plateForm, mAuthListener);
    }

    // 获取登陆方式
    private String getLoginType() {
        return Preference.instance().getString(PreferenceItem.PREF_LOGIN_TYPE);
    }

    // 三方授权的回调
    private static class AuthListener implements ShareUtil.AuthorizeListener {

        /**
         * The class is static and holds weak references, so ShareUtil keeping this listener does
         * not pin the context or the view holder.
         */
        private WeakReference<Context> weakReference;
        private WeakReference<BlackLoginNoticeViewHolder> holderWeakReference;

        private AuthListener(Context context, BlackLoginNoticeViewHolder holder) {
            this.weakReference = new WeakReference<>(context);
            this.holderWeakReference = new WeakReference<>(holder);
        }

        @Override
        public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError code) {
            Context context = weakReference.get();
            BlackLoginNoticeViewHolder holder = holderWeakReference.get();
            // Once the context is gone, the callback does nothing, and the loading dialog is left
            // as it is.
            if (context == null) return;
            String tips = "";
            // Only WEIXIN_NOT_INSTALL gets its own message. Every other error code falls back to
            // auth_fail.
            switch (code) {
                case WEIXIN_NOT_INSTALL:
                    tips = context.getString(R.string.weixin_not_install);
                    break;
                default:
                    tips = context.getString(R.string.auth_fail);
                    break;
            }
            if (holder != null) holder.showLoadingDialog(false);
            // The cast requires that the context used to inflate the row is an Activity.
            ToastUtil.showToastOnUI((Activity) context, tips);
        }

        @Override
        public void onComplete(ShareUtil.YLPlateForm platform, PlatformDb db, HashMap<String, Object> res) {
            Context context = weakReference.get();
            BlackLoginNoticeViewHolder holder = holderWeakReference.get();
            if (context == null) return;
            // The platform sent to the server is always WeChat's. thirdLogin, however, receives
            // the platform value reported by the callback.
            ShareUtil.YLPlateForm plateForm = ShareUtil.YLPlateForm.WEIXIN;
            // When db is null, no request is made and the loading dialog stays open.
            if (db != null) {
                String token = db.getToken();
                String id = db.getUserId();
                // The openid is stored before the server login, so it is kept even if that login
                // fails.
                Preference.instance().putString(PreferenceItem.PREF_OPEN_ID, id);
                Map<String, String> params = new HashMap<>();
                String unionid = db.get("unionid");
                // unionid is sent only when the platform data holds a non-empty value for it.
                if (!TextUtils.isEmpty(unionid)) {
                    params.put("unionid", unionid);
                }
                params.put("platform", plateForm.getPlatform());
                params.put("access_token", token);
                params.put("openid", id);

                if (holder != null) holder.thirdLogin(params, platform);
            }
        }

        @Override
        public void onCancel(ShareUtil.YLPlateForm platform, int action) {
            Context context = weakReference.get();
            BlackLoginNoticeViewHolder holder = holderWeakReference.get();
            if (context == null) return;
            if (holder != null) holder.showLoadingDialog(false);
            ToastUtil.showToastOnUI((Activity) context,
                    context.getString(R.string.auth_cancel));
        }
    }


    /**
     * Caches the prompt's icon and label views so that initLoginType can restyle them on each
     * bind.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView mLoginIcon;
        public TextView mLoginTxt;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mLoginIcon = (ImageView) itemView.findViewById(R.id.iv_login_icon);
            mLoginTxt = (TextView) itemView.findViewById(R.id.tv_login_txt);
        }
    }

}
