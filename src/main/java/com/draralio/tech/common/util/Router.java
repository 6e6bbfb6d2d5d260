/*
 * String constants for navigation route paths and for the keys of parameters passed with them.
 * VIDEO and CASH hold the same path, so either routes to the same screen.
 */
package com.draralio.tech.common.util;

public class Router {

    public final static String VIDEO = "/app/CashAccountActivity";
    public final static String CASH = "/app/CashAccountActivity";
    public final static String MAIN = "/app/MainActivity";
    public final static String LOGIN = "/app/LoginActivity";
    public final static String LOGIN_PHONE = "/app/PhoneLoginActivity";
    public final static String LOGIN_FRAGMENT = "/widget/LoginFragment";
    public final static String DECLARE_ACTIVITY = "/app/DeclareActivity";
    public final static String CHATROOM = "/app/ChatRoomActivity";

    /**
     * 参数
     */
    public static final String PARAM_VIDEO = "video";
    /**
     * Keys for values passed along with a route.
     */
    public static final String PARAM_CHANNEL_ID = "param_channel_id";
    public static final String PARAM_AUTO_REQUEST = "param_auto_request";
    public static final String PARAM_FROM_PUSH = "param_from_push";
    public static final String PARAM_INVITE_CASH = "param_invite_cash";
    public static final String PARAM_INVITE_SUCCESS = "param_invite_success";
    public static final String PARAM_LIVEID = "param_liveid";
    public static final String PARAM_REFER_PAGE = "refer_source";

}
