package app.luck;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class LuckTaskStore {
    /**
     * Returns the first part of the "value-savedAt" entry stored under "id_suffix". For example,
     * "1700-1712345678901" gives 1700. It returns 0 when the entry is missing or malformed; a
     * negative saved value splits into an empty first part and also gives 0.
     */
    public static long getTimestamp(Context context, Long id, String suffix) {
        // 从SharedPreferences读取
        String entry = context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE).getString(id + "_" + suffix, null);
        if (entry == null) {
            return 0;
        }
        // 分割
        String[] split = entry.split("-");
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
     * Stores value together with the save time, joined by "-".
     */
    public static void save(Context context, Long id, Long value, String suffix) {
        // 拼接key
        String key = id + "_" + suffix;
        // 拼接值和当前时间戳
        String entry = String.valueOf(value) + "-" + System.currentTimeMillis();
        // 写入SharedPreferences
        context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE).edit().putString(key, entry).commit();
    }

    /**
     * Removes every entry saved for id, that is each "id_suffix" key.
     */
    public static void clear(Context context, Long id) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("luckTask", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(id + "_")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
