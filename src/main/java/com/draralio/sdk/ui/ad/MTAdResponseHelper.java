/*
 * Converts a parsed MTAdEntity into the AdEntity the views display. getAdEntity returns null when
 * there are no materials or when ctype is not 4. Otherwise it builds the show report list, the
 * click report list and the display fields from the first material. The raw response is also kept
 * on the entity through setMtAd.
 */
package com.draralio.sdk.ui.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MTAdResponseHelper {

    public static AdEntity getAdEntity(String adSlotId, MTAdEntity mtAdEntity) {
        if (mtAdEntity.getMtls() == null || mtAdEntity.getMtls().size() <= 0) {
            return null;
        }
        //只支持这一种
        if (4 != mtAdEntity.getCtype()) {
            return null;
        }
        AdEntity adEntity = new AdEntity();
        adEntity.setAdSlotId(adSlotId);
        createShowReport(mtAdEntity, adEntity);
        createClickReport(mtAdEntity, adEntity);
        createMaterials(mtAdEntity, adEntity);
        adEntity.setMtAd(mtAdEntity);
        return adEntity;
    }

    /**
     * Only the first material is read and any later ones are ignored; the size check repeats the
     * guard already made in getAdEntity.
     */
    private static void createMaterials(MTAdEntity mtAdEntity, AdEntity adEntity) {
        int size = mtAdEntity.getMtls().size();
        if (size > 0) {
            MTAdEntity.Metarial metarial = mtAdEntity.getMtls().get(0);
            adEntity.setTitle(metarial.getP0());
            String p1 = metarial.getP1();
            // The subtitle falls back to p5 when p1 is null or empty, so p1 "" with p5 "Free"
            // gives the subtitle "Free".
            adEntity.setSubTitle(TextUtils.isEmpty(p1) ? metarial.getP5() : p1);
            adEntity.setImg(metarial.getP6());
            adEntity.setIcon(metarial.getP15());
            adEntity.setLand(metarial.getP9());
            Download download = new Download();
            // The same p11 URL is stored twice, once inside a Download object and once as the
            // plain download URL.
            download.setUrl(metarial.getP11());
            adEntity.setDownload(download);
            adEntity.setDownloadUrl(metarial.getP11());
            adEntity.setVideo(metarial.getP16());
            adEntity.setDeeplink(metarial.getP19());
        }
    }

    /**
     * Show reports list tview first and then each monitor URL in order, so a tview plus two
     * monitor URLs gives three entries. The list is always set on the entity, even when it is
     * empty.
     */
    private static void createShowReport(MTAdEntity mtAdEntity, AdEntity adEntity) {
        List<AdEntity.AdReportEntity> showReports = new ArrayList<>();
        if (mtAdEntity.getTview() != null) {
            AdEntity.AdReportEntity adReportEntity = new AdEntity.AdReportEntity();
            adReportEntity.setUrl(mtAdEntity.getTview());
            showReports.add(adReportEntity);
        }
        List<String> monitor_urls = mtAdEntity.getMonitor_url();
        if (monitor_urls != null) {
            for (String monitor_url : monitor_urls) {
                AdEntity.AdReportEntity adReportEntity = new AdEntity.AdReportEntity();
                adReportEntity.setUrl(monitor_url);
                showReports.add(adReportEntity);
            }
        }
        adEntity.setShowReports(showReports);
    }

    private static void createClickReport(MTAdEntity mtAdEntity, AdEntity adEntity) {
        List<String> click_m_urls = mtAdEntity.getClick_m_url();
        // Unlike the show reports, no click report list is set when there are no click URLs, so
        // the entity keeps whatever it held before.
        if (click_m_urls == null || click_m_urls.size() <= 0) return;
        List<AdEntity.AdReportEntity> clickReports = new ArrayList<>();
        for (String click_m_url : click_m_urls) {
            AdEntity.AdReportEntity adReportEntity = new AdEntity.AdReportEntity();
            adReportEntity.setUrl(click_m_url);
            clickReports.add(adReportEntity);
        }
        adEntity.setClickReport(clickReports);
    }
}
