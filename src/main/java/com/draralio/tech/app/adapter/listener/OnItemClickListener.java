/*
 * Abstract click listener base whose onClick does nothing unless overridden.
 */
package com.draralio.tech.app.adapter.listener;

import android.view.View;

public abstract class OnItemClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
	}
}
