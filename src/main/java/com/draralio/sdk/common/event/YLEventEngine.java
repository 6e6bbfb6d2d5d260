/*
 * Keeps one flat list of subscriber-and-method pairs, guarded by a lock on that list. register
 * walks the subscriber's class chain for annotated methods with one parameter. post copies the
 * matching pairs while holding the lock and calls them after releasing it. unregister removes
 * every pair for the object. A MAIN subscription posted from another thread is queued to the main
 * looper; otherwise it is called inline.
 */
package com.draralio.sdk.common.event;

import android.os.Handler;
import android.os.Looper;

import com.draralio.tech.common.util.FSLogcat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * sdk 内部的事件总线: register 时收集对象(含父类)上带 @YLSubscribe 的方法, post 时按事件类型分发给
 * 所有已注册对象; 方法可以不是 public
 */
public class YLEventEngine {
    private static final String TAG = "YLEventEngine";

    /**
     * volatile lets the double-checked locking in getDefault publish a fully built instance to
     * other threads.
     */
    private static volatile YLEventEngine defaultInstance;

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static YLEventEngine getDefault() {
        if (defaultInstance == null) {
            synchronized (YLEventEngine.class) {
                if (defaultInstance == null) {
                    defaultInstance = new YLEventEngine();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 同一对象重复注册只保留一份
     */
    public void register(Object subscriber) {
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                // Duplicates are found by identity, so registering the same object a second time
                // returns before any scanning.
                if (subscription.subscriber == subscriber) {
                    return;
                }
            }
            // Stops before Object, so annotated methods declared in superclasses register as well.
            for (Class<?> clazz = subscriber.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
                for (Method method : clazz.getDeclaredMethods()) {
                    YLSubscribe subscribe = method.getAnnotation(YLSubscribe.class);
                    // Annotated methods with zero or several parameters are skipped without an
                    // error.
                    if (subscribe == null || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, subscribe.threadMode()));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            // Iterates backwards so that removing by index does not skip the element that moves
            // into the freed slot.
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        // The snapshot lets a callback register or unregister without disturbing the dispatch
        // already under way.
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                // isInstance also matches subclasses, so an event reaches every method whose
                // parameter type is its class or a supertype. A null event matches nothing.
                if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(subscription);
                }
            }
        }
        for (final Subscription subscription : targets) {
            if (subscription.threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> invoke(subscription, event));
            } else {
                invoke(subscription, event);
            }
        }
    }

    private void invoke(Subscription subscription, Object event) {
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (IllegalAccessException e) {
            FSLogcat.e(TAG, "invoke " + subscription.method.getName() + " fail", e);
        } catch (InvocationTargetException e) {
            // A subscriber's exception comes back out of post wrapped in a RuntimeException, so
            // later inline targets of that post are not called.
            throw new RuntimeException(e.getCause());
        }
    }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }
}
