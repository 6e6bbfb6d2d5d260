/*
 * Lets the user convert wallet coins into a currency amount. On creation it builds the views and
 * then fetches the wallet through WalletRest. The stored mMyWalletEntity feeds three things: the
 * input hint (remaining coins), the live preview (rate) and the balance check before exchanging.
 * Typing refreshes the preview and toggles the button. Tapping the button runs doExchange's checks
 * before postExchage sends the amount. On success a MyWalletEvent is posted, which receive here
 * also handles by re-fetching the wallet. Every use of the wallet first calls isMyWalletOk,
 * because the fetch may not have returned yet.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.MyWalletEvent;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.user.MyWalletEntity;
import com.draralio.tech.provider.net.rest.WalletRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBtnExchange;
    private EditText mEtInput;
    private TextView mTvOutput;
    private MyWalletEntity mMyWalletEntity;

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses the instance already on top of the stack instead of stacking
     * a second exchange screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initData();
        // initViews must run before initListeners, because the listeners attach to mBtnExchange
        // and mEtInput, which initViews assigns.
        initViews();
        initListeners();
        doRequest();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(R.string.exchange_balance);
        findViewById(R.id.icon_title).setBackgroundColor(getResources().getColor(R.color.color_orange_my_wallet));
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.input_exchange_balance));
        mEtInput = (EditText) findViewById(R.id.et_input_balance);
        mTvOutput = (TextView) findViewById(R.id.tv_output_balance);
        mBtnExchange = (TextView) findViewById(R.id.btn_exchange);
        // The button starts disabled because the input starts empty.
        updateBtnExchange(false);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
        mBtnExchange.setOnClickListener(this);
        mEtInput.setOnEditorActionListener((v, actionId, event) -> {
            // Consumes Enter key events so they take no editor action; actions with a null event,
            // such as a soft-keyboard action, return false and keep default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        });
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text; whether the amount is valid is
                // only checked on click.
                updateBtnExchange(!TextUtils.isEmpty(s.toString()));
                // Amounts above 100000 are clamped. setText re-enters afterTextChanged with
                // "100000", which then takes the else branch and computes the preview for the
                // clamped value.
                if (FSString.str2Double(s.toString()).compareTo(FSString.str2Double("100000")) == 1) {
                    mEtInput.setText("100000");
                    ToastUtil.showCenter(ExchangeActivity.this, String.format(getString(R.string.exchange_money_limit_max), "100000"));
                } else {
                    if (TextUtils.isEmpty(s.toString())) {
                        mTvOutput.setText("");
                    } else {
                        // If the wallet has not loaded, the preview keeps its previous text.
                        if (isMyWalletOk()) {
                            // Example: input "200" with rate "0.0123" gives 2.46; setScale(3,
                            // HALF_UP) then doubleValue yields the string "2.46", because trailing
                            // zeros are dropped.
                            Double multiply = FSString.str2Double(s.toString()) * FSString.str2Double(mMyWalletEntity.getData().getRate());
                            String result = String.valueOf(new BigDecimal(multiply).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue());
                            SpannableString spannableString = new SpannableString(String.format(getString(R.string.n_rmb_currency), result));
                            // Colours only the first result.length() characters of the formatted
                            // text.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_orange_my_wallet)), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvOutput.setText(spannableString);
                        }
                    }
                }
            }
        });
    }


    private void doRequest() {
        // onError is empty, so a failed fetch leaves mMyWalletEntity null. A later tap on exchange
        // then shows the network-error toast.
        NSubscriber subscriber = addNSubscriber(new NSubscriber<MyWalletEntity>(this) {

            @Override
            public void onError(Throwable e) {
            }

            @Override
            protected void onSuccess(MyWalletEntity entity) {
                super.onSuccess(entity);
                mMyWalletEntity = entity;
                udpateView();
            }
        });
        WalletRest.instance().myWallet(subscriber);
    }

    /**
     * Shows the remaining coins as the input hint at a fixed 14 dip, since the true flag makes
     * AbsoluteSizeSpan use dip units.
     */
    private void udpateView() {
        if (!isMyWalletOk()) {
            return;
        }
        SpannableString spannableString = new SpannableString(String.format(getResources().getString(R.string.can_exchange_balance_input), mMyWalletEntity.getData().getRemain_coin()));
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtInput.setHint(new SpannedString(spannableString));
    }

    private void initData() {

    }

    private void updateBtnExchange(boolean editStatus) {
        mBtnExchange.setSelected(editStatus);
        mBtnExchange.setEnabled(editStatus);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                // 数据验证，兑换网络请求
                doExchange();
                break;
            case R.id.icon_layout:
                // Hides the soft keyboard before finishing so it does not linger over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
        }
    }

    /**
     * The checks run in this order: wallet loaded, amount at least 100, amount no more than the
     * remaining coins, amount a multiple of 10. Example: with 500 coins, "105" passes the first
     * three but 105 % 10 is 5, so it is rejected; "110" is sent.
     */
    private void doExchange() {
        if (!isMyWalletOk()) {
            ToastUtil.show(this, getString(R.string.net_error_hint));
            return;
        }
        // isMoneyOk(min, max) is true when min <= max, so this passes when the input is at least
        // 100. Empty input fails here.
        if (!isMoneyOk("100", mEtInput.getText().toString())) {
            ToastUtil.showCenter(this, String.format(getString(R.string.exchange_money_limit_min), "100"));
            return;
        }
        if (!isMoneyOk(mEtInput.getText().toString(), mMyWalletEntity.getData().getRemain_coin())) {
            ToastUtil.showCenter(this, getString(R.string.exchange_money_low));
            return;
        }
        // The remainder is taken on a double, so "100.5" leaves 0.5 and is rejected.
        if (FSString.str2Double(mEtInput.getText().toString()) % 10 != 0) {
            ToastUtil.showCenter(this, getString(R.string.exchange_money_10_multiple));
            return;
        }
        postExchage();
    }

    private void postExchage() {
        NSubscriber subscriber = addNSubscriber(new NSubscriber<BaseEntity>(this) {

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(ExchangeActivity.this, getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity entity) {
                super.onSuccess(entity);
                ToastUtil.show(ExchangeActivity.this, getString(R.string.exchange_success));
                // The event also reaches receive in this activity before finish closes it.
                EventBus.getDefault().post(new MyWalletEvent());
                finish();
            }
        });
        subscriber.setErrorText(getString(R.string.net_error_hint));
        WalletRest.instance().exchangeCoin(mEtInput.getText().toString(), subscriber);
    }

    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(MyWalletEvent event) {
        if (event == null) {
            return;
        }
        doRequest();
    }

    private boolean isMyWalletOk() {
        return mMyWalletEntity != null && mMyWalletEntity.getData() != null;
    }

    /**
     * Returns false when either string is empty or parsing throws NumberFormatException; otherwise
     * compares the two as doubles. Example: ("100", "250") is true and ("300", "250") is false.
     */
    public static boolean isMoneyOk(String minStr, String maxStr) {
        try {
            if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                return FSString.str2Double(minStr).compareTo(FSString.str2Double(maxStr)) <= 0;
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
