package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform keys; the share platforms can't be had here, so
 * the keys are only kept.
 */
public class PlatformConfig {

    static String weixinId;
    static String qqZoneId;
    static String sinaWeiboKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaWeiboKey = appKey;
    }
}
