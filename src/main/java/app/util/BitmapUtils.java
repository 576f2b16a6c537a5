/*
 * Bitmap helpers for downsampled loading, EXIF rotation, size-limited scaling, rounded corners and
 * PNG saving. loadSampled reads the bounds first, then decodes with a power-of-two sample size.
 * compressToLimit reads the EXIF angle through a file path, rotates the image, then scales it by
 * the square root of its JPEG size ratio. rotate and scale each build a new filtered Bitmap with
 * createBitmap and leave the source untouched.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import files.UriFiles;

public abstract class BitmapUtils {
    public static Bitmap loadSampled(Context context, Uri uri) throws IOException {
        // 获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. The stream
        // is opened twice because this first pass consumes it.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int width = options.outWidth;
        int height = options.outHeight;

        // 设置压缩目标尺寸
        int targetWidth = 1000;
        int targetHeight = 1000;

        // 计算压缩比例
        int inSampleSize = 1;
        if (width > targetWidth || height > targetHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            // Doubles while both halved sides still reach 1000. For 4000x3000, the halves are
            // 2000x1500: sample size 1 passes and becomes 2, then 1000/750 fails, so it stays 2
            // and the decode gives about 2000x1500.
            while ((halfWidth / inSampleSize) >= targetWidth && (halfHeight / inSampleSize) >= targetHeight) {
                inSampleSize *= 2;
            }
        }

        // 生成缩放后的Bitmap
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 also drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // RGB_565消耗更少的内存
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Bitmap compressToLimit(Context context, Uri uri, double maxSizeKB) throws IOException {
        // The path helper is given "temp.jpg" as a name. A null path makes getExifRotation return
        // 0, so no rotation is applied.
        int exifRotation = getExifRotation(UriFiles.getFilePath(context, uri, "temp.jpg"));
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        if (exifRotation > 0) {
            bitmap = rotate(bitmap, exifRotation);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        // Size is measured as a quality-100 JPEG. For 800 KB with a 200 KB limit, the scale is 4
        // and its square root is 2, so each side is halved and the pixel area drops to a quarter.
        double currentSize = data.length / 1024.0;

        if (currentSize > maxSizeKB) {
            double scale = currentSize / maxSizeKB;
            bitmap = scale(bitmap, bitmap.getWidth() / Math.sqrt(scale), bitmap.getHeight() / Math.sqrt(scale));
        }
        return bitmap;
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps the clipped corners transparent.
        Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return round;
    }

    public static int getExifRotation(String filePath) {
        if (filePath == null) return 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Only 90, 180 and 270 degree orientations are mapped. Flips, transposes, missing tags
            // and read errors give 0.
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotate(Bitmap b, int degrees) {
        if (b == null) {
            return null;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. For 90 or 270 degrees, width and height swap in
        // the result.
        return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
    }

    public static String saveToPng(Bitmap bitmap, String folderPath, String fileName) {
        // Returns null when external storage is not mounted, when the bitmap is null or compress
        // fails, and on IOException, in which case the file is deleted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // ".png" is appended, so fileName is passed without an extension.
            File file = new File(folderPath, fileName + ".png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    String s = file.getPath();
                    fos.flush();
                    return s;
                }
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static Bitmap scale(Bitmap src, double newWidth, double newHeight) {
        // Each factor is the new size over the old, for example 2000 to 1000 gives 0.5. The matrix
        // applies them, so the result is about the requested size.
        float scaleWidth = ((float) newWidth) / src.getWidth();
        float scaleHeight = ((float) newHeight) / src.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
