package crypto;

/**
 * Stand-in: the cipher the app shares with its server for the values it sends encrypted (phone,
 * password, code, user and device ids) and for the stream keys it receives encrypted (live pull
 * keys, by auth version). Neither the cipher nor its keys are in the app's code, and the app's
 * hidden values are not decoded here, so both directions hand the value on as it is: the stand-in
 * server (stubs/backend) and the tests read and write plain values.
 */
public final class AuthUtils {

    private AuthUtils() {
    }

    /** The value as the server is to receive it; null stays null. */
    public static String encrypt(String value) {
        return value;
    }

    /** The value a server answer carries encrypted under authVersion; null stays null. */
    public static String decrypt(String value, int authVersion) {
        return value;
    }
}
