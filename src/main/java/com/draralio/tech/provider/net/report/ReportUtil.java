/*
 * Builds analytics reports: a lazily created shared instance turns an EVENT and optional extras
 * into request parameters through ReportParam, then posts them to the report base URL plus the
 * event's relative path through DynamicRest, logging success or failure. report only lets the
 * eight video-playback events through. Every other EVENT is logged and dropped, including those
 * sent by the common, action, topic, share and heartbeat helpers. A heartbeat loop keeps its own
 * state (beat counter, last beat time and a Handler) from resumeHeartBeat until stopHeartBeat, and
 * reschedules itself on that Handler. The nested enums only hold the string names that callers put
 * into the extras.
 */
package com.draralio.tech.provider.net.report;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.params.ReportParam;
import com.draralio.tech.provider.net.rest.DynamicRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 埋点统一管理
 */
public class ReportUtil {

    private final static String TAG = "ReportUtil";
    /**
     * Created on the first call to instance() and never cleared afterwards, so every caller shares
     * the same load start time and heartbeat state.
     */
    private static ReportUtil instance;
    /**
     * Wall-clock milliseconds of the last newLoadId call; stays 0 until newLoadId has run once.
     */
    private long mStartTime;
    /**
     * Heartbeat sequence number. Null means no heartbeat is running; resume starts it at 1, each
     * beat adds one, and stop sets it back to null.
     */
    private AtomicInteger beatid;
    /**
     * Millisecond time of the last beat, from which the next beat's interval is measured; 0 means
     * not started, so resume seeds it with the current time.
     */
    private long mLastHeartTime;

    private ReportUtil() {
    }

    /**
     * The first call builds the instance and later calls return that same object; there is no
     * locking around the null check.
     */
    public static ReportUtil instance() {
        if (instance == null) {
            instance = new ReportUtil();
        }



        return instance;
    }

    /**
     * Runs the heartbeat runnables and also marks that a loop is scheduled: resume posts only
     * while it is null, and stop clears it.
     */
    private Handler mHeatBeatHandler;
    /**
     * Heartbeat delays in milliseconds: 10 s for the early beats and 30 s after that.
     */
    private final int T_10 = 10 * 1000;
    private final int T_30 = 30 * 1000;

    /**
     * init app
     *
     * @param context
     */
    public void init(Context context) {
        // Setup is delegated to ReportParam, whose getParams later supplies the parameters for
        // every report.
        ReportParam.instance().init(context);
    }


    /**
     * refresh loadid
     */
    public void newLoadId() {
        ReportParam.instance().newLoadId();
        // Records when the new load id was made, so getStartTime can return it later.
        this.mStartTime = System.currentTimeMillis();
    }

    /**
     * @return timestamp of the last loadid refresh
     */
    public long getStartTime() {
        return this.mStartTime;
    }

    /**
     * report event
     *
     * @param event
     */
    public void report(final EVENT event) {
        report(event, null);
    }

