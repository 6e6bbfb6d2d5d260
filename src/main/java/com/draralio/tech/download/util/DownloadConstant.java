/*
 * Integer codes for download tasks: one group for task states, and one for the kinds of change
 * made to the downloading and finished lists.
 */
package com.draralio.tech.download.util;

public class DownloadConstant {
    public static final int DOWNLOAD_STATE_INITIAL      = 0;

    public static final int DOWNLOAD_STATE_DOWNLOADING  = 1;

    public static final int DOWNLOAD_STATE_PAUSED       = 2;

    public static final int DOWNLOAD_STATE_FINISHED     = 3;

    public static final int DOWNLOAD_STATE_CANCELED     = 4;

    public static final int DOWNLOAD_STATE_FAILED       = 5;

    public static final int DOWNLOAD_STATE_WAIT         = 7;

    /**
     * These list codes reuse 1 to 3 from the state codes, so compare them only with each other.
     */
    public static final int DOWNLOADING_LIST_ADD    = 1;
    public static final int DOWNLOADING_LIST_REMOVE = 2;
    public static final int DOWNLOAD_FINISH_LIST_ADD= 3;

}
