/*
 * Static media helpers: deleting an item through the content resolver, building the path of an
 * image_select directory in app storage, a string prefix test, and saving a video's first frame as
 * a cached JPEG exposed through a URI. The methods share no state. The directory choice depends on
 * AndroidVersion and the prefix test on StringUtil.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("ALL")
public abstract class ImageUtil {

    /**
     * True only when the resolver deletes at least one row. A null uri, zero deleted rows or any
     * thrown exception all give false.
     */
    public static boolean deleteMedia(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr.delete(uri, null, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static String getImageSelectDir(Context context) {
        // External storage is used when it is mounted or not removable: the app's Pictures dir on
        // Q and later, and its external cache dir before that. Either call may yield null.
        File baseFile =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                || !Environment.isExternalStorageRemovable()
                        ? (AndroidVersion.isAndroidQOrLater()
                                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                : context.getExternalCacheDir())
                        : null;
        // Falls back to the internal cache so the path is never built on null. The directory
        // itself is not created here.
        if (baseFile == null) {
            baseFile = context.getCacheDir();
        }
        return ((baseFile.getPath() + File.separator) + "image_select");
    }

    public static boolean isPrefixOf(String prefix, String text) {
        // True only when text is non-empty and begins with prefix, so an empty or null text
        // always gives false.
        return !StringUtil.isEmpty(text) && text.startsWith(prefix);
    }

    public static Uri getVideoThumbnail(final Context context, Uri uri) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        // Names only go down to the second, so two calls in the same second write to the same
        // file.
        String fileName = "VIDEO_THUMB_" + fmt.format(new Date()) + ".jpg";
        Bitmap bitmap = null;
        File cachedThumbFile = new File(context.getCacheDir(), fileName);
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            // Takes the frame closest to time 0. If none is returned the method falls through to
            // null.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(cachedThumbFile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Needs a FileProvider declared with authority packageName + ".provider" whose
                    // paths cover the cache dir; otherwise this throws and null is returned.
                    return FileProvider.getUriForFile(
                            context, context.getPackageName() + ".provider", cachedThumbFile);
                } else {
                    return Uri.fromFile(cachedThumbFile);
                }
            }
        } catch (Exception e) {
            Log.e("ImageUtil", "getVideoThumbnail: ", e);
        } finally {
            // The frame is recycled once it has been written. The returned URI points at the JPEG
            // file, not at this bitmap.
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        return null;
    }
}
