/*
 * Intercepts the page's notify URLs: a size message resizes the ad view and updates its loaded
 * flag, and a close message calls loadIfReady. Every other URL goes to the default client.
 */
package tokyo.suru_pass;

import android.webkit.WebView;

class AdWebViewClient extends DefaultWebViewClient {
    final AdWebView adView;

    AdWebViewClient(AdWebView adView) {
        super(adView);
        this.adView = adView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("notify://size/")) {
            SizeMessage sizeMsg = new SizeMessage(url.substring("notify://size/".length()));
            adView.handleMessage(sizeMsg);
            adView.setLoaded(sizeMsg.isLoaded());
        } else if (url.startsWith("notify://close/")) {
            adView.loadIfReady();
        } else {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Returning true marks both notify URLs as handled, so the web view does not navigate to
        // them.
        return true;
    }
}
