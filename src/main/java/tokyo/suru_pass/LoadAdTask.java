/*
 * Runs one ad fetch for a BaseWebView. The state is set to PREPARING on the main thread, the
 * fetched AdResult is stored into the view's adRequest in the background, and the state becomes
 * PREPARED before loadIfPrepared is called.
 */
package tokyo.suru_pass;

import android.os.AsyncTask;

final class LoadAdTask extends AsyncTask<Void, Void, Void> {
    final BaseWebView webView;

    LoadAdTask(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onPreExecute() {
        webView.state = LoadState.PREPARING;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AdFetcher fetcher = new AdFetcher();
        AdResult adResult = fetcher.fetch(webView.getContext());
        // Depends on BaseWebView.load having set adRequest before the task started.
        webView.adRequest.setResult(adResult);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onPrepared(result);
    }

    protected void onPrepared(Void result) {
        webView.state = LoadState.PREPARED;
        webView.loadIfPrepared();
    }
}
