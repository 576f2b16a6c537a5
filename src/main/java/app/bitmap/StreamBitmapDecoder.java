/*
 * Decodes an image from a stream provider at a given sample size, preferring to decode into a
 * caller-supplied bitmap. It then paints the result onto the given canvas at its origin and
 * returns it. draw is the generic entry point and only forwards to decodeSampled after narrowing
 * the request type.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

import com.github.penfeizhou.animation.apng.io.APNGWriter;
import com.github.penfeizhou.animation.decode.Frame;
import com.github.penfeizhou.animation.io.Reader;
import com.github.penfeizhou.animation.io.Writer;

public class StreamBitmapDecoder extends Frame<Reader, Writer> {
    public StreamBitmapDecoder(Reader provider) {
        super(provider);
    }

    @Override
    public Bitmap draw(Canvas canvas, Paint paint, int sampleSize, Bitmap bitmap, Writer request) {
        // Any request that is not an APNGWriter makes this cast throw ClassCastException.
        return decodeSampled(canvas, paint, sampleSize, bitmap, (APNGWriter) request);
    }

    public Bitmap decodeSampled(
            Canvas canvas,
            Paint paint,
            int sampleSize,
            Bitmap reuseBitmap,
            APNGWriter request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        // The reuse bitmap must be mutable and large enough. When BitmapFactory rejects it, the
        // fallback below decodes again without inBitmap.
        options.inBitmap = reuseBitmap;
        Bitmap bitmap = null;
        try {
            Reader inputStreamProvider = this.reader;
            // The provider is reset before every decode. An IOException from it or from
            // getInputStream skips the drawing, and the method then returns null.
            inputStreamProvider.reset();
            try {
                bitmap =
                        BitmapFactory.decodeStream(this.reader.toInputStream(), null, options);
            } catch (IllegalArgumentException unused) {
                // The reused bitmap cannot hold the result, decode into a new one
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = false;
                options2.inSampleSize = sampleSize;
                options2.inMutable = true;
                inputStreamProvider.reset();
                bitmap = BitmapFactory.decodeStream(this.reader.toInputStream(), null, options2);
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
