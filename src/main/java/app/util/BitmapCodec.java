/*
 * Converts Base64 text to a Bitmap and encodes a Bitmap as lossless PNG bytes.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

// Base64转Bitmap，Bitmap转PNG字节
public abstract class BitmapCodec {
    public static Bitmap decodeBase64(String base64) {
        // Flag 0 is Base64.DEFAULT. If the bytes are not a decodable image, BitmapFactory returns
        // null.
        byte[] bytes = Base64.decode(base64, 0);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] toPngBytes(Bitmap bitmap, boolean autoRecycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling happens after compress has written every byte, so the returned array stays
        // valid. The caller must not draw the bitmap afterwards.
        if (autoRecycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch is not reached in
            // practice.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
