/*
 * The contract an item meets to be reported: its parameters, its event and a report id.
 */
package com.draralio.tech.provider.net.report;

import java.util.Map;

public interface CommonViewHolderProperty {
    Map<String, String> getReportParam();

    ReportUtil.EVENT getEvent();

    String getReportId();
}
