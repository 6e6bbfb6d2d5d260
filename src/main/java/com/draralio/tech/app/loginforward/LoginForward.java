/*
 * Holds one pending forward action at a time. register finds a public @ClickID method on the
 * subscriber's own class whose targetID matches, and keeps the subscriber only weakly. post then
 * invokes that method once with no arguments and forgets both. A new register replaces any earlier
 * one, so only the latest subscriber can fire.
 */
package com.draralio.tech.app.loginforward;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class LoginForward {
    private static volatile LoginForward instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static LoginForward getInstance() {
        if (instance == null) {
            synchronized (LoginForward.class) {
                if (instance == null) {
                    instance = new LoginForward();
                }
            }
        }
        return instance;
    }

    private WeakReference<Object> mSubscriber;
    private Method mForwardMethod;

    private void clear() {
        mSubscriber = null;
        mForwardMethod = null;
    }

    public void register(@NonNull Object subscriber, int targetID) {
        clear();
        final Class<?> subscriberClass = subscriber.getClass();
        mSubscriber = new WeakReference<>(subscriber);
        mForwardMethod = findUsingReflectionInSingleClass(subscriberClass, targetID);
    }

    public void post() {
        if (mForwardMethod != null && mSubscriber != null) {
            try {
                // Invocation errors are caught and only logged or ignored. These include a
                // subscriber that has already been collected (a null target) and a method that
                // needs arguments.
                mForwardMethod.invoke(mSubscriber.get());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }catch (Exception e){

            }
        }
        // Clearing after every post, even a failed one, makes each registration fire at most once.
        clear();
    }

    private  Method findUsingReflectionInSingleClass(Class subscriberClass, int targetID) {
        Method[] methods;
        try {
            // Only methods declared on this exact class are searched, not inherited ones. With
            // several matches, whichever getDeclaredMethods lists first wins.
            methods = subscriberClass.getDeclaredMethods();
        } catch (Throwable th) {
            methods = null;
        }
        if (methods == null) {
            return null;
        }
        for (Method method : methods) {
            int modifiers = method.getModifiers();
            if ((modifiers & Modifier.PUBLIC) != 0) {
                ClickID subscribeAnnotation = method.getAnnotation(ClickID.class);
                if (subscribeAnnotation != null) {
                    if (subscribeAnnotation.targetID() == targetID) {
                        return method;
                    }
                }
            }
        }
        return null;
    }
}
