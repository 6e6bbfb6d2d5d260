// Stand-in for AndPermission (com.yanzhenjie:permission, 2.0.0-rc API), written from the app's callers.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One permission request. start() answers at once when every permission is already granted.
 * Otherwise it asks through Activity.requestPermissions and answers when the activity resumes
 * after the system dialog closes: the grant state is then read again with checkSelfPermission.
 * onGranted gets all the permissions when all are granted; otherwise onDenied gets the denied ones.
 */
public final class Request {

    /** Request code passed to Activity.requestPermissions; the result is read back from the grant state. */
    private static final int REQUEST_CODE = 0x5A11;

    private final Activity activity;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    Request(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Request permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public Request permission(String[]... groups) {
        for (String[] group : groups) {
            Collections.addAll(permissions, group);
        }
        return this;
    }

    public Request onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public Request onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        Activity host = fragment != null ? fragment.requireActivity() : activity;
        List<String> missing = deniedOf(host);
        // Below API 23 permissions are granted at install time, so there is nothing to ask.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(host);
            return;
        }
        new Pending(host, missing.toArray(new String[0])).begin();
    }

    private List<String> deniedOf(Activity host) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    private void deliver(Activity host) {
        List<String> missing = deniedOf(host);
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(new ArrayList<>(permissions));
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }

    /**
     * Waits on the host's lifecycle: the request is made while the activity is resumed (at once,
     * or at its next resume), and the answer is given at the resume that follows, when the system
     * dialog has closed. It gives up silently when the activity is destroyed first.
     */
    private final class Pending implements Application.ActivityLifecycleCallbacks {
        private final Activity host;
        private final String[] asked;
        private boolean requested;

        Pending(Activity host, String[] asked) {
            this.host = host;
            this.asked = asked;
        }

        void begin() {
            host.getApplication().registerActivityLifecycleCallbacks(this);
            if (isResumed()) {
                ask();
            }
        }

        private boolean isResumed() {
            if (host instanceof LifecycleOwner) {
                return ((LifecycleOwner) host).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            }
            // A plain Activity does not tell its state; the app asks from resumed screens.
            return true;
        }

        private void ask() {
            requested = true;
            host.requestPermissions(asked, REQUEST_CODE);
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a != host) return;
            if (!requested) {
                ask();
                return;
            }
            host.getApplication().unregisterActivityLifecycleCallbacks(this);
            deliver(host);
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == host) {
                host.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
