package app.luck;

import android.content.Context;

public abstract class LuckTaskStore {
    /**
     * Returns the first part of the "value-savedAt" entry stored under "l_str". For example,
     * "1700-1712345678901" gives 1700. It returns 0 when the entry is missing or malformed; a
     * negative saved value splits into an empty first part and also gives 0.
     */
    public static long getTimestamp(Context context, Long l, String str) {
        // 从SharedPreferences读取
        String str2 = context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE).getString(l + "_" + str, null);
        if (str2 == null) {
            return 0;
        }
        // 分割
        String[] split = str2.split("-");
        // 长度检测，最少2
        if (split.length < 2) {
            return 0;
        }
        try {
            // 提取保存的值
            return Long.parseLong(split[0]);
        } catch (NumberFormatException unused) {
            // 解析失败返回0
            return 0;
        }
    }

    /**
     * Stores l2 together with the save time, joined by "-".
     */
    public static void save(Context context, Long l, Long l2, String str) {
        // 拼接key
        String key = l + "_" + str;
        // 拼接值和当前时间戳
        String str2 = String.valueOf(l2) + "-" + System.currentTimeMillis();
        // 写入SharedPreferences
        context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE).edit().putString(key, str2).commit();
    }

    /**
     * Removes only the entry whose key is exactly l.
     */
    public static void clear(Context context, Long l) {
        context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE).edit().remove(String.valueOf(l)).commit();
    }
}
