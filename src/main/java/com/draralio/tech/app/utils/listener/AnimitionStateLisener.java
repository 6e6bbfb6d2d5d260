/*
 * Two hooks, end and next, each given a parent ViewGroup and a child view.
 */
package com.draralio.tech.app.utils.listener;

import android.view.View;
import android.view.ViewGroup;

public interface AnimitionStateLisener {
    void end(ViewGroup parent,View view);
    void next(ViewGroup parent,View view);
}
