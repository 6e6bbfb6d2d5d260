/*
 * Base dialog that lays out its window at the bottom with a given size, no title and a transparent
 * background. When destroyed, it unsubscribes the requests registered through addNSubscriber.
 */
package com.draralio.tech.app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's dialogs: a window without title or frame at the bottom of the screen (dialogs
 * that sit elsewhere override initDialogWindow), and requests cancelled when it is destroyed.
 */
public class BaseDialogFragment extends DialogFragment {

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    protected void initDialogWindow(int width, int height) {
        // Must run while getDialog() is non-null and before the dialog's content is set, since
        // Android rejects requestWindowFeature after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // A no-argument ColorDrawable is transparent, so it replaces the default framed dialog
        // background.
        window.setBackgroundDrawable(new ColorDrawable());
    }

    public <T extends Subscriber<?>> T addNSubscriber(T subscriber) {
        mSubscriptions.add(subscriber);
        return subscriber;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every added subscriber but leaves the composite usable for later
        // adds, unlike unsubscribe.
        mSubscriptions.clear();
    }
}
