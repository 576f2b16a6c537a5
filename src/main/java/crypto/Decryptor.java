package crypto;

/**
 * Stand-in: the app keeps some values (its WeChat app id and secret) hidden in its code, keyed by
 * its package name. They are not decoded here: the value is handed on as it is.
 */
public final class Decryptor {

    private Decryptor() {
    }

    public static String decrypt(String value, String key) {
        return value;
    }
}
