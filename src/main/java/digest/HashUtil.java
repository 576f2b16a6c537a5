/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16 result bytes as 32 lowercase hex
 * digits.
 */
package digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest as 32 lowercase hex digits, as stream auth keys carry it.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static String hash(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a negative byte into its unsigned value, so -1 becomes 255,
                // written "ff"; %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
