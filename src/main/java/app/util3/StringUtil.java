/*
 * Null-safe emptiness checks for strings, where isNotEmpty is the exact negation of isEmpty.
 */
package app.util3;

@SuppressWarnings("ALL")
public abstract class StringUtil {

    public static boolean isEmpty(String text) {
        return (text == null || text.length() <= 0);
    }

    public static boolean isNotEmpty(String text) {
        return (text != null && text.length() > 0);
    }
}
