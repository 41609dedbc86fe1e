/*
 * Tests UnityPlayerNativeActivity's ads, analytics and forwarding of lifecycle and input to its
 * player. Each test lets create run until the app's System.exit, caught by AppStart.run, which
 * leaves mUnityPlayer null. player() then puts a mock UnityPlayer into mUnityPlayer so later calls
 * have a player to reach. AdInstlManager constructions and MobclickAgent static calls are mocked
 * per test. close() must release them: a static mock still active on the thread makes the next
 * test's mockStatic fail.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kyview.AdViewStream;
import com.kyview.screen.interstitial.AdInstlManager;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test starts the activity as AppStart does, up to its exit at the signature check, then gives it a player. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    private MockedConstruction<AdInstlManager> interstitials;
    private MockedStatic<MobclickAgent> analytics;
    private UnityPlayerNativeActivity activity;
    private AppStart.Exit exit;

    @Before
    public void startUntilTheCheck() {
        // Started before create, so every AdInstlManager the activity builds is a mock listed in
        // constructed().
        interstitials = mockConstruction(AdInstlManager.class);
        analytics = mockStatic(MobclickAgent.class);
        ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class);
        // Taken before create, because create ends in the Exit exception and the controller's
        // later steps never run.
        activity = controller.get();
        // Only create, not setup: start and resume would follow an exit that already unwound.
        exit = AppStart.run(controller::create);
    }

    @After
    public void close() {
        interstitials.close();
        analytics.close();
    }

    private UnityPlayer player() {
        // Sets the package-visible field directly, since the exit stopped the activity before it
        // made its own player.
        return activity.mUnityPlayer = mock(UnityPlayer.class);
    }

    /** Holds only the banners that showBanner added. */
    private ViewGroup content() {
        // Taken before create, because create ends in the Exit exception and the controller's
        // later steps never run. The content frame is empty after that exit, so its children are
        // only what onResume or a later reshow add.
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void exitsAtTheSignatureCheckBeforeThePlayer() {
        assertEquals(0, exit.status);
        assertNull(activity.mUnityPlayer);
    }

    @Test
    public void resumeRequestsOneInterstitialUntilDismissedAndOneBanner() {
        UnityPlayer player = player();
        // Two resumes give one interstitial request and one banner, yet analytics and the player
        // see both.
        activity.onResume();
        activity.onResume();
        // One manager serves every request: its count goes 1, then 2 after a dismiss, then 3 after
        // a failed ad.
        AdInstlManager interstitial = interstitials.constructed().get(0);
        verify(interstitial).requestAndshow();
        assertEquals(1, content().getChildCount());
        analytics.verify(() -> MobclickAgent.onResume(activity), times(2));
        verify(player, times(2)).resume();

        activity.onAdDismiss();
        activity.onResume();
        verify(interstitial, times(2)).requestAndshow();

        activity.onReceivedAdFailed("no ad");
        activity.onResume();
        verify(interstitial, times(3)).requestAndshow();
    }

    @Test
    public void closedBannerShowsAgainFiveMinutesLater() {
        player();
        activity.onResume();
        activity.onClosedAd();
        // The stub's setClosed turns closing into GONE; the banner stays attached.
        assertEquals(View.GONE, content().getChildAt(0).getVisibility());
        // At 299 s no new banner yet; one more second reaches 300 s, five minutes, and a second
        // AdViewStream is added after the hidden one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals(1, content().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(content().getChildAt(1) instanceof AdViewStream);
    }

    @Test
    public void pauseAndDestroyReachAnalyticsAndPlayer() {
        UnityPlayer player = player();
        activity.onPause();
        analytics.verify(() -> MobclickAgent.onPause(activity));
        verify(player).pause();
        activity.onDestroy();
        verify(player).quit();
    }

    @Test
    public void inputAndWindowChangesGoToThePlayer() {
        UnityPlayer player = player();
        // ACTION_MULTIPLE with repeat count 2 goes through dispatchKeyEvent, unlike the down and
        // up events, which use onKeyDown and onKeyUp.
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        Configuration config = new Configuration();
        activity.dispatchKeyEvent(multiple);
        activity.onKeyDown(KeyEvent.KEYCODE_A, down);
        activity.onKeyUp(KeyEvent.KEYCODE_A, up);
        activity.onTouchEvent(motion);
        activity.onGenericMotionEvent(motion);
        activity.onConfigurationChanged(config);
        activity.onWindowFocusChanged(true);
        verify(player).injectEvent(multiple);
        verify(player).injectEvent(down);
        verify(player).injectEvent(up);
        // The same MotionEvent arrives through both onTouchEvent and onGenericMotionEvent, hence
        // two injections.
        verify(player, times(2)).injectEvent(motion);
        verify(player).configurationChanged(config);
        verify(player).windowFocusChanged(true);
    }
}
