/*
 * Reads the ad server address from the app's manifest meta-data, makes a blocking HTTP GET to it
 * and wraps the first line of the reply in an AdResult. Any failure on that path gives a result
 * whose url is null, so callers never see an exception. Failures include a missing meta-data
 * bundle, a missing entry (new URL(null) throws), a network error and an empty reply.
 */
package tokyo.suru_pass;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * meta-data {@value #SERVER_KEY} の広告サーバーから広告ページの URL を取得する。
 */
class AdFetcher {
    static final String SERVER_KEY = "tokyo.suru_pass.AD_SERVER";

    /**
     * 失敗したときは url が null の結果を返す。
     */
    AdResult fetch(Context context) {
        try {
            String server = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(SERVER_KEY);
            HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                // The first line is trimmed, so " /page \n" yields "/page"; an empty body makes
                // readLine return null, and trim's NullPointerException ends in the catch below.
                return new AdResult(reader.readLine().trim());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new AdResult(null);
        }
    }
}
