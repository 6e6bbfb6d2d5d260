/*
 * Keeps one process-wide wallet entity that callers set, read and clear, and answers checks on it.
 * These checks are whether its data reports ready, whether a mobile and a WeChat binding are both
 * present, and whether one amount string is within another.
 */
package com.draralio.tech.app.login;

import android.text.TextUtils;

import com.draralio.tech.common.entity.MyWalletEntity;
import com.draralio.tech.common.util.FSString;

/**
 * 我的钱包
 */

public class MyWallet {

    public final static String MIN_EXCHANGE = "100";
    public final static String MAX_EXCHANGE = "100000";

    public final static String MIN_WITHDRAW = "30";
    public final static String MAX_WITHDRAW = "100";

    private static MyWallet instance;

    /**
     * Double-checked: the lock is taken only while no instance exists, and the inner null test
     * stops two racing threads from each creating one.
     */
    public static MyWallet getInstance(){
        if (instance == null) {
            synchronized (MyWallet.class) {
                if (instance == null)
                    instance = new MyWallet();
            }
        }
        return instance;
    }

    private MyWallet(){

    }

    private MyWalletEntity myWalletEntity;

    public MyWalletEntity getMyWalletEntity() {
        return myWalletEntity;
    }

    public void setMyWalletEntity(MyWalletEntity myWalletEntity) {
        this.myWalletEntity = myWalletEntity;
    }

    public boolean isWalletOk(){
        return this.myWalletEntity != null && this.myWalletEntity.getData() != null && this.myWalletEntity.getData().isWalletOk();
    }

    public boolean isBindOk(){
        return isWalletOk() && !TextUtils.isEmpty(this.myWalletEntity.getData().getBind_mobile()) && !TextUtils.isEmpty(this.myWalletEntity.getData().getBind_wechat());
    }

    public void reset(){
        setMyWalletEntity(null);
    }

    /**
     * True only when both strings are non-empty and cur parses no greater than max, e.g. ("30",
     * MAX_WITHDRAW) is true and ("150", MAX_WITHDRAW) is false; a NumberFormatException while
     * parsing gives false.
     */
    public static boolean isMoneyOk(String cur,String max){
        if (!TextUtils.isEmpty(cur) && !TextUtils.isEmpty(max)) {
            try {
                return FSString.String2Double(cur).compareTo(FSString.String2Double(max)) <= 0;
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

}
