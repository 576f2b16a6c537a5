/*
 * Draws a stroke with an animated color; width, cap, join, miter, dash and opacity handling are
 * passed to BaseStroke. draw sets the paint's color, and a color filter when one has been supplied
 * through addValueCallback, then lets the base class do the stroking. The color and filter
 * animations are registered with the layer, and the stroke listens to both.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import animation.BaseAnimation;
import animation.ColorAnimation;
import animation.ValueCallbackAnimation;
import content.StrokeData;
import layer.BaseLayer;
import value.ValueCallback;

public class StrokeContent extends BaseStroke {
    public final String name;
    public final boolean hidden;
    public final BaseLayer layer;
    public final BaseAnimation color;
    /**
     * Null until a callback for LottieProperty.K is added. Later callbacks replace or clear it.
     */
    public BaseAnimation colorFilter;

    public StrokeContent(LottieDrawable drawable, BaseLayer layer, StrokeData stroke) {
        super(
                drawable,
                layer,
                stroke.getCapType().createAnimation(),
                stroke.getJoinType().createAnimation(),
                stroke.getMiterLimit(),
                stroke.getOpacity(),
                stroke.getWidth(),
                stroke.getLineDashPattern(),
                stroke.getDashOffset());

        this.layer = layer;
        name = stroke.getName();
        hidden = stroke.isHidden();
        color = stroke.getColor().createAnimation();
        color.addUpdateListener(this);
        layer.addAnimation(color);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }
        // The color is read again on every draw, so the current animation value is always used.
        paint.setColor(((ColorAnimation) color).getIntValue());
        if (colorFilter != null) {
            paint.setColorFilter((ColorFilter) colorFilter.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        // The base class handles its own properties first; this method then handles only
        // LottieProperty.b and LottieProperty.K.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.b) {
            color.setValueCallback(callback);
        } else if (property == LottieProperty.K) {
            // The old filter animation is removed from the layer before it is replaced.
            if (colorFilter != null) {
                layer.removeAnimation(colorFilter);
            }

            // A null callback clears the filter, and draw then skips setting one.
            if (callback == null) {
                colorFilter = null;
            } else {
                colorFilter = new ValueCallbackAnimation(callback);
                colorFilter.addUpdateListener(this);
                layer.addAnimation(colorFilter);
            }
        }
    }
}