    /**
     * report event
     *
     * @param event
     * @param extras extra info
     */
    public void report(final EVENT event, final Map extras) {
        // A null event is ignored without logging.
        if (event == null) {
            return;
        }
        
        // 只保留视频播放埋点，过滤掉其他所有埋点
        if (event != EVENT.VIDEO_PLAY && 
            event != EVENT.VIDEO_BUFFER && 
            event != EVENT.VIDEO_STUCK && 
            event != EVENT.VIDEO_SWITCH && 
            event != EVENT.VIDEO_PLAY_TM && 
            event != EVENT.VIDEO_VIDEODRAG && 
            event != EVENT.VIDEO_SHOW && 
            event != EVENT.VIDEO_PAUSE) {
            // A filtered event only produces this debug log; no request is made and no subscriber
            // is created.
            Log.d(TAG, "Event filtered: " + event.getReportUrl() + " - only video play events are allowed");
            return;
        }

        // The relative path is appended to Net.getReportUrl(); for example, VIDEO_PLAY requests
        // the base followed by "video/videoplay".
        String REPORT_URL = event.getReportUrl();
        /**
         * params init
         */
        Map params = ReportParam.instance().getParams(extras);


        // report neither waits for nor returns a result. The outcome reaches only this subscriber,
        // which logs it and does nothing more.
        DynamicRest.instance().dynamic(Net.getReportUrl() + REPORT_URL, params, "", new NSubscriber<Object>() {


            @Override
            public void onError(Throwable e) {
                // The path and the exception message are joined with no separator between them.
                Log.e(TAG, "report cause error:" + event.getReportUrl() + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                Log.i(TAG, "report success:" + event.getReportUrl());
            }
        });

    }


    /**
     * Packs the event name, referring page and three free parameters into extras sent as
     * EVENT.COMMON. A null event returns before the map is built. COMMON is not a video event, so
     * report logs it and drops it.
     */
    public void reportCommon(final CommonEvent event, final String referpage, final String param1,
                             final String param2, final String param3) {
        if (event == null) {
            return;
        }
        Map map = new HashMap();
        map.put("event", event.eventName);
        map.put("referpage", referpage);
        map.put("param1", param1);
        map.put("param2", param2);
        map.put("param3", param3);
        report(EVENT.COMMON, map);
    }


    /**
     * Same shape as reportCommon, keyed by "action" and sent as EVENT.ACTION, which report also
     * drops. There is no null check, so a null action is simply stored in the map.
     */
    public void reportAction(final String action,
                             final String referpage,
                             final String param1,
                             final String param2,
                             final String param3) {
        Map map = new HashMap();
        map.put("action", action);
        map.put("referpage", referpage);
        map.put("param1", param1);
        map.put("param2", param2);
        map.put("param3", param3);
        report(EVENT.ACTION, map);
    }


    /**
     * Each piece of state is seeded only when it is unset, so a second call while the loop runs
     * neither resets the counter nor posts a second loop. The first beat fires 10 s later. new
     * Handler() binds to the calling thread's Looper, so the call must come from a thread that has
     * one.
     */
    public void resumeHeartBeat() {
        if (mLastHeartTime == 0) {
            mLastHeartTime = System.currentTimeMillis();
        }
        if (beatid == null) {
            beatid = new AtomicInteger(1);
        }
        if (mHeatBeatHandler == null) {
            mHeatBeatHandler = new Handler();
            mHeatBeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heartBeat();
                }
            }, T_10);
        }
    }

    /**
     * Sends one last beat before tearing down. heartBeat posts its next runnable, and the removal
     * that follows cancels it together with anything else pending. Resetting beatid and
     * mLastHeartTime lets the next resume start again from beat 1 with a fresh interval.
     */
    public void stopHeartBeat() {
        heartBeat();
        if (mHeatBeatHandler != null) {
            mHeatBeatHandler.removeCallbacksAndMessages(null);
            mHeatBeatHandler = null;
        }
        beatid = null;
        mLastHeartTime = 0;
    }

    /**
     * Sends one beat and then schedules the next one on mHeatBeatHandler, so the loop continues
     * until stopHeartBeat clears the handler.
     */
    private void heartBeat() {
        try {
            Map params = new HashMap();
            // String.valueOf on the AtomicInteger gives its current number, so the first beat
            // sends "1".
            params.put("beatid", String.valueOf(beatid));
            // Whole seconds since the previous beat, by integer division: 10,500 ms gives 10.
            params.put("interval", (System.currentTimeMillis() - mLastHeartTime) / 1000);
            report(EVENT.HEARTBEAT, params);

            // The increment comes after reporting, so each beat sends the value from before the
            // increment.
            beatid.addAndGet(1);
            mLastHeartTime = System.currentTimeMillis();
            // Trace: resume, then beat 1 after 10 s. After beat 1 the counter is 2, so the next
            // delay is 10 s. After beat 2 it is 3, so the delay is 10 s again. After beat 3 it is
            // 4, so the delay becomes 30 s, and every later gap is 30 s.
            long time = beatid.get() <= 3 ? T_10 : T_30;
            mHeatBeatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heartBeat();
                }
            }, time);
        } catch (Exception e) {
            // Any exception ends this beat with a log line and no rescheduling. One example is
            // stopHeartBeat running when no heartbeat was started: beatid is null, so the
            // increment throws and lands here.
            Log.e(TAG, "report heartbeat cause error");
        }

    }

    /**
     * Accepts an EventReport and sends nothing.
     */
    public void report(EventReport event) {
        // 不做任何上报
    }

    /**
     * Push-permission event names, plus string constants for the permission state and for how the
     * permission page was left.
     */
    public enum PushAction {
        PUSH_PERMISSION_STATE("push_permission_state"),  //  是否开启推送权限
        PUSH_PERMISSION_SHOW("push_permission_show"), // 推送授权页面展现
        PUSH_PERMISSION_IMPRESSIONS("push_premission_impressions");// 推送授权点击次数

        public static final String STATE_CLOSE = "0";  // 关闭
        public static final String STATE_OPEN = "1"; // 开启

        public static final String SHOW_BACK = "back";// 点击返回
        public static final String SHOW_CLOSE = "close"; // 点击关闭按钮
        public static final String SHOW_OPEN = "open"; // 点击开启按钮

        /**
         * Wire value returned by getName; the enum constant's own identifier is never sent.
         */
        private final String name;

        /**
         * @param name value
         */
        PushAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Names for the two share targets, read through getName.
     */
    public enum ShareEvent {
        VIDEO("video"),
        CP("cp");

        private final String name;

        /**
         * @param name value
         */
        ShareEvent(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * tube user report page action
     * 兔子用户上报页面行为标识
     */
    public enum CommonAction {
        BACK_PRESS("back_press") //
        ;
        /**
         * Wire value for the page action, read through getName.
         */
        private final String name;

        /**
         * @param name value
         */
        CommonAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Names for actions on the personal page, each read through getName; the enum itself sends
     * nothing.
     */
    public enum MineAction {
        MY_INFO_EDIT("mine_info_edit_btn"), // 进入个人信息编辑
        MY_INFO_HEADER("mine_info_header_btn"), // 修改头像
        MY_INFO_NAME("mine_info_name_btn"), // 修改名字
        MY_TUBE("my_tube"), // 兔子
        MY_CASH("my_cash"), // 提现
        MY_WALLET("my_wallet"), // 我的钱包
        MY_PLAY_HISTORY("my_play_history"), // 观看历史
        MY_COLLECTION("my_collection"), // 我的收藏
        MY_DOWNLOAD("my_download"), // 下载
        MY_COLLECT_QUESTION("my_collection_of_questions_click"), // 问题收藏点击
        MY_QUESTION("my_question_click"), // 我的问题点击
        COMMON_PROBLEM("common_problem"), // 常见问题点击
        USER_SURVEY("user_survey"), // 个人调查问卷点击
        ADVERT_BANNER_SHOW("advert_banner_show"), // 广告条展现
        ADVERT_BANNER_CLICK("advert_banner_click");// 广告条点击

        private final String name;

        /**
         * @param name value
         */
        MineAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * report discober channel page info
     * 上报发现频道页面信息事件
     */
    public enum BeautyAction {
        /**
         * Wire names for showing the channel page and its player, read through getName.
         */
        BEAUTY_CHANNEL_SHOW("beautychannelshow"), // 发现频道展现
        BEAUTY_VIDEO_SHOW("beautyvideoshow");// 发现频道视频播放器展现

        private final String name;

        /**
         * @param name value
         */
        BeautyAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Names for interest-selection and negative-feedback steps, read through getName.
     */
    public enum InterestAction {
        SKIP_CLICK("skip_click"), // 跳过兴趣选择
        GENDER_AGE_NEXT_CLICK("gender_age_next_click"), // 性别年龄段下一步
        TAG_CONFIRM_CLICK("tag_confirm_click"), // 确认兴趣选择
        TAG_DID_SCROLL("tag_did_scroll"), // 兴趣标签页滑动
        TAG_ITEM_CLICK("tag_item_click"), // 用户选中某个兴趣点
        MY_TAG_CLICK("my_tag_click"), // 点击“我的兴趣”
        TAG_BACK_CLICK("tag_back_click"), // 兴趣选择页关闭
        FEED_INTEREST_TAG_SHOW("feed_interest_tag_show"),// 兴趣选择页展现
        FEED_INTEREST_GENDER_SELECT("feed_interest_gender_select"), // 兴趣页性别选择
        FEED_INTEREST_TAGS_SELECT("feed_interest_tags_select"), // 选择兴趣
        FEED_INTEREST_COMMIT_CLICK("feed_interest_commit_click"), // 确认兴趣
        NEGATIVE_FEEDBACK_INTEREST_TAG_SHOW("negative_feedback_interest_tag_show"), // 负反馈兴趣页展现
        NEGATIVE_FEEDBACK_INTEREST_TAGS_SELECT("negative_feedback_interest_tags_select"),// 负反馈选择兴趣
        NEGATIVE_FEEDBACK_INTEREST_COMMIT_CLICK("negative_feedback_interest_commit_click");// 负反馈确认兴趣
        private final String name;

        /**
         * @param name value
         */
        InterestAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Names for clicks on home-page video items, read through getName.
     */
    public enum HomePageAction {
        VIDEO_CLOSE_CLICK("video_close_click"),// 视频关闭按钮点击事件
        FEEDBACK_CLICK("feedback_click"),// 负反馈点击事件
        VIDEO_CP_CLICK("video_cp_click"),// CP点击事件
        VIDEO_LIKE_CLICK("video_like_click"),// 视频点赞点击事件
        VIDEO_COMMENT_CLICK("video_comment_click"),//评论点击事件
        FEEDBACK_REFRESH_CLICK("feedback_refresh_click");//负反馈刷新点击

        private final String name;

        /**
         * @param name value
         */
        HomePageAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Pairs each login trigger's wire name with a readable description. Only the name has a
     * getter.
     */
    public enum LoginBtnPram {
        MY_LOGIN("loginbutton", "我的页登录按钮"),
        INPUT_COMMENT("inputcomment", "输入评论"),
        SUBMIT_QUESTION("submitquestion", "提交问题"),
        MY_NEED_LOGIN("minepageneedLogin", "我的页面需要登录进入选项(我的钱包、我的收藏等)"),
        COLLECT_VIDEO("collectvideo", "收藏视频"),
        COLLECT_QUESTION("collectquestion", "收藏问题"),
        LIKE_VIDEO("likevideo", "喜欢视频"),
        DISLIKE_VIDEO("dislikevideo","不喜欢视频"),
        CONCERN_CP("concerncp","关注cp"),
        DELETE_COMMENT("deletecomment","删除评论"),
        LIKE_COMMENT("likecomment","喜欢评论"),
        RICH_LOGIN_BTN("richloginbutton", "知识富翁页登录按钮"),
        RECICH_RESULT("richgameresult", "知识富翁页失败或全对分享"),
        RICH_INVITE("richinvite", "知识富翁页邀请分享"),
        EXCHANGE_CASH("exchangecash", "兑换兔币"),
        DOWNLOAD_VIDEO("downloadvideo", "下载视频"),
        CHECK_IN("checkin", "福利中心签到"),
        INPUT_INVITE_CODE("inputinvitecode", "福利中心输入邀请码"),
        WIN_BONUS("winbonus","直播赢取奖励"),
        LIVE_SHARE("live_share","直播分享"),
        WELFARE_CENTER("welfare_center","任务中心")

        ;
        private final String name;
        private final String desc;

        /**
         * @param name value
         * @param desc description
         */
        LoginBtnPram(final String name, final String desc) {
            this.name = name;
            this.desc = desc;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Names for welfare, sign-in, invite and home prompt-bar actions. The trailing comma before
     * the semicolon is legal Java.
     */
    public enum WelfareAction {
        WELFARE_SETTING("welfare_setting"),
        SETTING_FEEDBACK_SWITCH("feedbackswitch"),
        SETTING_WELFARE_SWITCH("welfareswitch"),
        WELFARE_CENTER("welfarecenter"),

        WELFARE_CHECKIN_CLICK("personal_welfare_checkin_click"),// 福利中心出现
        WELFARE_SIGNIN_CLICK("personal_welfare_sign_click"),//进入签到页面
        WELFARE_SIGNIN_SHOW("personal_welfare_sign_show"), // 签到页面出现
        WELFARE_SIGNIN_RULE_CLICK("personal_welfare_sign_rule_click"), // 签到规则点击
        WELFARE_INVITE_CLICK("personal_welfare_invite_friend_click"),//邀请好友
        WELFARE_INPUT_CODE_CLICK("personal_welfare_input_code_click"),//输入邀请码
        WELFARE_WATCH_CLICK("personal_welfare_watch_click"),//观看视频
        WELFARE_SHARE_CLICK("personal_welfare_share_click"),//分享
        WELFARE_WATCH_BUTTON_CLICK("personal_welfare_watch_button_click"),     // 看视频页面 观看视频按钮点击
        WELFARE_SHARE_BUTTON_CLICK("personal_welfare_share_button_click"),     // 分享观看按钮 分享视频按钮点击
        WELFARE_MAKE_MONEY_CLICK("makemoney_click"),    // 赚钱点击
        INVITE_WELFARE_RULE_CLICK("welfarerule_click"),    // 邀请有奖规则点击
        INVITE_PRENTICE_CLICK("inviteprentice_click"),    // 邀请徒弟按钮点击
        INVITE_TIMELINE_CLICK("wxtimeline_click"),    // 微信朋友圈点击
        INVITE_WX_CLICK("wxsession_click"),    // 微信好友点击
        INVITE_MY_PRENTICE_CLICK("myprentice_click"),    // 我的徒弟按钮点击
        INVITE_CODE_BUTTON("invitecodebutton"), // 输入邀请码
        INVITE_CODE_OFFICIAL("invitecodeofficial"),//公众号复制

        HOME_PAGE_BAR_SHOW("home_page_bar_show"), // 首页兔子提示条展示
        HOME_PAGE_BAR_CLICK("home_page_bar_click"), // 首页兔子提示条点击进入
        HOME_GROUP_VIDEO_SHOW("home_group_video_show"), // 小视频页展示
        HOME_GROUP_VIDEO_CLICK("home_group_video_click"), // 小视频页点击领取
        HOME_PAGE_BAR_CLOSE("home_page_bar_close"), // 首页兔子提示条关闭
        HOME_GROUP_VIDEO_CLOSE("home_group_video_close"), // 小视频页关闭按钮点击
        HOME_GROUP_VIDEO_BACK("home_group_video_back"), // 小视频页返回点击
        UNREGISTER_WATCH_AWARD_SHOW("unregister_watch_award_show"), // 未注册观看奖励页面展示
        UNREGISTER_WATCH_AWARD_CLICK("unregister_watch_award_click"), // 未注册观看奖励页面领取
        UNREGISTER_WATCH_AWARD_CLOSE("unregister_watch_award_close"), // 未注册观看奖励页面关闭
        ;
        private final String name;

        WelfareAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }



    /**
     * Names for comment-area actions, read through getName.
     */
    public enum CommentAction {
        DOWNLOAD_VIDEO("downloadvideo"), // 点击下载
        WRITE_COMM("writecomm"), // 写评论
        POST_COMM("postcomm"), // 发表评论
        NAVI_COMM("navicomm"), // 点击导航消息
        FAV_COMM("favcomm"), // 点击收藏
        SHARE_COMM("sharecomm"), // 点击分享
        SHOW_COMM("showcomm"), // 点点击cp评论
        LIKE_COMM("likecomm"), // 点击评论点赞
        LIKE_VIDEO("likevideo"), // 视频点赞
        REPLY_COMM("replycomm"), // 回复cp评论
        DEL_COMM("delcomm"), // 删除评论
        COMM_DETAIL("commedetail"), // 进入评论详情页
        REPLY_DETAIL("replyindetail"), // 进入回复详情页
        COLSE_DETAIL("closedetail"), // 键盘点叉
        BACK_COLSE_DETAIL("backclosedetail"), // 返回键盘退出
        ANSWER_COMM("answercomm");// 点一级评论下的回复
        private final String name;

        /**
         * @param name eventName
         */
        CommentAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Names for actions on the landing page, read through getName.
     */
    public enum BlackPageAction {

        VIDEO_CP_CLICK("video_cp_click"),//兔子着陆页cp点击
        VIDEO_CP_FOLLOW("video_cp_follow")//兔子着陆页关注cp
        ;

        private final String name;

        /**
         * @param name value
         */
        BlackPageAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

    }

    /**
     * Single message-center click name, read through getName.
     */
    public enum MessageCenterAction {
        MESSAGE_CLICK("messageclick")//消息中心点击
        ;

        private final String name;
        /**
         * @param name value
         */
        MessageCenterAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
    /**
     * report page event
     * 页面行为
     */
    public enum CommonEvent {
        SURVEY("survey"),  // 问卷调查点击
        CATEGORY("category"),  // 频道
        LOGIN("login"),  // 登录成功
        LOGIN_OTHER("login_other"), // 第三方登录
        STARTSHARE("startshare"), // 开始分享
        FINISHSHARE("finishshare"), // 完成分享
        ADVICECLICK("adviseclick"), // 开屏&弹窗点击i
        SHARECLICK("shareclick"), // 分享点击
        FEED_INTEREST_SHOW("showfeedinterest"), // 兴趣选择页出现
        FEED_INTEREST_CLICK("clickfeedinterest"), // 兴趣选择页点击
        BANNER("banner"), // 自定义banner点击
        ADEVENT("adevent"),
        CP_DETAIL("cpdetail"), // 进入cp详情页
        ENTER_LOGIN("enterlogin"), //  登录页面
        CATEGORYSHOW("categoryshow"),  // 频道展现
        CATEGORYCLICK("categoryclick"),  // 频道点击
        TAGSHOW("tagshow"),  // 标签展现
        TAGCLICK("tagclick"),  // 标签点击
        BANNERSHOW("bannershow"),  // bannner展现
        BANNERCLICK("bannerclick"),  // bannner点击
        JIGUANGID("jcid")
        ;
        /**
         * Public field that reportCommon reads directly and stores under the "event" key.
         */
        public final String eventName;
        /**
         * @param eventName eventName
         */
        CommonEvent(final String eventName) {
            this.eventName = eventName;
        }
    }

    /**
     * Each constant holds a relative report path. report lets through only VIDEO_PLAY to
     * VIDEO_PAUSE; BOOTSTRAP is also dropped, even though it sits above the note.
     */
    public enum EVENT {
        BOOTSTRAP("system/bootstrap"),
        // 视频播放上报
        VIDEO_PLAY("video/videoplay"),
        VIDEO_BUFFER("video/videobuffer"),
        VIDEO_STUCK("video/videostuck"),
        VIDEO_SWITCH("video/videoswitch"),
        VIDEO_PLAY_TM("video/videoplaytm"),
        VIDEO_VIDEODRAG("video/videodrag"),
        VIDEO_SHOW("video/videoshow"),
        VIDEO_PAUSE("video/videopause"),

        // 以下事件在 report 中被过滤，不会上报
        QUESTION_SHOW("wenda/questionshow"),
        QUESTION_VIEW("wenda/questionview"),
        QUESTION_ASK("wenda/questionask"),

        ANSWER_CLICK("wenda/answerclick"),
        COMMON("event/event"),
        ACTION("event/action"),
        EXIT("system/exit"),
        SESSION("event/session"),
        HEARTBEAT("event/heartbeat"),

        JIEDA_ROOM("jieda/room"),
        LIVE_HALL("zhibo/livehall"),
        LIVE_ROOM("zhibo/liveroom"),
        LIVE_BUFFER("zhibo/livebuffer"),
        LIVE_TM("zhibo/liveplaytm"),
        LIVE_STUCK("zhibo/livestuck"),
        LIVE_BUTTON_CLICK("zhibo/buttonclick"),
        CODE_SHARE("zhibo/codeshare"),
        ROOM_SHARE("zhibo/roomshare"),
        INVITE_CODE_SHARE("invite/codeshare"),
        INVITE_INCOME_SHARE("invite/incomeshare"),
        SHARE("event/share"),
        SERVERAPI("event/serverapi"),
        ACTIVE("system/active"),

         COMMUNITY_TOPIC_SHOW("community/topicshow"),//话题展现
        COMMUNITY_TOPIC_CLICK("community/topicclick"),//话题点击
        COMMUNITY_CONTENT_SHOW("community/contentshow"),//话题内容参与展现
        COMMUNITY_CONTENT_CLICK("community/contentclick"),//话题内容点击
        COMMUNITY_TOPIC_EVENT("community/topicevent")
        ;

        /**
         * Path segment appended to Net.getReportUrl() when the request is built.
         */
        private String reportUrl;

        public String getReportUrl() {
            return this.reportUrl;
        }

        EVENT(final String url) {
            this.reportUrl = url;
        }
    }


    /**
     * Puts the topic name under "event" first and then copies params, so a caller's own "event"
     * key replaces the topic name. event must be non-null, because getName is called on it
     * directly. The result is sent as COMMUNITY_TOPIC_EVENT, which report drops.
     */
    public void reportTopic(TopicEvent event, Map params){

        Map map = new HashMap();
        map.put("event",event.getName());
        if (params != null) {
            map.putAll(params);
        }

        report(EVENT.COMMUNITY_TOPIC_EVENT,map);

    }

    /**
     * 话题事件枚举
     */
    public enum TopicEvent{
        //话题频道事件 create_topic_click
        CREATE_TOPIC("createtopic","创建话题点击"),
        CANCEL_TOPIC("canceltopic","创建话题关闭按钮点击"),
        PUBLISH_TOPIC("publishtopic","发布话题按钮点击"),

        //话题内容事件 topic_content
        CREATE_CONTENT("createcontent","参与话题按钮点击"),
        CANCEL_CONTENT("cancelcontent","参与话题关闭按钮点击"),
        PUBLISH_CONTENT("publishcontent","参与话题发布按钮点击"),

        //点击相册
        CLICK_ALBUM("clickalbum","相册点击"),
            ;

        /**
         * Value that reportTopic sends under "event"; desc is the readable label returned by
         * getDesc.
         */
        private final String name;
        private final String desc;

        TopicEvent(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Passes params straight through as extras under EVENT.SHARE. Because SHARE is not a video
     * event, report drops it, and params is never handed to ReportParam.
     */
    public void reportShare(Map params) {
        report(EVENT.SHARE, params);
    }
}
