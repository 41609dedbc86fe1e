/*
 * Carries one fetch result into a load; getUrl throws on a null result, so setResult must come
 * first.
 */
package tokyo.suru_pass;

import android.net.Uri;

/**
 * {@link BaseWebView#load(AdRequest)} に渡す広告リクエスト。
 */
class AdRequest {
    private AdResult result;

    void setResult(AdResult result) {
        this.result = result;
    }

    /**
     * 取得した広告ページの URL。取得に失敗していれば空のページ。
     */
    Uri getUrl() {
        return Uri.parse(result.url == null ? "about:blank" : result.url);
    }
}
