/*
 * Holds shared string constants for the SDK: base addresses for data retrieval, the website and
 * the realtime socket, a set of anonymous avatar image addresses, and shared-preference file and
 * key names.
 */
package com.quarovex.sdk;

public class Constants {
    public static String BASE_URL_RETRIEVE = "https://data.vendor-sdk.example";
    public static String BASE_URL_WEBSITE = "https://site.vendor-sdk.example";
    public static String SOCKET = "https://socket.vendor-rt.example/";
    public static String DOMAIN_24 = "https://media.client-site.example";
    /**
     * The avatar addresses are built from DOMAIN_24 once, when the class initializes. The fields
     * are not final, so reassigning DOMAIN_24 later leaves these seven values unchanged.
     */
    public static String CMT_AVATAR1 = DOMAIN_24 + "/images/anonymous/anonymous-user-7.png";
    public static String CMT_AVATAR2 = DOMAIN_24 + "/images/anonymous/anonymous-user-1.png";
    public static String CMT_AVATAR3 = DOMAIN_24 + "/images/anonymous/anonymous-user-2.png";
    public static String CMT_AVATAR4 = DOMAIN_24 + "/images/anonymous/anonymous-user-3.png";
    public static String CMT_AVATAR5 = DOMAIN_24 + "/images/anonymous/anonymous-user-4.png";
    public static String CMT_AVATAR6 = DOMAIN_24 + "/images/anonymous/anonymous-user-5.png";
    public static String CMT_AVATAR7 = DOMAIN_24 + "/images/anonymous/anonymous-user-6.png";
    /**
     * CommentAdapter opens the SP_USER_INFO preference store and reads SP_TOKEN from it. An empty
     * token there makes every interaction click ask for sign-in instead of calling the presenter.
     */
    public static String SP_VOTE_INFO = "voteInfo";
    public static String SP_USER_INFO = "userInfo";
    public static String SP_TOKEN = "token";
}
