/*
 * One report ready to send: the endpoint path taken from an EventConfig.Url, plus a parameter map.
 * Instances are built through createEvent.
 */
package com.draralio.tech.provider.net.report;

import java.util.Map;

/**
 * 基本的上报参数
 */

public class EventReport {

    public String url;
    /**
     * Raw Map type. createEvent stores the caller's map reference, so later changes to that map
     * show up here.
     */
    public Map params;



    public static EventReport createEvent(EventConfig.Url url, Map<String, String> params) {
        EventReport report = new EventReport();
        report.url = url.url;
        report.params = params;
        return report;
    }

    @Override
    public String toString() {
        // Prints only the url. Parameters are left out of the string.
        return "EventReport{" +
                "url='" + url + '\'' +
                '}';
    }
}
