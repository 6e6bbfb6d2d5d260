/*
 * Base fragment that keeps the attached context, a page tag for subclasses to set, optional
 * EventBus registration, and a set of Rx subscribers that are unsubscribed in onDestroy.
 */
package com.draralio.tech.app.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.draralio.tech.provider.net.entity.Page;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments: the context it is attached to, the page name its reports carry,
 * the event bus when asked for, and the requests it started, cancelled when it is destroyed.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    protected Page mPage;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Fragments that subscribe to events return true.
     */
    protected boolean userEventBus() {
        // Read in both onCreate and onDestroy, so an override must return the same value each
        // time, or registration and unregistration will not pair up.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userEventBus()) {
            // EventBus throws if the class has no @Subscribe methods, so only fragments with
            // subscriber methods should return true.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns the same subscriber, so it can be passed straight to subscribe().
     */
    public <T extends Subscriber<?>> T addNSubscriber(T subscriber) {
        mSubscriptions.add(subscriber);
        return subscriber;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        mSubscriptions.clear();
    }
}
