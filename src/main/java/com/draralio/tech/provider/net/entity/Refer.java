/*
 * Lists referral source names, each constant returning its string from getName. Some strings also
 * appear as Page values, such as "banner_album" and "blacklabel".
 */
package com.draralio.tech.provider.net.entity;

public enum  Refer {
    BANNER("banner"),
    BANNER_ALBUM("banner_album"),
    BANNER_LABEL("banner_label"),
    BANNER_CHANNEL("banner_channel"),
    BANNER_CPVIDEO("banner_cpvideo"),
    BLACKLABEL("blacklabel"),
    BLACKCHANNEL("blackchannel"),
    BLACK_SCHEME_RELATE("black_scheme_relate");

    private String name;

    Refer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
