/*
 * Declares a show callback and four load-more states: LOADING, ERROR, FINISH and GONE.
 */
package com.draralio.tech.app.widget;

public interface LoadMoreListener {

    enum Type {
        LOADING, ERROR, FINISH, GONE
    }

    void show();
}
