/*
 * ViewRegistry passes true when the view's activity resumes, false when it pauses.
 */
package tokyo.suru_pass;

/**
 * 表示・非表示の切り替えを受け取るビュー。
 */
interface Resumable {
    void onVisibilityChanged(boolean isVisible);
}
