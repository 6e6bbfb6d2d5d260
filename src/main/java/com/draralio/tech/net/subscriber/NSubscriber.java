/*
 * RxJava subscriber base that only logs on completion; subclasses handle onNext and onError.
 */
package com.draralio.tech.net.subscriber;

import android.util.Log;

import rx.Subscriber;

public abstract class NSubscriber<T> extends Subscriber<T> {
    public static final String TAG = NSubscriber.class.getSimpleName();
    public Object extra;

    @Override
    public void onCompleted() {
        Log.i(TAG, "onCompleted");
    }
}
