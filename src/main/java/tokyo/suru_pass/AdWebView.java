/*
 * Ad web view that starts at zero size and is sized and marked loaded by notify messages from its
 * page, which AdWebViewClient routes here. load clears the loaded flag, a size message with the
 * loaded flag set calls the LoadedListener, and a close message calls the ReadyListener. Both
 * listeners are held weakly, so this view does not keep them alive.
 */
package tokyo.suru_pass;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * 広告を表示するための {@link WebView} の実装。
 */
class AdWebView extends BaseWebView {
    private WeakReference<ReadyListener> readyListenerRef;
    private WeakReference<LoadedListener> loadedListenerRef;
    private boolean loaded;

    AdWebView(Context context) {
        super(context);
        setWebViewClient(new AdWebViewClient(this));
        // A 0x0 size keeps the view invisible until the first size message gives it dp dimensions.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    void load(AdRequest req) {
        // Cleared before the base load so that only a later size message can mark this request as
        // loaded.
        loaded = false;
        super.load(req);
    }

    /**
     * {@link ReadyListener} がまだ保持されていれば、そのリスナーを呼び出す。
     */
    final void loadIfReady() {
        // Does nothing if no listener was set or if it has already been collected.
        if (readyListenerRef != null) {
            ReadyListener listener = readyListenerRef.get();
            if (listener != null) {
                listener.onReady(this);
            }
        }
    }

    /**
     * 広告用のメッセージを受け取ってサイズを更新する。
     *
     * @param sizeMsg 画面情報などを収めた {@link SizeMessage} インスタンス
     */
    void handleMessage(SizeMessage sizeMsg) {
        setWidthDp(sizeMsg.getWidth());
        setHeightDp(sizeMsg.getHeight());
    }

    /**
     * 広告の読み込みが完了したことを伝えるセッター。
     *
     * @param loaded 読み込みが完了したら true
     */
    void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // A false value is only recorded; the listener is called only on true.
        if (loaded && loadedListenerRef != null) {
            LoadedListener listener = loadedListenerRef.get();
            if (listener != null) {
                listener.onLoaded(this);
            }
        }
    }

    /**
     * {@link ReadyListener} を弱参照でセットする。
     *
     * @param listener {@link ReadyListener} インスタンス
     */
    void setReadyListener(ReadyListener listener) {
        readyListenerRef = new WeakReference<>(listener);
    }

    /**
     * 読み込み完了後に呼ばれるリスナーをセットする。
     *
     * @param listener {@link LoadedListener} インスタンス
     */
    void setLoadedListener(LoadedListener listener) {
        loadedListenerRef = new WeakReference<>(listener);
    }
}
