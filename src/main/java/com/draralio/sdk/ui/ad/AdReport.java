/*
 * Fires tracking requests for an ad entity through one shared instance. reportShow sends the show
 * URLs once per entity, and reportClick first makes sure the show was reported, then sends every
 * click URL. Both skip empty URLs and pass the rest to the inherited request method.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

public class AdReport extends Request {

    private static AdReport mInstance;

    private AdReport() {
    }

    public static AdReport getInstance() {
        if (mInstance == null) {
            synchronized (AdReport.class) {
                if (mInstance == null) {
                    mInstance = new AdReport();
                }
            }
        }
        return mInstance;
    }

    public void reportShow(AdEntity entity, View view) {
        if (entity == null) {
            return;
        }
        // The reported flag is set only when a show list exists, so an entity whose show list is
        // null stays unreported and is tried again on every call.
        if (entity.isReported()) {
            return;
        }
        List<AdEntity.AdReportEntity> adReportEntityList = entity.getShowReports();
        if (null != adReportEntityList) {
            entity.setReported(true);
            for (AdEntity.AdReportEntity adReportEntity : adReportEntityList) {
                if (TextUtils.isEmpty(adReportEntity.getUrl())) {
                    continue;
                }

                String url = adReportEntity.getUrl();

                log("show " + url);
                request(url, null, null);
            }
        }

        entity.getLoad();
    }

    public void reportDownloadFinish(AdEntity entity) {
    }


    public void reportClick(AdEntity entity, View view) {
        if (entity == null) {
            return;
        }
        if (!entity.isReported()) {
            reportShow(entity, view);
        }

        // Click URLs carry no flag, so every call fires the whole click list again.
        List<AdEntity.AdReportEntity> adReportEntityList = entity.getClickReport();
        if (null != adReportEntityList) {

            for (AdEntity.AdReportEntity adReportEntity : adReportEntityList) {
                if (TextUtils.isEmpty(adReportEntity.getUrl())) {
                    continue;
                }

                String url = adReportEntity.getUrl();
                log("click " + url);
                request(url, null, null);
            }
        }
        // Any exception from getLoad here is swallowed, so a click report never throws out of this
        // method.
        try {
            entity.getLoad();
        } catch (Exception e) {
        }
    }


    public static int log(String text) {
        return Log.d("adadad", text);
    }
}
