/*
 * Holds two sets of constant strings for event reporting. Url gives the relative endpoint paths
 * that EventReport.createEvent copies into a report. Page gives the page names used as report
 * values. Channel pages have no constant and are named at run time by getChannelPage.
 */
package com.draralio.tech.provider.net.report;

public class EventConfig {
    public enum Url {
        COMMON("event/event"),
        ACTION("event/action"),
        VIDEO_SHOW("video/videoshow"),
        QUESTION_SHOW("wenda/questionshow");
        /**
         * This field is package-private because EventReport.createEvent reads it directly instead
         * of through a getter.
         */
        String url;

        Url(String url) {
            this.url = url;
        }
    }


    public enum Page {
        HOMEPAGE("homepage"),
        LAUNCH_AD_PAGE("launchadpage"),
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
        MY_DOWNLOADPAGE("mydownloadspage"),
        MY_QUESTION("myquestion"),
        QUESTION_STATUS("questionstatus"),
        ASK_QUESTION("questionask"),
        /**
         * TAGPAGE and TAG_PAGE both give "tagpage", so looking a constant up by getName's value is
         * ambiguous for this name.
         */
        TAGPAGE("tagpage"),
        PUSH("push"),
        WEB("web"),
        SOLVE_CHATROOM_PAGE("solvechatroompage"),
        LIVE_HOME_PAGE("livehomepage"),
        LIVE_SELF_PAGE("liveselfpage"),
        LIVE_PLAY_PAGE("liveplaypage"),
        LIVE_HELP_PAGE("livehelppage"),
        WELFARE_PAGE("welfarepage"),
        INVITE_FRIEND_PAGE("invitefriendpage"),
        MY_FRIEND_PAGE("myfriendpage"),
        INPUT_INVITE_PAGE("inputinvitepage"),
        WELFARE_SETTING_PAGE("welfaresettingpage"),
        MY_INTERESTING_PAGE("myinterestingpage"),
        /**
         * Fallback name for a page that matches none of the constants above.
         */
        UNKNOWN("unknown");
        private String name;

        Page(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        //频道页面名称
        public static String getChannelPage(String page_id) {
            // For example, "12" gives "channel_12". A null id gives "channel_null" through Java
            // string concatenation and does not throw.
            return "channel_" + page_id;
        }
    }
}
