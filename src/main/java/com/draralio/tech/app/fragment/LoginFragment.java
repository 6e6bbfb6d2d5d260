/*
 * Shows a centered sign-in dialog, 80% of the screen wide, that signs the user in through a
 * third-party platform, which stringToPlatform always resolves to WEIXIN. Tapping the login row or
 * avatar checks the agreement toggle, shows a loading dialog and starts ShareUtil authorization
 * with a weakly held AuthListener. When authorization completes, that listener builds token,
 * openid and platform parameters and calls thirdLogin. The server result goes to loginSuccess,
 * where a non-empty token logs the user in, switches the database, reports the event, dismisses
 * the dialog and posts to LoginForward. The fragment is a User listener for the lifetime of its
 * view, and the overridden show keeps one instance from being added twice.
 */
package com.draralio.tech.app.fragment;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.PlatformDb;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.activity.WebActivity2;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.widget.LoadingDialog;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.user.Listener;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;
import com.draralio.tech.widget.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends DialogFragment implements View.OnClickListener, Listener {

    /**
     * The only value saveLoginType ever writes to the login-type preference.
     */
    public static final String LOGIN_TYPE_WECHAT = "weixin";

    private ToggleButton toggleButton;

    private ImageView mLoginIcon;
    private TextView mLoginTxt;
    private View mRootView;
    private ImageView mLastAvatar;
    private ShareUtil.YLPlateForm plateForm;
    private ShareUtil.AuthorizeListener mAuthListener;
    private LoadingDialog mLoadingDialog;
    private TextView mTvChoose;
    /**
     * Optional. When set, it supplies the heading text and decides whether a successful login
     * posts a LoginSuccessEvent.
     */
    private LoginUtil.ClickType clickType;

    // 是否已经执行过 show，避免重复添加
    private boolean isPresented;

    /**
     * Called from onCreateView, when the dialog already exists but the inflated view is not yet
     * its content, which requestWindowFeature requires. Zero decor padding and an empty
     * ColorDrawable, which draws nothing, leave only the layout's own background visible at the
     * given size.
     */
    protected void initDialogWindow(int width, int height) {
        Window dialogWindow = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Width is 80% of the screen, for example 864px on a 1080px-wide screen; the height wraps
        // the content.
        initDialogWindow((int) (FSScreen.getScreenWidth(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView = inflater.inflate(R.layout.layout_widget_login, container);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must come first because initData writes into the views it looks up.
        // initListeners creates mAuthListener before any click can start authorization.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes the button and heading when the fragment is shown again, so a clickType set in
        // the meantime is applied.
        if (!hidden) {
            initLoginType();
        }
    }

    private void initData() {
        initLoginType();
    }

    private void initViews() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoginIcon = (ImageView) mRootView.findViewById(R.id.iv_login_icon);
        mLoginTxt = (TextView) mRootView.findViewById(R.id.tv_login_txt);
        mLastAvatar = (ImageView) mRootView.findViewById(R.id.iv_last_head);
        mTvChoose = mRootView.findViewById(R.id.tv_choose);
        toggleButton = mRootView.findViewById(R.id.toggle);
    }

    private void initListeners() {
        mRootView.findViewById(R.id.ic_close).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_login).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_last_head).setOnClickListener(this);

        TextView textView = mRootView.findViewById(R.id.personal_layout);
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView.setOnClickListener(this);

        TextView textView2 =  mRootView.findViewById(R.id.agree_layout);
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView2.setOnClickListener(this);

        // Paired with unRegister in onDestroyView; between the two calls the fragment receives
        // User login and logout callbacks.
        User.getInstance().register(this);
        mAuthListener = new AuthListener(this);
    }

    public void setClickType(LoginUtil.ClickType clickType) {
        this.clickType = clickType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_close) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.layout_login
                || v.getId() == R.id.iv_last_head) {
            // Until the agreement toggle is checked, a tap only shows a toast.
            if (!toggleButton.isChecked()) {
                ToastUtil.show(getActivity(), R.string.not_agree_user_contract);
                return;
            }
            // The stored login type is read, but stringToPlatform ignores its argument, so
            // authorization always targets WEIXIN.
            authThird(stringToPlatform(getLoginType()));
        } else if (v.getId() == R.id.personal_layout) {
            WebActivity2.start(v.getContext(), "https://static.app-vendor.example/privacy/index.html", "隐私政策");

        }
        else if (v.getId() == R.id.agree_layout) {
            ARouter.getInstance().build("/app/DeclareActivity").navigation();

        }

    }

    private String getLoginType() {
        return Preference.instance().getString(PreferenceItem.PREF_LOGIN_TYPE);
    }

    private ShareUtil.YLPlateForm stringToPlatform(String platform) {
        return ShareUtil.YLPlateForm.WEIXIN;
    }

    private void initLoginType() {
                // Always shows the same icon, label and background, and hides the last-used
                // avatar, whatever login type is stored.
                mLoginIcon.setImageResource(R.drawable.ic_weixin_white);
                mLoginTxt.setText("微信登录");
                mRootView.findViewById(R.id.layout_login).setBackgroundResource(R.drawable.bg_login_wechat);

        mTvChoose.setTextSize(15);
        mLastAvatar.setVisibility(View.GONE);

        // Without a clickType, the heading keeps the text from the layout.
        if (clickType != null){
            mTvChoose.setText(clickType.getText());
        }

    }

    private void saveLoginType(UserEntity entity, ShareUtil.YLPlateForm plateForm) {
        // Writes the fixed WECHAT type whatever platform is passed, together with the avatar from
        // the entity.
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_TYPE, LOGIN_TYPE_WECHAT);
        Preference.instance().putString(PreferenceItem.PREF_LOGIN_AVATAR, entity.avatar);
    }

    private void authThird(ShareUtil.YLPlateForm platform) {
        if (!toggleButton.isChecked()) {
            ToastUtil.show(getActivity(), R.string.not_agree_user_contract);
            return;
        }

        // The loading dialog is hidden again by AuthListener on error or cancel, or by thirdLogin
        // when the server answers.
        showLoadingDialog(true);
            ShareUtil.getInstance().authorize(platform, mAuthListener);
    }

    private void loginSuccess(UserWrapperEntity userWrapperEntity, String from, ShareUtil.YLPlateForm yLplateForm) {
        // The server answer can arrive after the dialog has closed. getString and the toasts need
        // an attached fragment, so in that case the result is dropped.
        if (!isAdded()) {
            return;
        }
        if (userWrapperEntity == null || userWrapperEntity.getUser() == null) {
            Toast.makeText(getActivity(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        UserEntity userEntity = userWrapperEntity.getUser();
        // An empty token counts as a failed login even when a user object came back.
        if (!TextUtils.isEmpty(userEntity.getYltoken())) {

            if (clickType != null && clickType.isNeedCallback()) {
                // Only when the click type asks for a callback, the user is stored as JSON before
                // the event is posted, so subscribers can read it.
                Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(userEntity));
                LoginUtil.LoginSuccessEvent event = LoginUtil.getInstance().getLoginSuccessEvent();
                event.clickType = clickType;
                EventBus.getDefault().post(event);
            }

            plateForm = yLplateForm;
            User.getInstance().login(userEntity);
            // 数据库换成该用户的（<userid>.db）
            DB.instance().init(getActivity());
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.LOGIN, null, from, null, null);
            Toast.makeText(getActivity(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();

            LoginForward.getInstance().post();

        } else {
            Toast.makeText(getContext(), getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Both outcomes hide the loading dialog, and an error shows no message. The params' platform
     * entry is passed on as the report source.
     */
    public void thirdLogin(final Map<String, String> params, final ShareUtil.YLPlateForm yLplateForm) {
        UserRest.instance().thirdLogin(params, new NSubscriber<UserWrapperEntity>() {
            @Override
            public void onError(Throwable e) {
                showLoadingDialog(false);
            }

            @Override
            public void onNext(UserWrapperEntity userWrapperEntity) {
                showLoadingDialog(false);
                loginSuccess(userWrapperEntity, params.get("platform"), yLplateForm);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        User.getInstance().unRegister(this);
        // Reset so this instance can pass the guard in show again once its view is destroyed.
        isPresented = false;
    }

    @Override
    public void login(UserEntity user) {
        saveLoginType(user, plateForm);
        dismissAllowingStateLoss();
    }

    @Override
    public void logout() {
    }

    private void showLoadingDialog(boolean raised) {
        if (raised) {
            LoadingDialog.show(mLoadingDialog);
        } else {
            LoadingDialog.cancel(mLoadingDialog);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An instance that is already added, already visible or given no manager is not shown.
        if (isAdded() || isVisible() || manager == null) {
            return;
        }

        // 防止重复显示
        if (isPresented) {
            return;
        }

        // 通过反射设置 DialogFragment 内部的显示状态
        try {
            // Mirrors the state DialogFragment.show sets itself, so a later dismiss treats the
            // dialog as shown the normal way. If either field is missing or inaccessible, the
            // stack trace is printed and showing goes on.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Set before the commit because commitAllowingStateLoss performs the add later. isAdded
        // stays false for a while, and this flag blocks a second call in that window. Allowing
        // state loss avoids an exception when show is called after the activity has saved its
        // state.
        isPresented = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Holds the fragment weakly so the authorization callback does not keep a closed dialog alive;
     * each callback returns early once the fragment is collected.
     */
    private static class AuthListener implements ShareUtil.AuthorizeListener {
        private WeakReference weakReference;

        private AuthListener(LoginFragment fragment) {
            this.weakReference = new WeakReference(fragment);
        }

        @Override
        public void onError(ShareUtil.YLPlateForm platform, ShareUtil.ShareError error) {
            LoginFragment fragment = (LoginFragment) weakReference.get();
            if (fragment == null) return;
            // The loading dialog is hidden before the isAdded check, so it closes even when the
            // fragment is detached.
            fragment.showLoadingDialog(false);
            // A dialog closed meanwhile has no context for its strings.
            if (!fragment.isAdded()) return;
            String strId;
            // QQ_NOT_INSTALL and WEIXIN_NOT_INSTALL get their own messages; every other error
            // shows the generic authorization failure.
            switch (error) {
                case QQ_NOT_INSTALL:
                    strId = fragment.getString(R.string.qq_not_install);
                    break;
                case WEIXIN_NOT_INSTALL:
                    strId = fragment.getString(R.string.weixin_not_install);
                    break;
                default:
                    strId = fragment.getString(R.string.auth_fail);
                    break;
            }
            ToastUtil.showToastOnUI(fragment.getActivity(), strId);
        }

        @Override
        public void onComplete(ShareUtil.YLPlateForm platform, PlatformDb db, HashMap<String, Object> hashMap) {
            LoginFragment fragment = (LoginFragment) weakReference.get();
            if (fragment == null) return;


            // Copies TENCENT, WEIBO and WEIXIN through unchanged; any other platform leaves null.
            ShareUtil.YLPlateForm yLplateForm = null;
            switch (platform) {
                case TENCENT:
                    yLplateForm = ShareUtil.YLPlateForm.TENCENT;
                    break;
                case WEIBO:
                    yLplateForm = ShareUtil.YLPlateForm.WEIBO;
                    break;
                case WEIXIN:
                    yLplateForm = ShareUtil.YLPlateForm.WEIXIN;
                    break;
            }

            // Only a non-null db leads to a server login, and the loading dialog stays up until
            // thirdLogin answers.
            if (db != null) { // authThird callback
                String accessToken = db.getToken();
                String openId = db.getUserId();

                // The openid is saved before the request is sent, so it is kept even if the server
                // login fails.
                Preference.instance().putString(PreferenceItem.PREF_OPEN_ID, openId);

                Map<String, String> params = new HashMap<>();

                String unionid = db.get("unionid");
                // unionid is sent only when it is present and non-empty.
                if (!TextUtils.isEmpty(unionid)) {
                    params.put("unionid", unionid);
                }

                if (platform == ShareUtil.YLPlateForm.TENCENT) {
                    String avatar = null;
                    // Takes the first non-null of figureurl_qq_2, figureurl_qq_1, figureurl_2,
                    // figureurl_1 and figureurl, and sends it only if it is non-empty.
                    if (db.get
                            ("figureurl_qq_2") != null) {
                        avatar = db.get("figureurl_qq_2");
                    } else if (db.get("figureurl_qq_1") != null) {
                        avatar = db.get("figureurl_qq_1");
                    } else if (db.get("figureurl_2") != null) {
                        avatar = db.get("figureurl_2");
                    } else if (db.get("figureurl_1") != null) {
                        avatar = db.get("figureurl_1");
                    } else if (db.get("figureurl") != null) {
                        avatar = db.get("figureurl");
                    }

                    if (!TextUtils.isEmpty(avatar)) {
                        params.put("avatar", avatar);
                    }
                }

                params.put("platform", yLplateForm.getPlatform());
                params.put("access_token", accessToken);
                params.put("openid", openId);

                // The callback's own platform value is passed on, and it becomes plateForm after a
                // successful login.
                fragment.thirdLogin(params, platform);
            }
        }

        @Override
        public void onCancel(ShareUtil.YLPlateForm platform, int count) {
            LoginFragment fragment = (LoginFragment) weakReference.get();
            if (fragment == null)
                return;

            // Same order as onError: the loading dialog is hidden first, then the toast shows only
            // while the fragment is still attached.
            fragment.showLoadingDialog(false);
            if (!fragment.isAdded()) return;
            ToastUtil.showToastOnUI(fragment.getActivity(), fragment.getString(R.string.auth_cancel));

        }
    }

}
