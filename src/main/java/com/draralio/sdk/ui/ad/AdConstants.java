/*
 * Holds the shared access key and token strings and the alli codes compared with AdSource.getAlli.
 * AdConfig uses ALLI_GAME to find game sources.
 */
package com.draralio.sdk.ui.ad;

public class AdConstants {
    public static final String AD_ACCESS_KEY = "YOUR_AD_ACCESS_KEY";
    public static final String AD_ACCESS_TOKEN = "YOUR_AD_ACCESS_TOKEN";
    public static final int ALLI_GDT = 1;
    public static final int ALLI_BAIDU = 2;
    public static final int ALLI_TOUTIAO = 4;
    public static final int ALLI_XIAOMI = 5;
    public static final int ALLI_GAME = 10;
}
