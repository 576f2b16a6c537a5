package shapes;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.content.ShapeData;

/**
 * An interface for shape content models that can modify existing shapes.
 */
public interface ShapeModifier extends Content {
    ShapeData modifyShape(ShapeData original);

    @Override
    String getName();
}
