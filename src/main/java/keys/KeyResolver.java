package keys;

/**
 * Turns a third-party key as the app stores it (bound to the package name) into the key an SDK is
 * given. The stored keys are hidden values: they are handed on as they are, and nothing decodes
 * them here.
 */
public final class KeyResolver {
    private KeyResolver() {
    }

    public static String resolve(String key, String packageName) {
        return key;
    }
}
