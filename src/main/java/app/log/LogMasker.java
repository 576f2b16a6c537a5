/*
 * Helpers that mask alternating digits, ASCII letters and CJK ideographs in strings and send the
 * result to the error log.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public abstract class LogMasker {
    /**
     * Each input is a single character, so a match means the character is a digit, an ASCII letter
     * or a CJK ideograph.
     */
    public static final Pattern MASKABLE_CHAR_PATTERN = Pattern
            .compile("[0-9]*[a-zA-Z]*[\u4e00-\u9fa5]*");

    // Replaces every second digit, letter or CJK character with '*'.
    public static String maskAlternate(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        final int length = text.length();
        // A one-character input becomes "*" even when that character is not maskable, e.g. "-"
        // gives "*".
        if (1 == length) {
            return String.valueOf('*');
        }

        final StringBuilder stringBuilder = new StringBuilder(length);
        // Counts only maskable characters; even counts are masked. For example "ab-12": a(1) kept,
        // b(2) masked, '-' skipped, 1(3) kept, 2(4) masked, giving "a*-1*".
        int charCount = 1;

        for (int index = 0; index < length; index++) {
            char currentChar = text.charAt(index);

            if (MASKABLE_CHAR_PATTERN.matcher(String.valueOf(currentChar)).matches()) {
                if (0 == (charCount % 2)) {
                    currentChar = '*';
                }
                charCount++;
            }

            stringBuilder.append(currentChar);
        }

        return stringBuilder.toString();
    }

    /**
     * The first string is appended as is and only the second is masked; null or empty parts are
     * left out, so two empty inputs give "".
     */
    public static String concatMasked(String first, String second) {
        final StringBuilder stringBuilder = new StringBuilder(512);

        if (!TextUtils.isEmpty(first)) {
            stringBuilder.append(first);
        }

        if (!TextUtils.isEmpty(second)) {
            stringBuilder.append(maskAlternate(second));
        }

        return stringBuilder.toString();
    }

    public static String maskIf(String value, boolean flag) {
        final StringBuilder stringBuilder = new StringBuilder(512);

        if (!TextUtils.isEmpty(value)) {
            if (flag) {
                stringBuilder.append(maskAlternate(value));
            } else {
                stringBuilder.append(value);
            }
        }

        return stringBuilder.toString();
    }

    public static void logRaw(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Passes false, so the message is logged at error level without masking.
        Log.e(tag, maskIf(message, false));
    }

    public static void logMaskedPair(String tag, String first, String second) {
        // Logs when at least one part is non-empty.
        if (!TextUtils.isEmpty(first) || !TextUtils.isEmpty(second)) {
            Log.e(tag, concatMasked(first, second));
        }
    }

    public static void maskSilently(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        maskIf(message, false);
    }
}
