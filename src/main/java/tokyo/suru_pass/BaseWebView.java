/*
 * JavaScript-enabled, transparent web view that loads an ad in two phases. load stores the request
 * and runs LoadAdTask, which fetches a result off the main thread. The task then marks the state
 * PREPARED and calls loadIfPrepared, which opens the request URL when a network is available.
 * Visibility and window focus changes call the page's pause or resume script, and the state field
 * is shared with LoadAdTask.
 */
package tokyo.suru_pass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BaseWebView extends WebView implements Resumable {
    /**
     * One pool for all instances, with 3 core threads and at most 6. Extra threads stop after 1
     * second idle, and up to 128 tasks can wait; once all 6 threads are busy and the queue is
     * full, the default policy rejects executeOnExecutor.
     */
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 6, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    private final String tag = getClass().getSimpleName();
    AdRequest adRequest;
    LoadState state = LoadState.PREPARING;

    @SuppressLint("SetJavaScriptEnabled")
    BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setWebViewClient(new DefaultWebViewClient(this));

        ViewRegistry registry = ViewRegistry.getInstance(context);
        registry.register(this);
    }

    /**
     * If the state is not PREPARED or there is no network, nothing loads, and a later visibility
     * change calls this method again.
     */
    synchronized void loadIfPrepared() {
        if (state == LoadState.PREPARED && isNetworkAvailable()) {
            loadUrl(adRequest.getUrl().toString());
        }
    }

    private boolean isNetworkAvailable() {
        return NetworkUtil.isConnected(getContext());
    }

    private void resumeJs() {
        loadUrl("javascript:resume();");
    }

    private void pauseJs() {
        loadUrl("javascript:pause();");
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Retries a load that was skipped earlier, then picks pause or resume from the current
        // state.
        loadIfPrepared();
        if (isReadyToResume()) {
            resumeJs();
        } else {
            pauseJs();
        }
    }

    private boolean isReadyToResume() {
        // Resume needs all three conditions at once: state LOADED, a network, and window focus;
        // otherwise the page is paused.
        return state == LoadState.LOADED && isNetworkAvailable() && hasWindowFocus();
    }

    final void setWidthDp(int widthDp) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = dpToPx(widthDp);
        setLayoutParams(layoutParams);
    }

    final void setHeightDp(int heightDp) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = dpToPx(heightDp);
        setLayoutParams(layoutParams);
    }

    /**
     * Truncates toward zero; for example, 50 dp at density 2.75 gives 137.5, which becomes 137 px.
     */
    final int dpToPx(int dp) {
        final float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @SuppressLint("NewApi")
    void load(AdRequest adRequest) {
        this.adRequest = adRequest;

        // 広告の取得は非同期で行う
        AsyncTask<Void, Void, Void> task = new LoadAdTask(this);
        // Android 2.2, 2.3 では executeOnExecutor メソッドが使えないのでバージョン判定をして呼び出す
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses the page script, and regaining it resumes the script only once the
        // ad is loaded and a network is present.
        if (isReadyToResume()) {
            resumeJs();
        } else {
            pauseJs();
        }
    }
}
