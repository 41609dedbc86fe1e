/*
 * DefaultWebViewClient sets LOADED whenever a page finishes loading.
 */
package tokyo.suru_pass;

/**
 * 広告の読み込み状態。
 */
enum LoadState {
    PREPARING, PREPARED, LOADED
}
