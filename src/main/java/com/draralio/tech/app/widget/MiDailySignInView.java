/*
 * Shows a seven-day sign-in strip with a coin reward per day, a day counter, a line about
 * tomorrow's reward and a sign button. init builds the coin list first and then the seven day
 * items from it. setSignedDays later marks the days already signed and sets the button state;
 * setSignToday marks the next item and opens the success dialog. The count stored by setSignedDays
 * is shared with setSignToday and the dialog, so setSignedDays must run before setSignToday. While
 * the user is logged out, the button opens the login dialog instead.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.draralio.tech.app.R;
import com.draralio.tech.app.fragment.SignInSuccessDialogFragment;
import com.draralio.tech.app.fragment.SignRuleDialogFragment;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;

public class MiDailySignInView extends BaseSignView {
    private TextView mTvDay, mTvCoin, mTvSign;
    /**
     * Number of days already signed, set by setSignedDays. It is also the index of today's item in
     * setSignToday.
     */
    private int days;
    private LinearLayout mLayoutSign;
    private ArrayList<String> mCoinList;
    private SignInSuccessDialogFragment successDialogFragment;
    private FragmentManager manager;
    private SignRuleDialogFragment ruleDialogFragment;
    /**
     * Extra attached to the login request made from the sign button.
     */
    public static final String TO_SIGN = "tosign";

    public MiDailySignInView(Context context) {
        this(context, null);
    }

    public MiDailySignInView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiDailySignInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context context) {
        initView(context);
        initListener();
        // initData must run before initSignDay, which reads mCoinList for each item's label.
        initData();
        initSignDay();
    }

    private void initData() {
        mCoinList = new ArrayList<>();
        // Day i pays (i + 2) * 5 coins, with 200 extra on day three and 500 extra on day seven,
        // giving 10, 15, 220, 25, 30, 35, 540.
        for (int i = 0; i < 7; i++) {
            if (i == 2) {
                mCoinList.add((i + 2) * 5 + 200 + "");
            } else if (i == 6) {
                mCoinList.add((i + 2) * 5 + 500 + "");
            } else {
                mCoinList.add((i + 2) * 5 + "");
            }
        }
    }

    private void initSignDay() {//默认打开页面的填充
        mLayoutSign.removeAllViews();
        for (int i = 0; i < 7; i++) {
            // Inflated with attachToRoot false and then added explicitly, so each item gets
            // mLayoutSign's layout params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_day_sign_in_xiaomi, mLayoutSign, false);
            TextView tvNum = view.findViewById(R.id.tv_item_tubi);
            TextView tvDay = view.findViewById(R.id.tv_sign_day);
            tvNum.setText("+" + mCoinList.get(i));
            tvDay.setText((i + 1) + "天");
            mLayoutSign.addView(view);
        }
    }

    @Override
    public void setSignedDays(int days, boolean isSignToday) {
        this.days = days;
        // Marks items 0 to days - 1 among the seven built by initSignDay.
        for (int i = 0; i < days; i++) {
            View view = mLayoutSign.getChildAt(i);
            signItem(view);
        }
        fillOtherData(days);
        if (isSignToday) {//当天已签到
            mTvSign.setText("已签到");
            mTvSign.setEnabled(false);
        } else {
            mTvSign.setText("今日签到");
            mTvSign.setEnabled(true);
        }
    }

    @Override
    public void setSignToday(ArrayList<MediaEntity> mediaList) {
        // Today's item is the one right after the signed days. For example, with days 3 it is item
        // 3, the fourth day.
        View view = mLayoutSign.getChildAt(days);
        signItem(view);
        // Counts today as signed, so the texts show days + 1 while the stored days value stays
        // unchanged.
        fillOtherData(days + 1);
        showSignSuccessDialog(mediaList);
        mTvSign.setText("已签到");
        mTvSign.setEnabled(true);
    }

    private void showSignSuccessDialog(ArrayList<MediaEntity> mediaList) {
        if (successDialogFragment == null) {
            successDialogFragment = new SignInSuccessDialogFragment();
        }
        // A dialog that is still showing is dismissed before new arguments are set and it is shown
        // again.
        if (successDialogFragment.isAdded()) {
            successDialogFragment.dismissAllowingStateLoss();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("medialist", mediaList);
        successDialogFragment.setArguments(bundle);
        // Passes the day number just reached.
        successDialogFragment.setData(days + 1);
        successDialogFragment.show(manager, SignInSuccessDialogFragment.class.getName());
    }

    private void fillOtherData(int days) {
        if (days > 0) {
            mTvDay.setText(getContext().getString(R.string.sign_success_day, days + ""));
            // Tomorrow's reward is the entry at index days, because index days is the next day;
            // after a full week it wraps to day one. For example, days 3 shows 25 coins and days 7
            // shows 10.
            if (days >= mCoinList.size()) {//如果大于等于7天
                days = 0;
            }
            mTvCoin.setText(getContext().getString(R.string.sign_tomorrow_get_coin, mCoinList.get(days)));
        } else {
            // Zero or fewer days clears both texts.
            mTvDay.setText("");
            mTvCoin.setText("");
        }
    }

    private void signItem(View view) {
        LinearLayout llWrap = view.findViewById(R.id.ll_wrap);
        TextView tvNum = view.findViewById(R.id.tv_item_tubi);
        TextView tvTbbHasGot = view.findViewById(R.id.tv_mi_has_got);
        RelativeLayout rlHasSign = view.findViewById(R.id.rl_has_got);
        // Turns an item into its signed look: the signed background, the coin text hidden, and its
        // value copied into the has-got label.
        llWrap.setBackgroundResource(R.drawable.icon_mi_sign_in);
        tvNum.setVisibility(View.GONE);
        rlHasSign.setVisibility(View.VISIBLE);
        tvTbbHasGot.setText(tvNum.getText());
    }

    private void initView(Context context) {
        // The context must be a FragmentActivity; its fragment manager is kept for showing both
        // dialogs.
        manager = ((FragmentActivity) context).getSupportFragmentManager();
        successDialogFragment = new SignInSuccessDialogFragment();
        ruleDialogFragment = new SignRuleDialogFragment();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_sign_in_mi, this, true);
        mTvDay = findViewById(R.id.tv_day_num);
        mTvCoin = findViewById(R.id.tv_tubi_num);
        mTvSign = findViewById(R.id.tv_sign_today);
        mLayoutSign = findViewById(R.id.ll_sign_in);
        initLoginStatus();
    }

    private void initLoginStatus() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Rounded corners of 15 dp and a fixed fill color for the sign button.
        gradientDrawable.setCornerRadius(FSScreen.dip2px(15));
        gradientDrawable.setColor(0xfff63629);
        mTvSign.setBackground(gradientDrawable);
        // When logged in, the button stays disabled with placeholder texts until setSignedDays
        // supplies the real state. When logged out, it is enabled so a tap can start login.
        if (User.getInstance().isLogined()) {//已登录
            mTvDay.setText("第--天签到成功！");
            mTvCoin.setText("明日签到可领--兔币");
            mTvSign.setEnabled(false);
        } else {//未登录
            mTvSign.setText("今日签到");
            mTvDay.setText("今日签到");
            mTvCoin.setText("签到领取10兔币");
            mTvSign.setEnabled(true);
        }
    }

    private void initListener() {
        mTvSign.setOnClickListener((v) -> {//根据登录状态判别
            // Only logged-out taps are handled here. A login entry event is reported, then the
            // login dialog opens with the TO_SIGN extra and a callback requested.
            if (!User.getInstance().isLogined()) {
                ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN,
                        Page.MINE.getName(), ReportUtil.LoginBtnPram.WELFARE_CENTER.getName(), "", "");
                LoginUtil.getInstance().showLoginDialog(((FragmentActivity) mTvSign.getContext()).getSupportFragmentManager(),
                        LoginUtil.DEFAULT.addExtra(TO_SIGN).setNeedCallback(true));
            }
        });
    }

    private void showRuleDialog() {
        if (ruleDialogFragment == null) {
            ruleDialogFragment = new SignRuleDialogFragment();
        }
        ruleDialogFragment.show(manager, SignRuleDialogFragment.class.getName());
    }
}
