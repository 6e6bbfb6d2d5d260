/*
 * Lets the caller of Report's register methods set a show delay and a show-policy percentage on
 * the returned helper.
 */
package com.draralio.tech.provider.net.report;

public interface IReportV {
    void setDelayTime(long time);
    void setShowPolicy(long percent);
}
