/*
 * Produces the drawable path for one animated shape and caches it until the shape animation or a
 * simultaneous trim reports a change. setContents wires in the trims and shape modifiers that come
 * before this content. getPath then rebuilds on demand: it copies the animated path, forces
 * even-odd fill and applies the collected trims.
 */
package shapes;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class ShapePath implements PathContent, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final TrimPaths trimPaths = new TrimPaths();
    public final ShapeKeyframeAnimation shapePath;
    /**
     * Cleared by any change notification; getPath rebuilds only while this is false.
     */
    public boolean pathValid;

    public ShapePath(LottieDrawable drawable, BaseLayer layer, com.airbnb.lottie.model.content.ShapePath shape) {
        name = shape.getName();
        hidden = shape.isHidden();
        this.drawable = drawable;
        shapePath = shape.getShapePath().createAnimation();
        layer.addAnimation(shapePath);
        shapePath.addUpdateListener(this);
    }

    @Override
    public String getName() {
        return name;
    }

    private void invalidatePath() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Stays null when no modifier precedes this shape, and that null is what the animation
        // receives.
        List<ShapeModifier> modifiers = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPath) {
                TrimPath trimPath = (TrimPath) content;
                // Only simultaneous trims are collected. Their change events also invalidate this
                // path through onValueChanged.
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    trimPaths.addTrimPath(trimPath);
                    trimPath.addUpdateListener(this);
                }
            } else if (content instanceof ShapeModifier) {
                if (modifiers == null) {
                    modifiers = new ArrayList<>();
                }
                modifiers.add((ShapeModifier) content);
            }
        }
        shapePath.setShapeModifiers(modifiers);
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path that is cached as valid.
        if (hidden) {
            pathValid = true;
            return path;
        }

        Path shapePathPath = shapePath.getValue();
        // With no value yet, the empty path is returned without being marked valid, so the next
        // call tries again.
        if (shapePathPath == null) {
            return path;
        }
        path.set(shapePathPath);
        path.setFillType(Path.FillType.EVEN_ODD);
        // Trims run on the copy after the fill type is set, which leaves the animation's own path
        // untouched.
        trimPaths.apply(path);
        pathValid = true;
        return path;
    }
}
