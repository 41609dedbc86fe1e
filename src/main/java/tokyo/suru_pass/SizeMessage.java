/*
 * Parses the size report from the ad page all or nothing. Fields are assigned only after width,
 * height and loaded have all been read, so a message missing any key keeps 0x0 and not loaded.
 */
package tokyo.suru_pass;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * notify://size/ に続く URL エンコードされた JSON {"width":W,"height":H,"loaded":true|false}（サイズは dp）。
 * 不正なメッセージは 0x0、未読み込みとして扱う。
 */
final class SizeMessage {
    private int width;
    private int height;
    private boolean loaded;

    SizeMessage(String message) {
        try {
            // Decoding first turns "%7B%22width%22:320" into the cut-off {"width":320, which the
            // parser rejects, leaving the defaults.
            JSONObject json = new JSONObject(URLDecoder.decode(message, "UTF-8"));
            int w = json.getInt("width");
            int h = json.getInt("height");
            loaded = json.getBoolean("loaded");
            width = w;
            height = h;
        } catch (Exception e) {
            // 不正なメッセージ: 0x0、未読み込みのまま
        }
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    boolean isLoaded() {
        return loaded;
    }
}
