package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for the Unity engine's player view: it renders nothing and takes every event. */
public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
    }

    public Bundle getSettings() {
        return new Bundle();
    }

    /**
     * Always reports the event as handled, whereas Unity's player hands it to the engine.
     */
    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }

    public void pause() {}
    public void resume() {}
    public void quit() {}
    public void configurationChanged(Configuration newConfig) {}
    public void windowFocusChanged(boolean hasFocus) {}
}
