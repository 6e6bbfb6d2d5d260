/*
 * Logs a user in with a phone number and a one-time verification code. Sending a code starts a
 * 120-second CountDownTimer that disables the send button and, through millisRemain, blocks any
 * resend. Submitting calls login. A response that is ok and carries a token logs the user in,
 * reinitialises the database, reports the login and may post a LoginSuccessEvent for a "player"
 * caller. dealNext then picks between the registration screen and a toast, and finishes the
 * activity. EXTRA_FROM decides whether new users see RegisterSuccessActivity.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.draralio.tech.app.R;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.db.DB;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;
import com.draralio.tech.provider.preference.PreferenceItem;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录界面
 */

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both values are in milliseconds: 1000 is the tick step and 120000 is the total countdown.
     */
    private static final int SECOND = 1000;
    private static final int MAX_SEND_VERIFY_CODE_INTERVAL = 120000;

    public static final String EXTRA_FROM = "extra_from";
    /**
     * Name of the calling page taken from EXTRA_FROM. It stays null when the activity is started
     * through start(Context).
     */
    private String mFrom;

    private View mAgreeLayout, mPersonalLayout;
    private EditText mPhoneNum, mVerifyNum;
    private TextView mSendVerify, mFinish;

    private CountDownTimer mCountDownTimer;
    /**
     * Milliseconds left, as of the last tick. A value above zero means a countdown is running;
     * onFinish resets it to 0.
     */
    private long millisRemain;



    public static void start(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        // initData creates the timer before initViews finds mSendVerify. This works because the
        // timer callbacks touch the button only after start() is called.
        initData();
        initViews();
        initListeners();
    }

    private void initData() {
        if (getIntent() != null) {
            mFrom = getIntent().getStringExtra(EXTRA_FROM);
        }
        initTimer();
    }

    private void initTimer() {
        mCountDownTimer = new CountDownTimer(MAX_SEND_VERIFY_CODE_INTERVAL, SECOND) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSendVerify.setEnabled(false);
                millisRemain = millisUntilFinished;
                // Integer division gives whole seconds, so 119400 ms shows the send-code text
                // followed by "/119s".
                mSendVerify.setText(getString(R.string.sendverifycode) + "/" + millisUntilFinished / 1000 + "s");
                mSendVerify.setTextColor(getResources().getColor(R.color.white));
                mSendVerify.setBackgroundColor(getResources().getColor(R.color.bg_btn_unenable));
            }

            @Override
            public void onFinish() {
                millisRemain = 0;
                mSendVerify.setEnabled(true);
                mSendVerify.setText(R.string.sendverifycode);
                mSendVerify.setBackgroundResource(R.drawable.bg_bt_login);
                mSendVerify.setTextColor(getResources().getColor(R.color.color_main));
            }
        };
    }

    private void initViews() {
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.login_and_register);
        mPhoneNum = (EditText) findViewById(R.id.phonenum);
        mVerifyNum = (EditText) findViewById(R.id.verifycode);
        mSendVerify = (TextView) findViewById(R.id.sendverfiy);
        mFinish = (TextView) findViewById(R.id.finish);
        mAgreeLayout = findViewById(R.id.agree_layout);
        mPersonalLayout = findViewById(R.id.personal_layout);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        mSendVerify.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mAgreeLayout.setOnClickListener(this);
        mPersonalLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                PhoneLoginActivity.this.finish();
                break;
            case R.id.finish:
                login();
                break;
            case R.id.sendverfiy:
                // Taps during the countdown are swallowed before any request is made.
                if (millisRemain > 0) {
                    return;
                }
                mVerifyNum.requestFocus();
                // Only network availability is checked before sending; the phone text, even if
                // empty, goes to the server as typed.
                requestVerifyCode(mPhoneNum.getText().toString());
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode(String phone) {
        if (!FSDevice.Network.isAvailable(this)) {
            ToastUtil.show(this, getString(R.string.net_error_hint));
            return;
        }
        UserRest.instance().getVerifyCode(phone, new NSubscriber<BaseEntity>() {
            @Override
            public void onError(Throwable t) {
                ToastUtil.show(PhoneLoginActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onNext(BaseEntity response) {
                // Only retcode "200" starts the countdown. Any other code shows the server message
                // and leaves the button usable for another try.
                if (!TextUtils.equals("200", response.getRetcode())){
                    ToastUtil.show(PhoneLoginActivity.this, response.getRetmsg());
                    return;
                }
                mCountDownTimer.start();
                ToastUtil.show(PhoneLoginActivity.this, getString(R.string.has_send_verifycode));
            }
        });
    }


    private void login() {
        // Checks run in order: empty phone, then empty code, then network. Only emptiness is
        // tested locally.
        if (TextUtils.isEmpty(mPhoneNum.getText().toString())) {
            ToastUtil.show(this, getString(R.string.wrong_phone));
            return;
        }
        if (TextUtils.isEmpty(mVerifyNum.getText().toString())) {
            ToastUtil.show(this, getString(R.string.verify_wrong));
            return;
        }
        if (!FSDevice.Network.isAvailable(this)) {
            ToastUtil.show(this, getString(R.string.net_error_hint));
            return;
        }
        UserRest.instance().login(
                mPhoneNum.getText().toString(),
                mVerifyNum.getText().toString(),
                new NSubscriber<UserWrapperEntity>() {
                    @Override
                    public void onError(Throwable t) {
                        // Every transport error is shown as a wrong-code message.
                        ToastUtil.show(PhoneLoginActivity.this, getString(R.string.verify_wrong));
                    }

                    @Override
                    public void onNext(UserWrapperEntity userWrapper) {
                        loginSuccess(userWrapper, "phone");
                    }
                });
    }

    private void loginSuccess(UserWrapperEntity userWrapper, String loginType) {
        // A null or not-ok response shows the server message, or the generic hint when there is
        // none.
        if (userWrapper == null || !userWrapper.isOk()) {
            showErrorToast(userWrapper);
            return;
        }
        UserEntity user = userWrapper.getUser();
        // A response that is ok but has an empty token is treated as a failure and only shows the
        // error toast.
        if (!TextUtils.isEmpty(user.getYltoken())) {

            // A caller can pass the extra "player" with value "player" plus a serializable
            // "clicktype". In that case the user JSON is written to preferences before User.login
            // runs. The shared LoginSuccessEvent then gets the click type, tagged with the
            // homepage name and the callback flag, and is posted.
            if (getIntent()!=null && !TextUtils.isEmpty(getIntent().getStringExtra("player"))
                    && "player".equals(getIntent().getStringExtra("player"))){

                Preference.instance().putString(PreferenceItem.PREF_USER, JSON.toJSONString(user));

                LoginUtil.ClickType clickType = (LoginUtil.ClickType) getIntent().getSerializableExtra("clicktype");


                if (clickType!=null){


                    LoginUtil.LoginSuccessEvent event = LoginUtil.getInstance().getLoginSuccessEvent();
                    clickType.addExtra(Page.HOMEPAGE.getName()).setNeedCallback(true);
                    event.clickType = clickType;
                    EventBus.getDefault().post(event);
                }

            }


            User.getInstance().login(user);
            // 数据库换成该用户的（<userid>.db）
            DB.instance().init(this);
            WindowUtil.hideKeyboard(mPhoneNum);
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.LOGIN, null, loginType, null, null);
            // dealNext calls finish(), which only schedules the close, so LoginForward.post still
            // runs afterwards.
            dealNext(userWrapper);
            LoginForward.getInstance().post();
        } else {
            showErrorToast(userWrapper);
        }
    }

    /**
     * Falls back to the generic network hint when the server message is empty. A null argument,
     * which loginSuccess may pass, also gets the generic hint.
     */
    private void showErrorToast(BaseEntity userWrapper) {
        if (userWrapper == null || TextUtils.isEmpty(userWrapper.getRetmsg())) {
            ToastUtil.show(PhoneLoginActivity.this, getString(R.string.net_error_hint));
        } else {
            ToastUtil.show(PhoneLoginActivity.this, userWrapper.getRetmsg());
        }
    }

    /**
     * There are three outcomes. A new user who came from the MINE page opens
     * RegisterSuccessActivity. A new user from anywhere else gets no message. A returning user
     * gets the success toast. In every case the activity finishes.
     */
    private void dealNext(UserWrapperEntity userWrapper) {
        if (userWrapper != null && userWrapper.isNewUser()) {
            if (TextUtils.equals(mFrom, Page.MINE.getName())) {
                RegisterSuccessActivity.start(this);
            }
        } else {
            ToastUtil.show(PhoneLoginActivity.this, getString(R.string.login_success));
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating mSendVerify after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
