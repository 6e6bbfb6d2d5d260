/*
 * Keeps the base addresses of several backend services and the list of config domains, and lets
 * callers read or replace them. Each URL getter looks first at a static field, then at the value
 * saved in Preference under that URL's Item key, and otherwise falls back to a fixed default. Each
 * setter updates the static field and the saved value together, so a change made in one run is
 * still there in the next. The init domains are saved as one JSON array string, and the fixed
 * config domain is always added to the list that is returned.
 */
package com.draralio.tech.provider.net;

import android.content.Context;
import android.text.TextUtils;

import com.draralio.tech.common.util.Item;
import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Net {

    public static final String PLAY_URL ="play.videohost.example";

    private static  String normalUrl;
    /**
     * Each URL has a matching Item that its getter and setter both use as the Preference key, so
     * the pair always reads and writes the same stored entry.
     */
    private static Item normalUrlKey=new Item("YlKey1","");

    private static  String miniUrl;
    private static Item miniUrlKey=new Item("YlKey7","");


    private static  String h5Url;
    private static Item h5UrlKey=new Item("YlKey8","");
    private static  String commentUrl;

    private static Item commentUrlKey=new Item("YlKey3","");

    private static  String adConfigUrl;
    private static Item adConfigUrlKey=new Item("YlKey4","");

    private static  String reportUrl;
    private static Item reportUrlKey=new Item("YlKey5","");

    private static  String adUrl;
    private static Item adUrlKey=new Item("YlKey6","");

    private static Item initDomainKey=new Item("YlKey0","");

    /**
     * Hands the context to the shared CommonParam and ReportUtil singletons; it does not load any
     * of the URLs.
     */
    public static void init(Context context){
        CommonParam.instance().init(context);
        ReportUtil.instance().init(context);
    }

    /**
     * Returns the first non-empty value from the field, then the saved preference, then the
     * default. A saved value is copied into the field so later calls skip Preference. The default
     * is never cached, so Preference is read again on every call until a value is saved.
     */
    public static String getNormalUrl() {
        if(!TextUtils.isEmpty(normalUrl)){
            return normalUrl;
        }
        String url= Preference.instance().getString(normalUrlKey);
        if(!TextUtils.isEmpty(url)){
            normalUrl=url;
            return normalUrl;
        }
        return getDefaultNormalUrl();
    }

    /**
     * Empty or null input is ignored and the previous value stays.
     */
    public static void setNormalUrl(String normalUrl) {
        if(TextUtils.isEmpty(normalUrl)){
            return;
        }
        Net.normalUrl = normalUrl+"/";
        Preference.instance().putString(normalUrlKey,Net.normalUrl);
    }

    /**
     * The imp URL has no storage of its own; it reads and writes the same value as the normal URL.
     */
    public static String getImpUrl() {
        return getNormalUrl();
    }

    public static void setImpUrl(String impUrl) {
        setNormalUrl(impUrl);
    }

    public static String getMiniUrl() {
        if(!TextUtils.isEmpty(miniUrl)){
            return miniUrl;
        }
        String url= Preference.instance().getString(miniUrlKey);
        if(!TextUtils.isEmpty(url)){
            miniUrl=url;
            return miniUrl;
        }
        return getDefaultMiniUrl();
    }

    public static void setMiniUrl(String miniUrl) {
        if(TextUtils.isEmpty(miniUrl)){
            return;
        }
        Net.miniUrl = miniUrl+"/";
        Preference.instance().putString(miniUrlKey,Net.miniUrl);
    }

    public static String getH5Url() {
        if(!TextUtils.isEmpty(h5Url)){
            return h5Url;
        }
        String url= Preference.instance().getString(h5UrlKey);
        if(!TextUtils.isEmpty(url)){
            h5Url=url;
            return h5Url;
        }
        return getDefaultH5Url();
    }

    public static void setH5Url(String h5Url) {
        if(TextUtils.isEmpty(h5Url)){
            return;
        }
        Net.h5Url = h5Url+"/";
        Preference.instance().putString(h5UrlKey,Net.h5Url);
    }

    public static String getCommentUrl() {
        if(!TextUtils.isEmpty(commentUrl)){
            return commentUrl;
        }
        String url= Preference.instance().getString(commentUrlKey);
        if(!TextUtils.isEmpty(url)){
            commentUrl=url;
            return commentUrl;
        }
        return getDefaultCommentUrl();
    }

    public static void setCommentUrl(String commentUrl) {
        if(TextUtils.isEmpty(commentUrl)){
            return;
        }
        Net.commentUrl = commentUrl+"/";
        Preference.instance().putString(commentUrlKey,Net.commentUrl);
    }

    public static String getAdConfigUrl() {
        if(!TextUtils.isEmpty(adConfigUrl)){
            return adConfigUrl;
        }
        String url= Preference.instance().getString(adConfigUrlKey);
        if(!TextUtils.isEmpty(url)){
            adConfigUrl=url;
            return adConfigUrl;
        }
        return getDefaultAdConfigUrl();
    }

    public static void setAdConfigUrl(String adConfigUrl) {
        if(TextUtils.isEmpty(adConfigUrl)){
            return;
        }
        Net.adConfigUrl = adConfigUrl+"/";
        Preference.instance().putString(adConfigUrlKey,Net.adConfigUrl);
    }

    public static String getReportUrl() {
        if(!TextUtils.isEmpty(reportUrl)){
            return reportUrl;
        }
        String url= Preference.instance().getString(reportUrlKey);
        if(!TextUtils.isEmpty(url)){
            reportUrl=url;
            return reportUrl;
        }
        return getDefaultReportUrl();
    }

    public static void setReportUrl(String reportUrl) {
        if(TextUtils.isEmpty(reportUrl)){
            return;
        }
        Net.reportUrl = reportUrl+"/";
        Preference.instance().putString(reportUrlKey,Net.reportUrl);
    }

    public static String getAdUrl() {
        if(!TextUtils.isEmpty(adUrl)){
            return adUrl;
        }
        String url= Preference.instance().getString(adUrlKey);
        if(!TextUtils.isEmpty(url)){
            adUrl=url;
            return adUrl;
        }
        return getDefaultAdUrl();
    }

    public static void setAdUrl(String adUrl) {
        if(TextUtils.isEmpty(adUrl)){
            return;
        }
        Net.adUrl = adUrl+"/";
        Preference.instance().putString(adUrlKey,Net.adUrl);
    }

    /**
     * These defaults are returned only when neither the field nor Preference holds a non-empty
     * value.
     */
    private static String getDefaultAdUrl() {
        return "https://ad.videohost.example/";
    }

    private static String getDefaultH5Url() {
        return "https://h5.videohost.example/";
    }

    private static String getDefaultMiniUrl() {
        return "Https://mini.adminhost.example/";
    }

    private static String getDefaultAdConfigUrl() {
        return "https://adconfig.adminhost.example/";
    }

    private static String getDefaultReportUrl() {
        return "https://report.videohost.example/";
    }

    private static String getDefaultCommentUrl() {
        return "https://comment.adminhost.example/";
    }

    private static String getDefaultNormalUrl() {
        return "Https://api.videohost.example/";
    }



    public static List<String> getInitDomains() {
        List<String> domains=new ArrayList<>();
        boolean hasDefault=false;
        try {
            String s= Preference.instance().getString(initDomainKey);

            if(s!=null){
                JSONArray jsonArray=new JSONArray(s);
                for(int i=0;i<jsonArray.length();++i){
                    String domain=jsonArray.getString(i);
                    domains.add(domain);
                    // If the config domain is already in the saved list, this check keeps it from
                    // being added a second time.
                    if(TextUtils.equals(domain,"https://conf.confhost.example")){
                        hasDefault=true;
                    }
                }
            }
        }catch (Exception e){
        }
        // the default config domain is always part of the list
        if(!hasDefault){
            // The catch swallows any parse failure. Entries read before that failure stay in the
            // list, and the config domain is still added at the end.
            domains.add("https://conf.confhost.example");
        }


        return domains;
    }



    /**
     * A null or empty array leaves the saved list unchanged. Otherwise the whole saved list is
     * replaced and the entries are stored without any trailing slash added.
     */
    public static void setInitDomains(String[] initDomains){
        if(initDomains==null||initDomains.length<=0){
            return;
        }
        JSONArray jsonArray=new JSONArray();
        for (String s:initDomains) {
            jsonArray.put(s);
        }
        Preference.instance().putString(initDomainKey,jsonArray.toString());

    }
}
