package com.kyview.interfaces;

import android.view.View;

/** Stand-in for the ad SDK's banner callbacks. */
public interface AdViewInterface {
    void onClickAd();

    void onClosedAd();

    void onDisplayAd();

    void onReceivedAd(int count, View view);

    void onReceivedAdFailed(String reason);
}
