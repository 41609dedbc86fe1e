/*
 * Tests AdWebView against a local HTTP server that answers like the ad server. setUp serves the
 * page URL at /ad and writes that address into the app's meta-data under AdFetcher.SERVER_KEY. The
 * view records every URL it is told to load in urls instead of loading it. The tests cover the
 * fetched page, the about:blank fallback, loading held back while offline, size and close
 * messages, links sent to the browser, and the pause and resume calls on visibility and focus
 * changes.
 */
package tokyo.suru_pass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    private final List<String> urls = new ArrayList<>();
    private HttpServer server;
    private String page;
    private ActivityController<Activity> controller;
    private AdWebView view;

    /** Serves the ad server's answer on a free loopback port and points the app's setting at it. */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = base + "/page";
        server.createContext("/ad", exchange -> {
            // page.length() counts chars while getBytes() writes bytes; they match because the
            // loopback URL is ASCII.
            exchange.sendResponseHeaders(200, page.length());
            exchange.getResponseBody().write(page.getBytes());
            exchange.close();
        });
        server.start();
        // Needs the package's meta-data bundle to exist; the address put here is what AdFetcher
        // reads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("tokyo.suru_pass")
                .applicationInfo.metaData.putString(AdFetcher.SERVER_KEY, base + "/ad");
        controller = Robolectric.buildActivity(Activity.class).setup();
        // Robolectric's WebView loads nothing: the view records what it is asked to load.
        view = new AdWebView(controller.get()) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
        controller.get().setContentView(view);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits for the fetch off the UI thread, then runs what it posted back. */
    static void awaitPrepared(AdWebView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round runs what the fetch posted to the
        // main looper. On timeout it returns silently, so a stuck fetch shows up as a failed
        // assertion later.
        for (int i = 0; i < 500 && view.state != LoadState.PREPARED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private WebViewClient client() {
        return shadowOf(view).getWebViewClient();
    }

    @Test
    public void loadsTheFetchedPage() throws InterruptedException {
        view.load(new AdRequest());
        awaitPrepared(view);
        assertEquals(List.of(page), urls);
    }

    @Test
    public void failedFetchLoadsAnEmptyPage() throws InterruptedException {
        // With the server stopped, the connection fails, the url is null and about:blank is
        // loaded.
        server.stop(0);
        view.load(new AdRequest());
        awaitPrepared(view);
        assertEquals(List.of("about:blank"), urls);
    }

    @Test
    public void offlineLoadWaitsForTheNextVisibilityChange() throws InterruptedException {
        ConnectivityManager manager = controller.get().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored before the resume.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        view.load(new AdRequest());
        awaitPrepared(view);
        controller.pause();
        // While offline nothing was loaded; only the pause call reached the view.
        assertEquals(List.of("javascript:pause();"), urls);
        shadowOf(manager).setActiveNetworkInfo(online);
        controller.resume();
        // Back online, the resume loads the fetched page.
        assertEquals(page, urls.get(1));
    }

    @Test
    public void sizeMessageSetsTheSizeAndLoadedFlag() {
        List<Integer> loaded = new ArrayList<>();
        LoadedListener listener = adView -> loaded.add(adView.getLayoutParams().height);
        view.setLoadedListener(listener);
        String size = "{\"width\":320,\"height\":50,\"loaded\":true}";
        // True means the view handled the message itself rather than sending it to the browser.
        assertTrue(client().shouldOverrideUrlLoading(view, "notify://size/" + Uri.encode(size)));
        // The listener already sees the height in pixels, dpToPx(50).
        assertEquals(List.of(view.dpToPx(50)), loaded);
        assertEquals(view.dpToPx(320), view.getLayoutParams().width);

        // The cut-off JSON gives a 0x0, not-loaded message: the width drops to 0 and the listener
        // isn't called.
        client().shouldOverrideUrlLoading(view, "notify://size/%7B%22width%22:320");
        assertEquals(1, loaded.size());
        assertEquals(0, view.getLayoutParams().width);
    }

    @Test
    public void closeCallsTheReadyListenerAndOtherLinksOpenInTheBrowser() {
        AdWebView[] ready = new AdWebView[1];
        ReadyListener listener = adView -> ready[0] = adView;
        view.setReadyListener(listener);
        // A close message stays inside the view and calls the ready listener.
        assertTrue(client().shouldOverrideUrlLoading(view, "notify://close/"));
        assertSame(view, ready[0]);
        assertTrue(client().shouldOverrideUrlLoading(view, "https://example.com/"));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/"), intent.getData());
    }

    @Test
    public void visibilityAndFocusResumeOnlyTheLoadedPage() throws InterruptedException {
        view.load(new AdRequest());
        awaitPrepared(view);
        // Marks the page LOADED.
        client().onPageFinished(view, page);
        controller.pause();
        controller.windowFocusChanged(true);
        controller.resume();
        controller.windowFocusChanged(false);
        // page from the load, then pause, focus gained, resume and focus lost give pause, resume,
        // resume and pause in that order.
        assertEquals(List.of(page, "javascript:pause();", "javascript:resume();", "javascript:resume();",
                "javascript:pause();"), urls);
    }
}
