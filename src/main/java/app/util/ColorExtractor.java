/*
 * Downloads an image on a new background thread, extracts palette colours from it and reports them
 * through a callback on that same thread.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.palette.graphics.Palette;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class ColorExtractor {
    public interface ColorCallback {
        void onColors(int dominant, int vibrant, int muted);
    }

    public static void extractColors(final String url, ColorCallback callback) {
        // Each call starts its own thread and the callback runs on it, so UI work must be posted
        // to the main thread by the caller.
        new Thread(() -> {
            Bitmap bitmap;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException ignored) {
                // Network or stream failures, and undecodable data below, return silently without
                // calling the callback.
                return;
            }
            if (bitmap == null) {
                return;
            }
            // 在后台线程进行颜色提取
            Palette palette = Palette.from(bitmap).generate();
            // 获取最显著的颜色（Dominant Color）
            int dominantColor = palette.getDominantColor(0);
            // 获取鲜艳度较高的颜色（Vibrant Color）
            // 优先顺序: DarkVibrant -> Vibrant -> DarkMuted -> Muted
            int vibrantColor = palette.getMutedColor(0);
            // Each getter returns its argument as the fallback, so later calls win: DarkVibrant if
            // present, else Vibrant, else DarkMuted, else Muted, else 0.
            vibrantColor = palette.getDarkMutedColor(vibrantColor);
            vibrantColor = palette.getVibrantColor(vibrantColor);
            vibrantColor = palette.getDarkVibrantColor(vibrantColor);
            // 获取浅色（LightVibrant，其次LightMuted）
            int mutedColor = palette.getLightMutedColor(-1);
            mutedColor = palette.getLightVibrantColor(mutedColor);
            // 回调返回提取的颜色
            callback.onColors(dominantColor, vibrantColor, mutedColor);
        }).start();
    }
}
