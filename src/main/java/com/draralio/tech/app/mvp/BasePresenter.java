/*
 * Lifecycle hooks a presenter implements: create, resume, pause and destroy.
 */
package com.draralio.tech.app.mvp;

public interface BasePresenter {
    public void onCreate();
    public void onDestroy();
    public void onResume();
    public void onPause();
}
