/*
 * Walks one AdWebView through a whole ad cycle, printing instead of asserting. The cycle goes:
 * fetch, page finished, size report, a link sent to the browser, pause and resume, then a close
 * that loads the next ad. The server address comes from the app's meta-data; if it can't be
 * reached, the fetch yields about:blank and the walk still runs.
 */
package tokyo.suru_pass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An activity that shows ads from the stand-in ad server (README): mvn test -Dtest=AdExample */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * Prints the pixel size that the size message set on the layout params.
     */
    private final LoadedListener loaded = view -> System.out.println(
            "loaded: " + view.getLayoutParams().width + " x " + view.getLayoutParams().height + " px");
    private final ReadyListener ready = view -> {
        System.out.println("closed: the next ad");
        // Loading from inside the close callback starts a second fetch; the final awaitPrepared
        // waits for it.
        view.load(new AdRequest());
    };

    @Test
    public void run() throws InterruptedException {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdWebView view = new AdWebView(controller.get()) {
            @Override
            public void loadUrl(String url) {
                // Printing in place of loading also shows the javascript:pause(); and
                // javascript:resume(); calls.
                System.out.println("load: " + url);
            }
        };
        controller.get().setContentView(view);
        view.setLoadedListener(loaded);
        view.setReadyListener(ready);
        view.load(new AdRequest());
        AdWebViewTest.awaitPrepared(view);
        // Robolectric's WebView runs no page: the WebView's part follows.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Sets LOADED; the null URL matters nothing to DefaultWebViewClient.
        client.onPageFinished(view, null);
        System.out.println("finished: " + view.state);
        // 320 x 50 dp with loaded true: the size is applied and the loaded listener prints.
        client.shouldOverrideUrlLoading(view, "notify://size/" + Uri.encode("{\"width\":320,\"height\":50,\"loaded\":true}"));
        // An ordinary link becomes an ACTION_VIEW intent, which Robolectric records and the next
        // line prints.
        client.shouldOverrideUrlLoading(view, "https://example.com/");
        System.out.println("link: " + shadowOf(controller.get()).getNextStartedActivity());
        // Pausing prints a pause call. Resuming and then gaining focus each print a resume call,
        // matching the order AdWebViewTest asserts.
        controller.pause();
        controller.resume().windowFocusChanged(true);
        client.shouldOverrideUrlLoading(view, "notify://close/");
        // Without this wait the test would end before the second fetch posts its result back.
        AdWebViewTest.awaitPrepared(view);
    }
}
