/*
 * Lets a load check for a usable network before fetching.
 */
package tokyo.suru_pass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtil {
    /**
     * アクティブなネットワークが接続されていれば true。
     */
    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A device with no default network gives null here, which counts as offline.
        return info != null && info.isConnected();
    }
}
