/*
 * Keeps one lifecycle-callback registration per Application. When any activity resumes or pauses,
 * it tells each registered view whose context is that exact activity whether it is now visible.
 * Views sit in a weakly keyed set, so a view nothing else references drops out without an
 * unregister call. register is idempotent: a second register of the same view is a no-op.
 */
package tokyo.suru_pass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 登録されたビューを弱参照で保持し、そのビューのアクティビティが再開・一時停止したときに
 * {@link Resumable#onVisibilityChanged(boolean)} を呼ぶ。
 */
final class ViewRegistry implements Application.ActivityLifecycleCallbacks {
    private static ViewRegistry instance;
    private final Application application;
    /**
     * Weak keys: the set never keeps a view, or the activity it holds, alive.
     */
    private final Set<BaseWebView> views = Collections.newSetFromMap(new WeakHashMap<BaseWebView, Boolean>());

    private ViewRegistry(Application application) {
        this.application = application;
    }

    /** アプリケーションごとに一つ。 */
    static synchronized ViewRegistry getInstance(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Also fires when a different Application asks, such as a fresh one in another test run,
        // so callbacks go to the current Application.
        if (instance == null || instance.application != application) {
            instance = new ViewRegistry(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    void register(BaseWebView view) {
        views.add(view);
    }

    private void notifyVisibility(Activity activity, boolean isVisible) {
        // Iterating a snapshot keeps a register call made inside onVisibilityChanged from breaking
        // the loop with a ConcurrentModificationException.
        for (BaseWebView view : new ArrayList<>(views)) {
            // Identity on the context: a view created with a wrapper or the application context is
            // never notified.
            if (view.getContext() == activity) {
                view.onVisibilityChanged(isVisible);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        notifyVisibility(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        notifyVisibility(activity, false);
    }

    /**
     * Only resume and pause matter; a finishing activity still pauses first, so its views get
     * false before destroy.
     */
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
