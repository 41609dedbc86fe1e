package com.umeng.analytics;

/** Stand-in for the analytics SDK's settings: it takes them and sends nothing. */
public class AnalyticsConfig {
    public static void setAppkey(String appKey) {}
    public static void setChannel(String channel) {}
    public static void enableEncrypt(boolean encrypt) {}
}
