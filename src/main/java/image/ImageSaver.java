package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import download.FileDownloader;

/**
 * Saves a bitmap shown on screen into the gallery as a JPEG and tells the user how it went.
 */
public class ImageSaver {

    public static void save(Context context, Bitmap bitmap) {
        Uri uri = bitmap == null ? null
                : FileDownloader.saveBitmapToGallery(context, bitmap, System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
        Toast.makeText(context, uri != null ? "图片已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
