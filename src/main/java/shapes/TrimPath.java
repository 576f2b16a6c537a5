/*
 * Holds a trim's start, end and offset animations and registers them with the layer. Any change to
 * one of the three is relayed to the listeners added through addUpdateListener, such as ShapePath,
 * in the order they were added. setContents ignores the neighboring contents.
 */
package shapes;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class TrimPath implements Content, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final ShapeTrimPath.Type type;
    public final BaseKeyframeAnimation start;
    public final BaseKeyframeAnimation end;
    public final BaseKeyframeAnimation offset;
    /**
     * There is no duplicate check, so a listener added twice is notified twice.
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPath(BaseLayer layer, ShapeTrimPath trim) {
        name = trim.getName();
        hidden = trim.isHidden();
        type = trim.getType();
        start = trim.getStart().createAnimation();
        end = trim.getEnd().createAnimation();
        offset = trim.getOffset().createAnimation();

        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);

        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    public BaseKeyframeAnimation getStart() {
        return start;
    }

    public BaseKeyframeAnimation getEnd() {
        return end;
    }

    public BaseKeyframeAnimation getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }

    public ShapeTrimPath.Type getType() {
        return type;
    }

    @Override
    public void onValueChanged() {
        // Each change to start, end or offset makes one pass over all listeners.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }
}
