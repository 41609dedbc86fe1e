/*
 * Defines a one-method callback that is handed an AdWebView.
 */
package tokyo.suru_pass;

/**
 * 広告ページが閉じるよう求めたときに呼ばれるリスナー。
 */
interface ReadyListener {
    /**
     * The argument is the ad view the event concerns.
     */
    void onReady(AdWebView adView);
}
