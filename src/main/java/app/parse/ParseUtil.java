package app.parse;

/**
 * Number parsing of text from links and servers.
 */
public abstract class ParseUtil {

    /** The int in text, or def when text is null or no int. */
    public static int parseIntOr(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
