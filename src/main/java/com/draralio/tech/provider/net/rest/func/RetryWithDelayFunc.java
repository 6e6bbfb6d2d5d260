/*
 * retryWhen passes in the stream of errors. Each error becomes either a timer, whose single
 * emission makes retryWhen resubscribe the source, or an error that ends the retries. With
 * maxRetries 0, the first error goes straight through to the subscriber.
 */
package com.draralio.tech.provider.net.rest.func;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 失败后延时重试，用于 retryWhen
 * 每次出错等待 retryDelaySeconds 秒后重新请求，最多 maxRetries 次；次数用完后把错误交给订阅者。
 */
public class RetryWithDelayFunc implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private static final String TAG = "RetryWithDelayFunc";

    private final int maxRetries;
    private final int retryDelaySeconds;

    /**
     * @param maxRetries        最多重试次数
     * @param retryDelaySeconds 每次重试前等待的秒数
     */
    public RetryWithDelayFunc(int maxRetries, int retryDelaySeconds) {
        this.maxRetries = maxRetries;
        this.retryDelaySeconds = retryDelaySeconds;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            // 每次订阅单独计数
            private int retryCount;

            @Override
            public Observable<?> call(Throwable throwable) {
                // The pre-increment counts this error first. With maxRetries 2, errors one and two
                // each wait and retry; error three makes retryCount 3 and is passed on.
                if (++retryCount <= maxRetries) {
                    Log.i(TAG, "retry " + retryCount + "/" + maxRetries + " in " + retryDelaySeconds + "s, cause:" + throwable);
                    return Observable.timer(retryDelaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
