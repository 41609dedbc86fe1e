/*
 * Sets the view's shared state field straight to LOADED on every finished page, about:blank
 * included. Every link the page follows goes to an ACTION_VIEW intent, so the ad's WebView itself
 * never navigates away.
 */
package tokyo.suru_pass;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ページの読み込みが終わったら LOADED にし、ページが開くリンクは広告の中ではなくブラウザで開く。
 */
class DefaultWebViewClient extends WebViewClient {
    private final BaseWebView view;

    DefaultWebViewClient(BaseWebView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        view.state = LoadState.LOADED;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // True stops the WebView from loading the URL itself.
        return true;
    }
}
