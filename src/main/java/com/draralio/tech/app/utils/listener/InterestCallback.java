/*
 * Steps of an interest picker; onTagFragment passes classify name, tags name and position.
 */
package com.draralio.tech.app.utils.listener;

public interface InterestCallback {
    void onGenderCancel();

    void onTagFragment(String classifyName, String tagsName, int position);

    void onTagFinish();

    void onTagCancel();

    void onBack();
}
