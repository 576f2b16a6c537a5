/*
 * Glide transformation that passes the input through TransformationUtils.centerCrop at the requested size
 * and then stretches the result to exactly outWidth by outHeight. It then masks the stretched
 * image with a rounded rectangle of a single radius, using SRC_IN. The intermediate bitmaps go
 * back to the pool, and the radius is part of the disk cache key.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/// 圆角 + FitXY
public class FitXyRoundedTransformation extends BitmapTransformation {
    public final float radius;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param radius 圆角半径
     */
    public FitXyRoundedTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For example, radius 10 gives fitxy_rounded_corner_10.0. The prefix differs from
        // RoundedCornersTransformation's, so their cache entries never collide.
        messageDigest.update(("fitxy_rounded_corner_" + radius).getBytes());
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 1. 先经 TransformationUtils 处理
        Bitmap centerCrop = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);

        // 2. 缩放到目标尺寸 (FIT_XY 效果)
        Bitmap fitXY = Bitmap.createScaledBitmap(centerCrop, outWidth, outHeight, true);

        // 3. 应用圆角
        Bitmap rounded = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);

        // 绘制圆角矩形遮罩
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Draws an opaque rounded rectangle with the paint's default colour as the mask.
        // Everything outside it stays transparent.
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 4. 使用 SRC_IN 模式绘制图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps image pixels only where the mask has alpha, so the corners stay
        // transparent.
        canvas.drawBitmap(fitXY, 0, 0, paint);
        // The shared paint is reset so the next transform draws its mask without a transfer mode.
        paint.setXfermode(null);

        // 5. 清理中间Bitmap
        if (centerCrop != toTransform && centerCrop != fitXY) {
            pool.put(centerCrop);
        }
        if (fitXY != toTransform && fitXY != centerCrop) {
            pool.put(fitXY);
        }

        return rounded;
    }
}
