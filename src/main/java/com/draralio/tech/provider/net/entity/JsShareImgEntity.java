/*
 * Carries two strings for a share image, a background image URL and its activity text, with no
 * status fields. Both start as null.
 */
package com.draralio.tech.provider.net.entity;

public class JsShareImgEntity {
    private String background_url;
    private String activity_text;

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public void setActivity_text(String activity_text) {
        this.activity_text = activity_text;
    }
}
