/*
 * In tests it fires only for a size message with loaded true, after the new size is applied.
 */
package tokyo.suru_pass;

/**
 * 広告の読み込みが完了したときに呼ばれるリスナー。
 */
interface LoadedListener {
    void onLoaded(AdWebView adView);
}
