package com.kyview.screen.interstitial;

import android.content.Context;

import com.kyview.interfaces.AdInstlInterface;

/** Stand-in for the ad SDK's interstitial: a request shows nothing and calls nothing back. */
public class AdInstlManager {
    public AdInstlManager(Context context, String appId) {}
    public void setAdViewInterface(AdInstlInterface callback) {}
    public void requestAndshow() {}
}
