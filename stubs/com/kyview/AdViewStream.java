package com.kyview;

import android.content.Context;
import android.view.View;

import com.kyview.interfaces.AdViewInterface;

/** Stand-in for the ad SDK's banner: an empty view that calls nothing back; closing hides it. */
public class AdViewStream extends View {
    public AdViewStream(Context context, String appId) {
        super(context);
    }

    public void setAdViewInterface(AdViewInterface callback) {}
    public void setClosed(boolean closed) {
        setVisibility(closed ? GONE : VISIBLE);
    }
}
