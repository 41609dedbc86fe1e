/*
 * Immutable: url is set once, in the constructor, and may be null.
 */
package tokyo.suru_pass;

/**
 * 広告サーバーの応答。取得に失敗したときは url が null。
 */
final class AdResult {
    final String url;

    AdResult(String url) {
        this.url = url;
    }
}
