package app.datamatrix;

/**
 * Character tests of Data Matrix encodation and the look-ahead test (ISO/IEC 16022 annex P) that
 * picks the mode in which the rest of a message takes the fewest codewords. Modes are the
 * encoders' getEncodingMode values: 0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT, 5 Base 256.
 */
public final class EncoderUtil {
    private static final int ASCII = 0;
    private static final int C40 = 1;
    private static final int TEXT = 2;
    private static final int X12 = 3;
    private static final int EDIFACT = 4;
    private static final int BASE256 = 5;

    private EncoderUtil() {
    }

    /** The mode to encode msg in from startpos on, given the mode in use now. */
    public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
        if (startpos >= msg.length()) {
            return currentMode;
        }
        // Costs in codewords of encoding the characters seen so far in each mode, counting the
        // latch into a mode other than the current one.
        float[] charCounts;
        if (currentMode == ASCII) {
            charCounts = new float[]{0, 1, 1, 1, 1, 1.25f};
        } else {
            charCounts = new float[]{1, 2, 2, 2, 2, 2.25f};
            charCounts[currentMode] = 0;
        }
        int charsProcessed = 0;
        while (true) {
            if (startpos + charsProcessed == msg.length()) {
                int[] counts = ceilAll(charCounts);
                int min = min(counts);
                if (counts[ASCII] == min) {
                    return ASCII;
                }
                int minCount = 0;
                int minMode = -1;
                for (int mode = 0; mode < counts.length; mode++) {
                    if (counts[mode] == min) {
                        minCount++;
                        minMode = mode;
                    }
                }
                // A tie between the other modes goes to C40.
                return minCount == 1 ? minMode : C40;
            }
            char c = msg.charAt(startpos + charsProcessed);
            charsProcessed++;

            if (isDigit(c)) {
                charCounts[ASCII] += 0.5f;
            } else if (isExtendedAscii(c)) {
                charCounts[ASCII] = (float) Math.ceil(charCounts[ASCII]) + 2;
            } else {
                charCounts[ASCII] = (float) Math.ceil(charCounts[ASCII]) + 1;
            }
            charCounts[C40] += isNativeC40(c) ? 2f / 3 : isExtendedAscii(c) ? 8f / 3 : 4f / 3;
            charCounts[TEXT] += isNativeText(c) ? 2f / 3 : isExtendedAscii(c) ? 8f / 3 : 4f / 3;
            charCounts[X12] += isNativeX12(c) ? 2f / 3 : isExtendedAscii(c) ? 13f / 3 : 10f / 3;
            charCounts[EDIFACT] += isNativeEdifact(c) ? 3f / 4 : isExtendedAscii(c) ? 17f / 4 : 13f / 4;
            charCounts[BASE256] += 1;

            if (charsProcessed >= 4) {
                int[] n = ceilAll(charCounts);
                if (n[ASCII] < min(n[BASE256], n[C40], n[TEXT], n[X12], n[EDIFACT])) {
                    return ASCII;
                }
                if (n[BASE256] < n[ASCII] || n[BASE256] + 1 < min(n[C40], n[TEXT], n[X12], n[EDIFACT])) {
                    return BASE256;
                }
                if (n[EDIFACT] + 1 < min(n[BASE256], n[C40], n[TEXT], n[X12], n[ASCII])) {
                    return EDIFACT;
                }
                if (n[TEXT] + 1 < min(n[BASE256], n[C40], n[EDIFACT], n[X12], n[ASCII])) {
                    return TEXT;
                }
                if (n[X12] + 1 < min(n[BASE256], n[C40], n[EDIFACT], n[TEXT], n[ASCII])) {
                    return X12;
                }
                if (n[C40] + 1 < min(n[ASCII], n[BASE256], n[EDIFACT], n[TEXT])) {
                    if (n[C40] < n[X12]) {
                        return C40;
                    }
                    if (n[C40] == n[X12]) {
                        // X12 wins only when an X12 terminator or separator comes before a
                        // character X12 can't take.
                        for (int p = startpos + charsProcessed + 1; p < msg.length(); p++) {
                            char tc = msg.charAt(p);
                            if (isX12TermSep(tc)) {
                                return X12;
                            }
                            if (!isNativeX12(tc)) {
                                break;
                            }
                        }
                        return C40;
                    }
                }
            }
        }
    }

    private static int[] ceilAll(float[] counts) {
        int[] result = new int[counts.length];
        for (int i = 0; i < counts.length; i++) {
            result[i] = (int) Math.ceil(counts[i]);
        }
        return result;
    }

    private static int min(int... values) {
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isExtendedAscii(char ch) {
        return ch >= 128 && ch <= 255;
    }

    private static boolean isNativeC40(char ch) {
        return ch == ' ' || isDigit(ch) || (ch >= 'A' && ch <= 'Z');
    }

    private static boolean isNativeText(char ch) {
        return ch == ' ' || isDigit(ch) || (ch >= 'a' && ch <= 'z');
    }

    private static boolean isNativeX12(char ch) {
        return isX12TermSep(ch) || ch == ' ' || isDigit(ch) || (ch >= 'A' && ch <= 'Z');
    }

    private static boolean isX12TermSep(char ch) {
        return ch == '\r' || ch == '*' || ch == '>';
    }

    private static boolean isNativeEdifact(char ch) {
        return ch >= ' ' && ch <= '^';
    }

    /** The number of digits in a row in msg from startpos on. */
    public static int determineConsecutiveDigitCount(CharSequence msg, int startpos) {
        int count = 0;
        for (int i = startpos; i < msg.length() && isDigit(msg.charAt(i)); i++) {
            count++;
        }
        return count;
    }

    public static void illegalCharacter(char c) {
        String hex = Integer.toHexString(c);
        hex = "0000".substring(0, 4 - hex.length()) + hex;
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + hex + ')');
    }
}
