/*
 * Common parent of the app's screens. Subclasses set mPage, opt into EventBus by overriding
 * userEventBus, and pass their Rx subscribers through addNSubscriber so that onDestroy can
 * unsubscribe them together.
 */
package com.draralio.tech.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.draralio.tech.provider.net.entity.Page;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the page name its reports carry, the event bus when the screen asks
 * for it, and the requests it started, which are cancelled when it is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    protected Page mPage;

    /**
     * Holds every subscriber passed to addNSubscriber; clear() in onDestroy unsubscribes them and
     * leaves the composite usable.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Screens that subscribe to events return true.
     */
    protected boolean userEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns its argument, so a subscriber can be wrapped inline where a request call takes it.
     */
    public <T extends Subscriber<?>> T addNSubscriber(T subscriber) {
        mSubscriptions.add(subscriber);
        return subscriber;
    }

    protected void backToMainPage() {
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userEventBus must give the same answer here as in onCreate so that registration and
        // unregistration pair up.
        if (userEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        mSubscriptions.clear();
    }
}
