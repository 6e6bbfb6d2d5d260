/*
 * Plain holder for an ad's source: an alli code, an appid, a psid and a game_ad integer, each with
 * a getter and a setter.
 */
package com.draralio.sdk.ui.ad;

public class AdSource {
    private int alli;
    private String appid;
    private String psid;

    /**
     * 1：广点通
     * 2：百度
     * 4：头条
     */
    public int getAlli() {
        return alli;
    }

    public void setAlli(int alli) {
        this.alli = alli;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    /**
     * The string shows only alli and psid; appid and game_ad are left out.
     */
    @Override
    public String toString() {
        return "AdSource{" +
                "alli=" + alli +
                ", psid='" + psid + '\'' +
                '}';
    }
    //setter and getter

    public int getGame_ad() {
        return game_ad;
    }

    public void setGame_ad(int game_ad) {
        this.game_ad = game_ad;
    }

    private int game_ad;
}
