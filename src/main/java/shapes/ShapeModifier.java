package shapes;

import content.Shape;

/**
 * An interface for shape content models that can modify existing shapes.
 */
public interface ShapeModifier extends Content {
    Shape modifyShape(Shape original);

    @Override
    String getName();
}
