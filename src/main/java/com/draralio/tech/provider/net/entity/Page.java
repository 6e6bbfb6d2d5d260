/*
 * Lists the page identifiers the app reports, and each constant carries the string that getName
 * returns. Channel pages are not constants; getChannelPage builds their name from the channel id
 * at call time.
 */
package com.draralio.tech.provider.net.entity;

public enum Page {
    /**
     * Constant names and string values do not always match, as with BLACKALBUM and "banner_album"
     * or SOLOVEPAGE and "howtosolvepage". Code that sends a page should use getName, not name().
     */
    STARTPAGE("startpage"),
    HOMEPAGE("homepage"),
    BLACKRELATE("blackrelate"),
    BLACKFOLLOW("blackfollow"),
    BLACKLABEL("blacklabel"),
    BLACKCHANNEL("blackchannel"),
    BLACKALBUM("banner_album"),
    BLACKRECOMMEND("blackrecommend"),
    BLACKPUSH("blackpush"),
    BANNER_CPVIDEO("banner_cpvideo”"),
    BLACKMIX("blackmix"),
    RECOMMEN_CP("recommendcp"),
    LAUNCH_AD_PAGE("launchadpage"),
    QUESTION_LIST("questionlistpage"),
    QUESTION_DETAIL_PAGE("questiondetailpage"),
    KNOWLEDGE_BAG_PAGE("knowledgebagpage"),
    FOLLOW_PAGE("followpage"),
    MINE("minepage"),
    SOLOVEPAGE("howtosolvepage"), // 如何得钻石
    VPLAYPAGE("vplaypage"),//播放详情页
    CPDETAIL_PAGE("cpdetailpage"), // 用户详情页
    SETTING_PAGE("settingpage"), // 设置页
    SEARCH_PAGE("searchpage"), // 搜索页
    TAG_PAGE("tagpage"), // 标签页
    COLLECTION_PAGE("mycollectionpage"), // 我的收藏页
    HISTORYPAGE_PAGE("myplayhistorypage"), // 我的播放记录页
    MY_COLLECT_QUESTION_PAGE("mycollectquestionpage"),//我的收藏题库
    MY_DOWNLOADPAGE("mydownloadspage"),
    MY_QUESTION("myquestion"),
    QUESTION_STATUS("questionstatus"),
    ASK_QUESTION("questionask"), //提问题目页
    /**
     * Shares the string "tagpage" with TAG_PAGE, so the two cannot be told apart once converted by
     * getName.
     */
    TAGPAGE("tagpage"),//tag页
    PUSH("push"),//推送
    WEB("web"),//web页
    SOLVE_CHATROOM_PAGE("solvechatroompage"),
    LIVE_HOME_PAGE("livehomepage"),//直播主页
    LIVE_SELF_PAGE("liveselfpage"),//主播
    LIVE_PLAY_PAGE("liveplaypage"),//观看
    LIVE_HELP_PAGE("livehelppage"), //直播帮助
    WELFARE_PAGE("welfarepage"), // 福利
    INVITE_FRIEND_PAGE("inviteprenticepage"), // 邀请好友
    MY_FRIEND_PAGE("myfriendpage"), // 我的好友
    INPUT_INVITE_PAGE("inputinvitepage"), // 输入邀请码
    WELFARE_SETTING_PAGE("welfaresettingpage"), // 福利设置
    MY_INTERESTING_PAGE("myinterestingpage"), // 了解更多
    MY_WALLET_PAGE("mywalletpage"), // 我的钱包
    ANSWER_DETAIL_PAGE("answerdetailpage"),
    SELECT_GENDER_TAG_PAGE("selectgendertagpage"), // 选择性别页
    SELECT_INTEREST_TAGS_PAGE("selectinteresttagspage"), // 选择兴趣标签页
    PUSH_PERMISSION_PAGE("pushpermissionpage"), // 开启通知权限页
    EXCHANGE_CASH("exchange_cash"), // 兑换页面
    GROUP_H5("group_h5"), // 交流群
    TOPIC_PAGE("topicpage"), // 话题
    TOPIC_DETAIL_PAGE("topicdetailpage"),
    REPLY_DETAIL_PAGE("replydetailpage"),
    CREATE_TOPIC_PAGE("createtopicpage"),
    CREATE_REPLY_PAGE("createreplypage"),
    MY_TOPIC_PAGE("mytopicpage"),
    USER_DYNAMIC_PAGE("userdynamicpage"), // 用户动态
    BEAUTY_PAGE("beauty_page"),
    /**
     * Fallback constant whose name is "unknown".
     */
    UNKNOWN("unknown");

    /**
     * Set once by the constructor; there is no setter.
     */
    private String name;

    /**
     * Runs once per constant when the enum loads, storing that constant's string.
     */
    Page(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Prefixes the id with "channel_". For example, "12" gives "channel_12", and a null id gives
     * "channel_null" through string concatenation.
     */
    public static String getChannelPage(String channelId) {
        return "channel_" + channelId;
    }
}
