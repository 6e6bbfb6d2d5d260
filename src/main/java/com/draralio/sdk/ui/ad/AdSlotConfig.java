/*
 * Holds one slot's ad setup: a common entity and a list of frontier entities. These are plain
 * fields whose setters store the given references as they are, with no checks.
 */
package com.draralio.sdk.ui.ad;

import java.util.List;

public class AdSlotConfig {
    private AdEntity commonAd;
    private List<AdEntity> frontierAds;

    public List<AdEntity> getFrontierAds() {
        return frontierAds;
    }

    public void setFrontierAds(List<AdEntity> frontierAds) {
        this.frontierAds = frontierAds;
    }

    public AdEntity getCommonAd() {
        return commonAd;
    }

    public void setCommonAd(AdEntity commonAd) {
        this.commonAd = commonAd;
    }
}
