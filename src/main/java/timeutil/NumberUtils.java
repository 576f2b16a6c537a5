package timeutil;

/**
 * Reads whole numbers from the texts of links and page settings.
 */
public class NumberUtils {

    /** The number in the text, or the fallback when the text is null or no whole number. */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
