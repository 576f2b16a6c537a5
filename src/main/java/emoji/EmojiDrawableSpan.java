/*
 * Draws a drawable resource in place of the characters a span covers, scaled to a fixed height.
 * getDrawable loads the resource once and sets bounds that center it within containerHeight. draw
 * fetches it through the weak-reference cache and translates the canvas to the glyph position
 * before drawing.
 */
package emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmojiDrawableSpan extends DynamicDrawableSpan {
    public final Context context;
    public int height;
    public int width;
    public final int size;
    public Drawable drawable;
    public final int resId;
    public final int containerHeight;
    public int drawOffset;

    public WeakReference<Drawable> cachedDrawable;

    private Drawable getCachedDrawable() {
        if (cachedDrawable == null || cachedDrawable.get() == null) {
            cachedDrawable = new WeakReference<>(getDrawable());
        }
        return cachedDrawable.get();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // The default case puts the bottom bound flush with the line bottom. The baseline case
        // subtracts drawOffset because the bounds already start drawOffset pixels down.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // center the drawable vertically within the line
            transY = top + (bottom - top) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2 - drawOffset;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public EmojiDrawableSpan(Context context, int resId, int size, int verticalAlignment,
                             int drawBoundsHeight) {
        super(verticalAlignment);
        this.context = context;
        this.resId = resId;
        this.size = size;
        height = size;
        width = size;
        containerHeight = drawBoundsHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resId);
                height = size;
                // Width keeps the aspect ratio using integer division, and drawOffset is half the
                // spare container height. For example, size 40, a 72x64 image and containerHeight
                // 60 give width 45, drawOffset 10 and bounds (0,10,45,50).
                width = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                drawOffset = (containerHeight - height) / 2;
                drawable.setBounds(0, drawOffset, width, height + drawOffset);
            } catch (Exception e) {

            }
        }
        return drawable;
    }
}
