package encoding;

import android.util.Base64;

/**
 * Base64 text of bytes, in one line with no wrapping, as an HTTP Basic credential needs it.
 */
public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
