/*
 * Shows the user's wallet: the balance, today's and total income, and remaining coin, with a
 * two-page income pager that the coin and cash tabs switch between. On every resume it asks
 * WalletRest for the wallet again, keeps the response in mMyWalletEntity, copies it into the text
 * views and tells the pager adapter to refresh. One onClick switch handles the back, strategy,
 * withdraw, exchange and tab taps. The balance views and the withdraw flow both need a loaded
 * wallet, checked by isMyWalletOk, so a withdraw tap before the first successful response shows a
 * network-error toast.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.IncomeFragmentAdapter;
import com.draralio.tech.app.utils.CommonUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.widget.NoScrollViewPager;
import com.draralio.tech.app.withdraw.WithdrawManager;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.user.MyWalletEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.WalletRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_income_exchange;
    private TextView tv_income_today,tv_income_total,tv_income_exchange;
    private TextView tv_income_coin,tv_income_cash;
    private TextView tv_my_wallet_balance,tv_my_wallet_withdraw;
    private View view_coin_indicate,view_cash_indicate;
    private NoScrollViewPager vp_income;
    /**
     * Latest wallet response; null until the first successful request, and replaced by each later
     * success, even one whose data block is null.
     */
    private MyWalletEntity mMyWalletEntity;
    /**
     * Created in initViews and refreshed in onResume, so initViews must have run before the first
     * resume.
     */
    private IncomeFragmentAdapter incomeFragmentAdapter;


    /**
     * FLAG_ACTIVITY_SINGLE_TOP stops a second launch from stacking another copy when this screen
     * is already on top.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // initViews must come before initListeners, because the listeners attach to the fields it
        // assigns.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wallet is fetched on each resume, not only on create, so the numbers are refetched
        // when the user comes back from the withdraw, exchange or web screens this one opens.
        requestWallet();
        incomeFragmentAdapter.notifyResfresh();
    }

    private void initViews() {
        ((TextView)findViewById(R.id.title)).setText(R.string.my_wallet);
        ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView)findViewById(R.id.option)).setText("赚钱攻略");
        ((TextView)findViewById(R.id.option)).setTextColor(getResources().getColor(R.color.white));
        // The back icon sits inside icon_layout, and clicks are taken on icon_layout itself (see
        // initListeners). The null check lets a layout without the icon skip the recolouring.
        ImageView backImg = ((LinearLayout)findViewById(R.id.icon_layout)).findViewById(R.id.back);
        if(backImg != null){
            backImg.setImageResource(R.drawable.icon_back_white);
        }
        // The title bar is made transparent and its divider hidden, so the page background shows
        // behind it.
        findViewById(R.id.layout_titlebar).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.line_title).setVisibility(View.GONE);

        ll_income_exchange = (LinearLayout) findViewById(R.id.ll_income_exchange);

        tv_my_wallet_balance = (TextView)findViewById(R.id.tv_my_wallet_balance);
        tv_my_wallet_withdraw = (TextView)findViewById(R.id.tv_my_wallet_withdraw);

        tv_income_today = (TextView)findViewById(R.id.tv_income_today);
        tv_income_total = (TextView)findViewById(R.id.tv_income_total);
        tv_income_exchange = (TextView)findViewById(R.id.tv_income_exchange);
        tv_income_coin = (TextView)findViewById(R.id.tv_income_coin);
        tv_income_cash = (TextView)findViewById(R.id.tv_income_cash);
        view_coin_indicate = findViewById(R.id.view_coin_indicate);
        view_cash_indicate = findViewById(R.id.view_cash_indicate);
        vp_income = (NoScrollViewPager)findViewById(R.id.vp_income);
        incomeFragmentAdapter = new IncomeFragmentAdapter(getSupportFragmentManager());
        vp_income.setAdapter(incomeFragmentAdapter);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        findViewById(R.id.option).setOnClickListener(this);
        tv_my_wallet_withdraw.setOnClickListener(this);
        tv_income_coin.setOnClickListener(this);
        tv_income_cash.setOnClickListener(this);
        ll_income_exchange.setOnClickListener(this);
    }

    /**
     * Asynchronous: the subscriber is registered through addNSubscriber and then passed to
     * WalletRest. On success the entity replaces mMyWalletEntity and the views update. On error
     * the previous entity and the shown values stay as they were.
     */
    private void requestWallet() {
        WalletRest.instance().myWallet(
                addNSubscriber(new NSubscriber<MyWalletEntity>() {
                    @Override
                    protected void onSuccess(MyWalletEntity entity) {
                        super.onSuccess(entity);
                        mMyWalletEntity = entity;
                        updateIncome();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                }));
    }

    private void updateIncome() {
        // A response without a data block changes no text, but mMyWalletEntity already holds it,
        // so later withdraw taps show the network-error toast.
        if (!isMyWalletOk()) return;
        // Only the balance goes through CommonUtil.formatBalance; the other three values are shown
        // as the server's strings.
        tv_my_wallet_balance.setText(CommonUtil.formatBalance(mMyWalletEntity.getData().getBalance()));
        tv_income_today.setText(mMyWalletEntity.getData().getToday_income());
        tv_income_total.setText(mMyWalletEntity.getData().getTotal_income());
        tv_income_exchange.setText(mMyWalletEntity.getData().getRemain_coin());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                finish();
                break;
            case R.id.option:
                ReportUtil.instance().reportAction("makemoney_click", Page.MY_WALLET_PAGE.getName(), null, null, null);
                WebActivity.start(MyWalletActivity.this, "https://v.walletapp.example/makemoney/", getString(R.string.earn_strategy));
                break;
            case R.id.tv_my_wallet_withdraw:
                if(!isMyWalletOk()){
                    ToastUtil.show(MyWalletActivity.this, getString(R.string.net_error_hint));
                    break;
                }
                ReportUtil.instance().reportAction("mywallet_withdraw_click", Page.MY_WALLET_PAGE.getName(), null, null, null);

                // The minimum defaults to 15 when the server sends none or an empty string.
                // Example: balance "12.5" against the default gives 12.5 < 15.0, so the minimum
                // toast shows with 15 filled in.
                String min = "15";
                if(!TextUtils.isEmpty(mMyWalletEntity.getData().getMin_withdraw())){
                    min = mMyWalletEntity.getData().getMin_withdraw();
                }
                // The comparison is numeric through FSString.str2Double, not a string comparison,
                // so "9" is below "15".
                if( FSString.str2Double(mMyWalletEntity.getData().getBalance()) < FSString.str2Double(min)){
                    ToastUtil.showCenter(MyWalletActivity.this, String.format(getString(R.string.mywallet_withdraw_min), min));
                    break;
                }
                // Only the exact string "1" counts as meeting the withdraw condition; null, "0" or
                // any other value stops here with a toast.
                if(!TextUtils.equals("1", mMyWalletEntity.getData().getMeet_withdraw())){
                    ToastUtil.showCenter(MyWalletActivity.this, getString(R.string.mywallet_meet_withdraw));
                    break;
                }
                if(isMyWalletOk()){
                    // Passes the mobile-binding flag and the identity-auth value, and
                    // WithdrawManager picks the next screen from them.
                    WithdrawManager.start(MyWalletActivity.this, mMyWalletEntity.getData().isBind_mobile(),
                            mMyWalletEntity.getData().getAuth_identity());
                }
                break;
            case R.id.ll_income_exchange:
                ReportUtil.instance().reportAction("mywallet_exchange_click", Page.MY_WALLET_PAGE.getName(), null, null, null);
                // Exchange needs a signed-in user. Otherwise a login-entry event is reported and
                // the login dialog opens instead of ExchangeActivity.
                if (!User.getInstance().isLogined()) {
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.EXCHANGE_CASH.getName(), ReportUtil.LoginBtnPram.EXCHANGE_CASH.getName(), "", "");
                    LoginUtil.getInstance().showLoginDialog(getSupportFragmentManager());
                } else {
                    ExchangeActivity.start(MyWalletActivity.this);
                }
                break;
            // The two tab branches mirror each other: page 0 or 1, dark text and a visible
            // indicator for the chosen tab, grey text and a hidden indicator for the other. Both
            // branches must change together.
            case R.id.tv_income_coin:
                vp_income.setCurrentItem(0);
                tv_income_coin.setTextColor(Color.parseColor("#333333"));
                tv_income_cash.setTextColor(Color.parseColor("#999999"));
                view_coin_indicate.setVisibility(View.VISIBLE);
                view_cash_indicate.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_income_cash:
                vp_income.setCurrentItem(1);
                tv_income_coin.setTextColor(Color.parseColor("#999999"));
                tv_income_cash.setTextColor(Color.parseColor("#333333"));
                view_cash_indicate.setVisibility(View.VISIBLE);
                view_coin_indicate.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Both the entity and its data block must be non-null, and each getData() call in this class
     * sits behind this check.
     */
    private boolean isMyWalletOk() {
        return mMyWalletEntity != null && mMyWalletEntity.getData() != null;
    }
}
