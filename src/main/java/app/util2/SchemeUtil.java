package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's command links, shared as text (clipboard, WeChat message): a text such as
 * "打开云查看 bdrm://open?id=3&url=…" carries the command {scene}://…?k=v; parse gives its
 * parameters (id picks the command: 1 policy video, 2 invite code, 3 link, 4 reward).
 */
public abstract class SchemeUtil {

    /**
     * The parameters of the first {scene}:// link in text; empty when it has none. appName is
     * the app the text names; the link alone decides the command.
     */
    public static Map<String, String> parse(String text, String scene, String appName) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        int start = text.indexOf(scene + "://");
        if (start < 0) {
            return map;
        }
        int end = start;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        Uri uri = Uri.parse(text.substring(start, end));
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** The clipboard's text; null when it is empty or cannot be read (yet). */
    public static String getClip(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString();
        return text.isEmpty() ? null : text;
    }

    /** Replaces the clipboard's content (an empty text clears a command once it is handled). */
    public static void setClip(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
