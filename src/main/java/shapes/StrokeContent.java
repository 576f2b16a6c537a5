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
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.value.LottieValueCallback;

public class StrokeContent extends BaseStroke {
    public final String name;
    public final boolean hidden;
    public final BaseLayer layer;
    public final BaseKeyframeAnimation color;
    /**
     * Null until a callback for LottieProperty.COLOR_FILTER is added. Later callbacks replace or clear it.
     */
    public BaseKeyframeAnimation colorFilter;

    public StrokeContent(LottieDrawable drawable, BaseLayer layer, ShapeStroke stroke) {
        super(
                drawable,
                layer,
                stroke.getCapType().toPaintCap(),
                stroke.getJoinType().toPaintJoin(),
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
        paint.setColor(((ColorKeyframeAnimation) color).getIntValue());
        if (colorFilter != null) {
            paint.setColorFilter((ColorFilter) colorFilter.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // The base class handles its own properties first; this method then handles only
        // LottieProperty.STROKE_COLOR and LottieProperty.COLOR_FILTER.
        super.addValueCallback(property, callback);
        if (property == LottieProperty.STROKE_COLOR) {
            color.setValueCallback(callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The old filter animation is removed from the layer before it is replaced.
            if (colorFilter != null) {
                layer.removeAnimation(colorFilter);
            }

            // A null callback clears the filter, and draw then skips setting one.
            if (callback == null) {
                colorFilter = null;
                paint.setColorFilter(null);
            } else {
                colorFilter = new ValueCallbackKeyframeAnimation(callback);
                colorFilter.addUpdateListener(this);
                layer.addAnimation(colorFilter);
            }
        }
    }
}
