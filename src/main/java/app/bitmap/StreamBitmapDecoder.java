/*
 * Decodes an image from a stream provider at a given sample size, preferring to decode into a
 * caller-supplied bitmap. It then paints the result onto the given canvas at its origin and
 * returns it. decode is the generic entry point and only forwards to decodeSampled after narrowing
 * the request type.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

import source.BitmapDecodeRequest;
import source.DecodeRequest;
import source.InputStreamProvider;

public class StreamBitmapDecoder extends BitmapDecoder {
    public StreamBitmapDecoder(InputStreamProvider provider) {
        super(provider);
    }

    @Override
    public Bitmap decode(Canvas canvas, Paint paint, int sampleSize, Bitmap bitmap, DecodeRequest request) {
        // Any request that is not a BitmapDecodeRequest makes this cast throw ClassCastException.
        return decodeSampled(canvas, paint, sampleSize, bitmap, (BitmapDecodeRequest) request);
    }

    public Bitmap decodeSampled(
            Canvas canvas,
            Paint paint,
            int sampleSize,
            Bitmap reuseBitmap,
            BitmapDecodeRequest request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        // The reuse bitmap must be mutable and large enough. When BitmapFactory rejects it, the
        // fallback below decodes again without inBitmap.
        options.inBitmap = reuseBitmap;
        Bitmap bitmap = null;
        try {
            InputStreamProvider inputStreamProvider = (InputStreamProvider) this.provider;
            // The provider is reset before every decode. An IOException from it or from
            // getInputStream skips the drawing, and the method then returns null.
            inputStreamProvider.reset();
            try {
                bitmap =
                        BitmapFactory.decodeStream(((InputStreamProvider) this.provider).getInputStream(), null, options);
            } catch (IllegalArgumentException unused) {
                // The reused bitmap cannot hold the result, decode into a new one
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = false;
                options2.inSampleSize = sampleSize;
                options2.inMutable = true;
                bitmap = BitmapFactory.decodeStream(((InputStreamProvider) this.provider).getInputStream(), null, options2);
            }
            // Clears any transfer mode left on the shared paint so the decoded pixels draw
            // normally over what is already on the canvas.
            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
