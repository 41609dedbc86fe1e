/*
 * Hosts the game player inside a native activity, overlays a bottom-centred ad banner, shows an
 * interstitial ad on resume, and forwards lifecycle and input events to the player. onCreate sets
 * up analytics and ad options, checks the signing certificate, then makes the player view the
 * window content. onResume requests an interstitial only when none is outstanding and adds the
 * banner if it is not shown. Closing the banner starts a five-minute timer that shows it again,
 * and onDestroy cancels that timer before quitting the player.
 */
package com.unity3d.player;

import android.app.NativeActivity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.interfaces.AdViewInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class UnityPlayerNativeActivity extends NativeActivity implements AdInstlInterface, AdViewInterface
{
    protected UnityPlayer mUnityPlayer;
    private AdViewStream adStream;
    private boolean isInstl = false;
    /**
     * Interstitial manager created once in onCreate and reused by every onResume.
     */
    private AdInstlManager adInstlManager;
    private CountDownTimer bannerTimer;

    public boolean dispatchKeyEvent(KeyEvent keyevent)
    {
        // ACTION_MULTIPLE events go straight to the player, and every other action takes the
        // normal dispatch path.
        if(keyevent.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(keyevent);
        } 
        return super.dispatchKeyEvent(keyevent);
    }


    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
    	AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY");  
    	AnalyticsConfig.setChannel(getPackageName());
    	AnalyticsConfig.enableEncrypt(true); 
		AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
		adInstlManager = new AdInstlManager(this, "YOUR_ADVIEW_APP_ID");
		adInstlManager.setAdViewInterface(this);
		AdViewTargeting.setHtml5Switcher(this, AdViewTargeting.Html5Switcher.SUPPORT);
		AdViewTargeting.setAdMobSize(AdViewTargeting.AdMobSize.BANNER);
		
		AdViewTargeting.setBannerSwitcherMode(AdViewTargeting.BannerSwitcher.CANCLOSED);
		
		// Exit unless the package is signed with the expected certificate
		String signature = "";
		try {
			signature = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (signature.hashCode() != -773051704){
			System.exit(0);
		}
		
        // requestWindowFeature has to run before any content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Passing null stops NativeActivity from handing the window surface to native code, so the
        // player view can render into the window instead.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);

        mUnityPlayer = new UnityPlayer(this);
        // When the player settings have no hide_status_bar entry, the default true applies and the
        // window goes fullscreen.
        if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true)) {
        	getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // The player view becomes the content root, and showBanner later layers the banner on top
        // of it with addContentView.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // A banner timer may still be pending from onClosedAd; cancelling it stops showBanner from
        // running after the player has quit.
        if (bannerTimer != null) bannerTimer.cancel();
        mUnityPlayer.quit();
        super.onDestroy();
    }
    // Pause Unity
    @Override protected void onPause()
    {
    	MobclickAgent.onPause(this);
        super.onPause();
        // Pauses the player after the framework pause, mirroring onResume, which resumes it after
        // super.onResume.
        mUnityPlayer.pause();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    
    /**
     * Keeps repeated onResume calls from stacking banners; set when a banner is added and cleared
     * in onClosedAd.
     */
    private boolean isBanner = false;
    
    /**
     * Builds a new stream view each time it actually runs, so a banner shown after a close is a
     * fresh view rather than the closed one.
     */
    private void showBanner(){
        if (!isBanner) {
        	adStream = new AdViewStream(this,"YOUR_ADVIEW_APP_ID");
        	adStream.setAdViewInterface(this);
    		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    		params.gravity =  Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM ;
    		addContentView(adStream, params);
    		isBanner = true;
        }
    }
 
	@Override
	public void onClickAd() {
	}
	@Override
	public void onClosedAd() {
		adStream.setClosed(true);
		isBanner = false;
		// 300000 ms is five minutes and ticks are ignored; because isBanner is already false,
		// onFinish makes showBanner add a new banner.
		bannerTimer = new CountDownTimer(300000, 1000) { // adjust the milli seconds here
		    @Override
			public void onTick(long millisUntilFinished) {
		    }
		    @Override
			public void onFinish() {
		    	showBanner();
		    }
		}.start();
	}
	@Override
	public void onDisplayAd() {
	}
	@Override
	public void onReceivedAd(int count, View v) {
	}
	@Override
	public void onReceivedAdFailed(String fail) {
		isInstl = false;
	}
	@Override
	protected void onResume() {
		// Requests only one interstitial until it is dismissed, because isInstl stays true until
		// onAdDismiss or onReceivedAdFailed runs.
		if (!isInstl) {
			adInstlManager.requestAndshow();
			isInstl=true;
		}
		// Runs on every resume but adds nothing while a banner is already shown.
		showBanner();
		MobclickAgent.onResume(this);
        super.onResume();
        mUnityPlayer.resume();
	}
	@Override
	public void onAdDismiss() {  
		isInstl = false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events, as well as key down and key up, all go to the player,
        // and its return value reports whether each was handled.
        return mUnityPlayer.injectEvent(event);
    }
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
 
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

}
