package app.util;

/**
 * Takes a value that is read and not used (where a cast of it once stood), so that reading it,
 * and any side effect of that, stays in place.
 */
public final class ParcelValues {
    private ParcelValues() {
    }

    public static void consume(Object value) {
    }
}
