/*
 * Single callback telling whether clearing collection data succeeded.
 */
package com.draralio.tech.app.utils.listener;

public interface OnCollectionDataClearListener {
    void onDataCleared(boolean isSuccess);
}
