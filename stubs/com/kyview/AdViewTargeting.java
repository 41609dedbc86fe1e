package com.kyview;

import android.content.Context;

/** Stand-in for the ad SDK's settings: it takes them and does nothing with them. */
public class AdViewTargeting {
    public enum InstlSwitcher { CANCLOSED }
    public enum BannerSwitcher { CANCLOSED }
    public enum Html5Switcher { SUPPORT }
    public enum AdMobSize { BANNER }

    public static void setInstlSwitcherMode(InstlSwitcher mode) {}
    public static void setBannerSwitcherMode(BannerSwitcher mode) {}
    public static void setHtml5Switcher(Context context, Html5Switcher mode) {}
    public static void setAdMobSize(AdMobSize size) {}
}
