/*
 * A mutable holder for one url string, set through setUrl.
 */
package com.draralio.sdk.ui.ad;

/**
 * Download part of an ad: the address of the app the ad offers.
 */
public class Download {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
