package util;

import digest.HashUtil;

/**
 * Stand-in: the signature the server checks on a stream-key request. The key it is made with is
 * not in the app's code, so the MD5 of the signed value stands in for it.
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(String value) {
        return HashUtil.hash(value == null ? "" : value);
    }
}
