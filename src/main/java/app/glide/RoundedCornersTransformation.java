/*
 * Glide bitmap transformation that first passes the input through TransformationUtils.fitCenter at the
 * requested size. It then redraws that result into an ARGB_8888 bitmap taken from the pool,
 * clipped to a rectangle with its own radius per corner. The four radii are fixed at construction
 * and also go into the disk cache key, so different radii are cached apart. One anti-aliased paint
 * is shared by every transform on this instance.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/// 圆角
public class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Corner radii in pixels, in clockwise order from the top left. A radius of 0 leaves that
     * corner square.
     */
    public final float topLeft, topRight, bottomRight, bottomLeft;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 设置圆角
     *
     * @param radius 圆角半径
     */
    public RoundedCornersTransformation(float radius) {
        this.topLeft = radius;
        this.topRight = radius;
        this.bottomRight = radius;
        this.bottomLeft = radius;
    }

    /**
     * 设置圆角
     *
     * @param topLeft 左上角半径
     * @param topRight 右上角半径
     * @param bottomRight 右下角半径
     * @param bottomLeft 左下角半径
     */
    public RoundedCornersTransformation(
            float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The four floats are joined without separators. For example, radius 8 gives
        // custom_rounded_corner_8.08.08.08.0.
        messageDigest.update(
                ("custom_rounded_corner_" + topLeft + topRight + bottomRight + bottomLeft).getBytes());
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
        return applyRoundedCorners(pool, bitmap);
    }

    public final Bitmap applyRoundedCorners(BitmapPool pool, Bitmap bitmap) {
        // A null bitmap passes straight through without taking anything from the pool.
        if (bitmap == null) return null;
        // The output has exactly the input's size, so the rounding is applied at the size produced
        // by TransformationUtils.fitCenter.
        Bitmap output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Path path = new Path();
        // addRoundRect expects an x and y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left. Repeating each value gives circular corners.
        float[] radii = {
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
        };
        android.graphics.RectF rect =
                new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);

        // The clip must be set before drawing so that only pixels inside the rounded outline are
        // painted. The corners are left untouched.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }
}
