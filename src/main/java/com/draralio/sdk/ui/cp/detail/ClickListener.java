/*
 * Callback contract for receiving a click on a given Android View.
 */
package com.draralio.sdk.ui.cp.detail;

import android.view.View;

public interface ClickListener {
    void onClick(View view);
}
