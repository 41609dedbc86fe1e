package com.kyview.interfaces;

/** Stand-in for the ad SDK's interstitial callbacks. */
public interface AdInstlInterface {
    void onAdDismiss();

    void onReceivedAdFailed(String reason);
}
