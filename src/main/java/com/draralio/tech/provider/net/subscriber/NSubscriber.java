/*
 * Base RxJava subscriber that sends each emitted BaseEntity to onSuccess or onFail according to
 * its isOk flag and handles common failures. When a result has expired, it logs the user out and,
 * if a context is set, toasts the server message or a default string. Other failures show a toast
 * only when both a context and an error text have been set.
 */
package com.draralio.tech.provider.net.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.R;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.user.User;

import rx.Subscriber;

public abstract class NSubscriber<T> extends Subscriber<T> {
    public static final String TAG = "NSubscriber";
    private Context mContext;
    private String mErrorText;

    public NSubscriber() {
        super();
    }

    public NSubscriber(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void onCompleted() {
        Log.i(TAG, "onCompleted");
    }

    @Override
    public void onNext(T t) {
        // Values that are not a BaseEntity reach neither hook, so a subclass that handles other
        // types needs its own onNext.
        if (t instanceof BaseEntity) {
            if (((BaseEntity) t).isOk()) {
                onSuccess(t);
            } else {
                onFail(t);
            }
        }
    }

    protected void onSuccess(T t) {

    }

    protected void onFail(T t) {
        if (t instanceof BaseEntity) {
            BaseEntity entity = ((BaseEntity) t);
            // Expiry is checked first, so an expired result logs out even when no context is set;
            // only the toast depends on the context.
            if (entity.isExpired()) {
                User.getInstance().logout();
                if (mContext != null) {
                    if (TextUtils.isEmpty(entity.getRetmsg())) {
                        ToastUtil.showCenter(mContext, mContext.getResources().getString(R.string.user_expired_login));
                    } else {
                        ToastUtil.showCenter(mContext, entity.getRetmsg());
                    }
                }
            } else {
                // Without setErrorText, a non-expired failure shows nothing, even when the server
                // sent a retmsg.
                if (mContext != null && !TextUtils.isEmpty(mErrorText)) {
                    if (TextUtils.isEmpty(entity.getRetmsg()))
                        ToastUtil.show(mContext, mErrorText);
                    else
                        ToastUtil.show(mContext, entity.getRetmsg());
                }
            }

        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }
}
