/*
 * Adapts the raw Request.Callback into typed callbacks. success parses the JSON with Gson into T
 * and hands the result to onNext, while HTTP errors and parse failures reach onError.
 */
package com.draralio.sdk.ui.ad;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

public abstract class NSubscriber2<T> implements Request.Callback {

    public void onNext(T t) {
    }

    public abstract void onError(Throwable throwable);

    @Override
    public final void success(String response) {
        try {
            // T is read from the generic superclass, so this works only for a subclass that fixes
            // T, such as an anonymous NSubscriber2<MTAdEntity>. Exceptions thrown inside onNext
            // are also caught and passed to onError.
            onNext(new Gson().fromJson(response, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
        } catch (Exception e) {
            onError(new Throwable(e.getMessage()));
        }
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        onError(new Throwable(errorMsg));
    }
}
