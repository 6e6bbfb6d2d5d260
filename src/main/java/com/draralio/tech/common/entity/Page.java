/*
 * Enum of app page identifiers, each paired with the lowercase string that getName returns.
 */
package com.draralio.tech.common.entity;

/**
 * describe: 页面枚举
 */
public enum Page {
    HOMEPAGE("homepage"),
    QUESTION_LIST("questionlistpage"),
    QUESTION_DETAIL_PAGE("questiondetailpage"),
    FOLLOW_PAGE("followpage"),
    MINE("minepage"),
    SOLOVEPAGE("howtosolvepage"),
    VPLAYPAGE("vplaypage"),
    CPDETAIL_PAGE("cpdetailpage"),
    SETTING_PAGE("settingpage"),
    SEARCH_PAGE("searchpage"),
    TAG_PAGE("tagpage"),
    COLLECTION_PAGE("mycollectionpage"),
    HISTORYPAGE_PAGE("myplayhistorypage"),
    MY_COLLECT_QUESTION_PAGE("mycollectquestionpage"),
    MY_DOWNLOADPAGE("mydownloadspage"), //我的下载
    MY_QUESTION("myquestion"),       //我的问题
    QUESTION_STATUS("questionstatus"),//问题状态
    ASK_QUESTION("questionask"),//我要提问
    TAGPAGE("tagpage"),//标签
    PUSH("push"),//推送
    WEB("web"),
    UNKNOWN("unknown"); // 其他情况
    /**
     * Set once at construction and never changed, since there is no setter, so each constant keeps
     * its name.
     */
    private String name;

    /**
     * Private, as enum constructors are; only the constants above create instances.
     */
    private Page(String name) {
        this.name = name;
    }

    /**
     * Returns the string form; for example, MINE gives "minepage".
     */
    public String getName() {
        return name;
    }
}
