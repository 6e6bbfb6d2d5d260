/*
 * Carries share content that a web page passes to the app: title, description, image, link, and
 * the text and background for a generated share image. Every field has a getter and a setter,
 * which the note ties to fastjson parsing, so any new field needs a setter as well.
 */
package com.draralio.tech.provider.net.entity;

/**
 * describe: 网页传来的分享内容
 * 由fastjson解析，需要setter
 */
public class JsShareShowEntity {
    private String title;
    /**
     * Spelled descrip, and the setter name follows that spelling, so the JSON key must use it too.
     */
    private String descrip;
    private String img_url;
    private String link;
    private String activity_text;//分享图上的活动文字
    private String background_url;//分享图背景

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getActivity_text() {
        return activity_text;
    }

    public void setActivity_text(String activity_text) {
        this.activity_text = activity_text;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }
}
