package com.draralio.tech.provider.net.report;

/**
 * 对外 上报接口
 */

public class ReportNet {
    /**
     * 上报接口
     *
     * @param report EventReport
     */
    public static void report(EventReport report) {
        // Hands the report to the ReportUtil singleton, which does the sending.
        ReportUtil.instance().report(report);
    }
}
