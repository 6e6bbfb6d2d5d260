/*
 * Forwards an already caught throwable to the Bugly crash reporting service.
 */
package com.draralio.tech.common.util;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportUtil {
    public static void postException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
