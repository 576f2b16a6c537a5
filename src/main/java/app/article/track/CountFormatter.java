/*
 * Shortens large counts to one decimal place with a unit suffix, e.g. 123456789 becomes "1.2亿" and
 * 12345 becomes "1.2万"; counts below the threshold, including negatives, are returned as plain
 * digits.
 */
package app.article.track;

import java.text.DecimalFormat;

public abstract class CountFormatter {

    /**
     * 格式化计数（亿）
     *
     * @param count 计数
     * @return 字符串表示
     */
    public static String formatCountYi(long count) {
        if (count >= 100000000) {
            DecimalFormat format = new DecimalFormat("#.0");
            return format.format((double) count / 100000000) + "亿";
        }

        return String.valueOf(count);
    }

    /**
     * 格式化计数（万）
     *
     * @param count 计数
     * @return 字符串表示
     */
    public static String formatCountWan(long count) {
        if (count >= 10000) {
            DecimalFormat format = new DecimalFormat("#.0");
            // At exactly 10000 this gives "1.0万", because "#.0" always prints one decimal digit.
            return format.format((double) count / 10000) + "万";
        }

        return String.valueOf(count);
    }
}
