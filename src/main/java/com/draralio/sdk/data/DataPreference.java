/*
 * Persists SDK settings as key/value pairs in the single preference table named by TABLE_NAME: a
 * watermark flag, a set of API base URLs, game and search entry settings, topic display and
 * interval, a loop count and a user string. Each save method writes one fixed key through put or
 * putAsy, and the matching getter reads the same key through get, returning a typed default when
 * nothing is stored. All reads and writes go through PreferenceUtil, so the class keeps no state
 * of its own.
 */
package com.draralio.sdk.data;

import com.draralio.sdk.common.util.PreferenceUtil;

/**
 * Data about preferences
 */

public class DataPreference {
    /**
     * Every read and write here goes to this table. Renaming it would leave values saved earlier
     * unreachable, and the getters would fall back to their defaults.
     */
    public static final String TABLE_NAME = "yl_sdk_data";

    public static void saveWaterMark(boolean display) {
        put("yl_play_config_watermark", display);
    }

    public static boolean getWaterMark() {
        // Returns false until saveWaterMark has stored a value.
        return get("yl_play_config_watermark", false);
    }

    /*-------- URL config -------*/
    // common URL
    public static void saveCommonUrl(String api_url_common) {
        put("yl_url_common", api_url_common);
    }

    public static String getCommonUrl() {
        // The empty default means a caller cannot tell an unset URL from an empty one that was
        // saved.
        return get("yl_url_common", "");
    }

    // comment URL
    public static void saveCommentUrl(String api_url_comment) {
        put("yl_url_comment", api_url_comment);
    }

    public static String getCommentUrl() {
        return get("yl_url_comment", "");
    }

    // core URL
    public static void saveCoreUrl(String api_url_core) {
        put("yl_url_core", api_url_core);
    }

    public static String getCoreUrl() {
        return get("yl_url_core", "");
    }

    // report URL
    public static void saveReportUrl(String api_url_report) {
        put("yl_url_report", api_url_report);
    }

    //save loop num
    public static void saveLoopNum(int num){
        // Goes through putAsy rather than put, unlike most setters here. saveUser does the same.
        putAsy("yl_play_loop_num",num);
    }

    public static int getLoopNum(){
        // Returns 0 when no loop count has been saved.
        return get("yl_play_loop_num",0);
    }

    public static String getReportUrl() {
        return get("yl_url_report", "");
    }

    // ad URL
    public static void saveAdUrl(String api_url_ad) {
        put("yl_url_ad", api_url_ad);
    }

    public static String getAdUrl() {
        return get("yl_url_ad", "");
    }

    // config URL
    public static void saveConfig(String api_url_config) {
        put("yl_url_config", api_url_config);
    }

    public static String getConfig() {
        return get("yl_url_config", "");
    }

    // static URL
    public static void saveStaticUrl(String api_url_static) {
        put("yl_url_static", api_url_static);
    }

    public static String getStaticUrl() {
        return get("yl_url_static", "");
    }

    /**
     * game config about
     */
    public static void saveGameLandUrl(String waprul) {
        put("pref_game_config_landurl", waprul);
    }

    public static String getGameLandUrl() {
        return get("pref_game_config_landurl", "");
    }

    public static void saveShowGame(boolean display) {
        put("pref_game_config_display", display);
    }

    public static boolean getShowGame() {
        return get("pref_game_config_display", false);
    }

    public static void saveShowSearch(boolean display) {
        put("pref_search_config_display", display);
    }

    public static boolean getShowSearch() {
        return get("pref_search_config_display", false);
    }

    public static void saveSearchIconUrl(String url) {
        put("pref_search_config_icurl", url);
    }

    public static String getSearchIconUrl() {
        return get("pref_search_config_icurl", "");
    }

    public static void saveGameIconUrl(String url) {
        put("pref_game_config_icurl", url);
    }

    public static String getGameUrl() {
        // Reads the key that saveGameIconUrl writes, so these two form a pair despite their
        // different names.
        return get("pref_game_config_icurl", "");
    }

    public static void saveTopicDisplay(boolean show) {
        put("pref_topic_display", show);
    }

    public static boolean isTopicDisplay() {
        return get("pref_topic_display", false);
    }

    public static void saveTopicInterval(int interval) {
        put("pref_topic_interval", interval);
    }

    public static int getTopicInterval() {
        // The default is 1, not 0, so an unset interval reads as 1.
        return get("pref_topic_interval", 1);
    }

    public static void saveUser(String user){
        putAsy("yl_user",user);
    }

    public static String getUser(){
        return get("yl_user","");
    }


    //common method
    private static void putAsy(String tag, Object object) {
        // Binds TABLE_NAME so callers pass only the key.
        PreferenceUtil.putAsy(TABLE_NAME, tag, object);
    }

    private static void put(String tag, Object object) {
        PreferenceUtil.put(TABLE_NAME, tag, object);
    }

    /**
     * V is inferred from defaultvalue, so callers should pass a default of the type the key was
     * saved with. For example, get("yl_play_loop_num", 0) yields an Integer. The method is public,
     * so other code can read any key in this table with its own default.
     */
    public static <V> V get(String tag, V defaultvalue) {
        return PreferenceUtil.get(TABLE_NAME, tag, defaultvalue);
    }
}
