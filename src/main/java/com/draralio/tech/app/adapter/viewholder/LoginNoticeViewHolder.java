/*
 * Shows a list row that invites the user to sign in with WeChat and runs the sign-in from that
 * row. A tap on the login area shows a loading dialog and starts authorization through ShareUtil.
 * AuthListener receives the result and, on success, sends the token, open id and optional union id
 * to UserRest.thirdLogin. If the returned user has a non-empty token, it is saved to preferences
 * as JSON, the platform is recorded and the user is passed to User.login. login(UserEntity) then
 * stores the login type and avatar. Each bind also increments a counter kept in preferences.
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

public class LoginNoticeViewHolder extends ItemViewHolder<LoginNoticeEntity, LoginNoticeViewHolder.InnerViewHolder>
        implements View.OnClickListener, Listener {

    private boolean showed;
    private LoadingDialog mLoadingDialog;    //登录进度框
    /**
     * Created in onCreateViewHolder. It holds this instance and the context only through weak
     * references.
     */
    private ShareUtil.AuthorizeListener mAuthListener;
    public static final String LOGIN_TYPE_WECHAT = "weixin";

    /**
     * The context of the most recently inflated row, used for the loading dialog and the toasts.
     */
    private Context mContext;
    /**
     * Set by loginSuccess only after a user with a token is accepted, and read by login().
     */
    private ShareUtil.YLPlateForm plateForm;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_login_notice, parent, false);
        mContext = itemView.getContext();
        mLoadingDialog = new LoadingDialog(mContext);

        itemView.findViewById(R.id.layout_login).setOnClickListener(this);

        mAuthListener = new AuthListener(mContext, this);
        return new InnerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position, LoginNoticeEntity entity) {
        initLoginType(holder);
    }

    private void initLoginType(InnerViewHolder holder) {
        // Counts how many times the notice has been bound by incrementing the stored value; for
        // example, a stored 3 becomes 4. The count is not read in this class.
        int type = Preference.instance().getInt(PreferenceItem.PREF_SHOW_BLACK_LOGIN_NOTICE);
        Preference.instance().putInt(PreferenceItem.PREF_SHOW_BLACK_LOGIN_NOTICE, ++type);

        // The row always gets the WeChat icon, text and background, whatever the counter holds.
        holder.mLoginIcon.setImageResource(R.drawable.ic_weixin_white);
        holder.mLoginTxt.setText("微信登录");
        holder.itemView.findViewById(R.id.layout_login).setBackgroundResource(R.drawable.bg_login_wechat);
    }


    @Override
    public void onClick(View v) {
        // Either id leads to WeChat authorization. Only the login area is registered with this
        // listener in onCreateViewHolder.
        if (v.getId() == R.id.layout_login || v.getId() == R.id.iv_last_head) {
            authThird(ShareUtil.YLPlateForm.WEIXIN);
        }
    }


    @Override
    public void login(UserEntity user) {
        saveLoginType(user, plateForm);
    }

    @Override
    public void logout() {
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView mLoginIcon;  //登录图标
        public TextView mLoginTxt;   //登录文字

        public InnerViewHolder(View itemView) {
            super(itemView);
            mLoginIcon = (ImageView) itemView.findViewById(R.id.iv_login_icon);
            mLoginTxt = (TextView) itemView.findViewById(R.id.tv_login_txt);
        }
    }

    private void saveLoginType(UserEntity user, ShareUtil.YLPlateForm form) {
        // The form parameter is not used, so the stored type is always the WeChat constant.
        // user.avatar is read directly, so a null user throws NullPointerException.
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_TYPE, LOGIN_TYPE_WECHAT);
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_AVATAR, user.avatar);
    }

    private void showLoadingDialog(boolean show) {
        if (show) {
            LoadingDialog.show(mLoadingDialog);
        } else {
            LoadingDialog.cancel(mLoadingDialog);
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess(UserWrapperEntity wrapper, String platform, ShareUtil.YLPlateForm plateForm) {
        // Sign-in counts as successful only when the wrapper, its user and the user's token are
        // all present. Otherwise a failure toast is shown and nothing is saved.
        if (wrapper != null && wrapper.getUser() != null) {
            UserEntity user = wrapper.getUser();
            if (!TextUtils.isEmpty(user.getYltoken())) {//保存用户信息
                // The user is saved and the platform recorded before User.login runs, so login()
                // reads the current platform if it is called during that step.
                Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(user));
                this.plateForm = plateForm;
                User.getInstance().login(user);

                //登录成功上报
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.LOGIN, null, platform, null, null);

                Toast.makeText(mContext, mContext.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(final Map<String, String> params, final ShareUtil.YLPlateForm plateForm) {
        // Both outcomes close the loading dialog, but an error shows no message. The reported
        // platform is the "platform" entry of params.
        UserRest.instance().thirdLogin(params, new NSubscriber<UserWrapperEntity>() {
            @Override
            public void onError(Throwable throwable) {
                showLoadingDialog(false);

            }

            @Override
            public void onNext(UserWrapperEntity wrapper) {
                showLoadingDialog(false);
                loginSuccess(wrapper, params.get("platform"), plateForm);
            }
        });
    }


    private ShareUtil.YLPlateForm stringToPlatform(String login_type) {
        // The argument is not used, so this always returns WEIXIN.
        ShareUtil.YLPlateForm plateForm = ShareUtil.YLPlateForm.WEIXIN;
        return plateForm;
    }

    private void authThird(ShareUtil.YLPlateForm form) {
        // The dialog is shown before authorizing. AuthListener closes it on error or cancel, and
        // the thirdLogin subscriber closes it after the network call.
        showLoadingDialog(true);
        ShareUtil.getInstance().authorize(form, mAuthListener);
    }

    /**
     * 获取上次登录的方式
     */
    private String getLoginType() {
        return Preference.instance().getString(PreferenceItem.PREF_LOGIN_TYPE);
    }

    /**
     * 三方登录授权回调，弱引用持有上下文避免内存泄漏
     */

    private static class AuthListener implements ShareUtil.AuthorizeListener {

        /**
         * Weak references let the authorization callback outlive the row without keeping its
         * context or holder alive. Each callback returns early once the context has been cleared.
         */
        private WeakReference<Context> weakReference;   //真正的weak引用的对象
        private WeakReference<LoginNoticeViewHolder> holderWeakReference;

        private AuthListener(Context context, LoginNoticeViewHolder fragment) {
            this.weakReference = new WeakReference<>(context);
            this.holderWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onError(ShareUtil.YLPlateForm platForm, ShareUtil.ShareError error) {
            Context context = weakReference.get();
            LoginNoticeViewHolder holder = holderWeakReference.get();

            if (context == null) {
                return;
            }
            String msg;
            switch (error) {
                case WEIXIN_NOT_INSTALL:
                    msg = context.getString(R.string.weixin_not_install);
                    break;
                default:
                    msg = context.getString(R.string.auth_fail);
            }
            if (holder != null) {
                holder.showLoadingDialog(false);
            }
            // The context is cast to Activity, so a non-Activity context throws
            // ClassCastException.
            ToastUtil.showToastOnUI((Activity) context, msg);
        }

        @Override
        public void onComplete(ShareUtil.YLPlateForm platForm, PlatformDb db, HashMap<String, Object> res) {
            Context context = weakReference.get();
            LoginNoticeViewHolder holder = holderWeakReference.get();

            if (context == null) {
                return;
            }

            //授权成功了，去登录
            ShareUtil.YLPlateForm loginForm = ShareUtil.YLPlateForm.WEIXIN;
            if (db != null) {
                String accessToken = db.getToken();
                String openId = db.getUserId();

                // The open id is stored before the server call, so it is kept even if the server
                // login fails.
                Preference.instance().putString(PreferenceItem.PREF_OPEN_ID, openId);

                Map<String, String> params = new HashMap<>();
                // The union id is added only when non-empty. The params then hold platform,
                // access_token and openid, plus unionid when available.
                String unionId = db.get("unionid");
                if (!TextUtils.isEmpty(unionId)) {
                    params.put("unionid", unionId);
                }
                params.put("platform", loginForm.getPlatform());
                params.put("access_token", accessToken);
                params.put("openid", openId);
                // If the holder has been collected, authorization finishes without a server login.
                if (holder != null) {
                    holder.thirdLogin(params, platForm);
                }

            }
        }

        @Override
        public void onCancel(ShareUtil.YLPlateForm platForm, int i) {
            Context context = weakReference.get();
            LoginNoticeViewHolder holder = holderWeakReference.get();

            if (context == null) {
                return;
            }
            if (holder != null) {
                holder.showLoadingDialog(false);
            }
            ToastUtil.showToastOnUI((Activity) context, context.getString(R.string.auth_cancel));
        }
    }

}
