/*
 * Rounds the sharp corners of a shape by a radius that comes from an animation registered with the
 * owning layer. A radius change makes onValueChanged ask the drawable to redraw. On the next
 * modifyShape call, obtainCachedShape counts the output curves and returns a reusable shape, which
 * modifyShape then fills vertex by vertex. Both passes must classify every vertex the same way,
 * because modifyShape indexes the reused curves by that count. The result is the shared
 * cachedShape, which is overwritten on every call, so a caller should not hold it across calls.
 */
package shapes;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class RoundedCorners implements ShapeModifier, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation roundedCorners;
    /**
     * Reused output shape. It is rebuilt only when the needed curve count changes and is otherwise
     * mutated in place.
     */
    public ShapeData cachedShape;

    public RoundedCorners(LottieDrawable drawable, BaseLayer layer, com.airbnb.lottie.model.content.RoundedCorners corner) {
        this.drawable = drawable;
        this.name = corner.getName();
        roundedCorners = corner.getCornerRadius().createAnimation();
        layer.addAnimation(roundedCorners);
        roundedCorners.addUpdateListener(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    public BaseKeyframeAnimation getRoundedCorners() {
        return roundedCorners;
    }

    @Override
    public ShapeData modifyShape(ShapeData shape) {
        List<CubicCurveData> curves = shape.getCurves();
        // Shapes of two curves or fewer, and a zero radius, get the input object back instead of
        // the cache.
        if (curves.size() <= 2) {
            return shape;
        }

        float radius = (float) roundedCorners.getValue();
        if (radius == 0f) {
            return shape;
        }

        ShapeData newShape = obtainCachedShape(shape);
        // Starts the output at the input's initial point. If vertex 0 is rounded, the start is
        // moved again below.
        newShape.setInitialPoint(shape.getInitialPoint().x, shape.getInitialPoint().y);
        List<CubicCurveData> newCurves = newShape.getCurves();
        // j is the write position in newCurves. It advances once for each kept vertex and twice
        // for each rounded one, which must match the count from obtainCachedShape or get(j++) runs
        // past the end.
        int j = 0;
        boolean isClosed = shape.isClosed();
        for (int i = 0; i < curves.size(); i++) {
            CubicCurveData current = curves.get(i);
            // floorMod wraps the indices: for i = 0 in a 5-curve shape, previous is curve 4 and
            // previousPrevious is curve 3.
            CubicCurveData previous = curves.get(floorMod(i - 1, curves.size()));
            CubicCurveData previousPrevious = curves.get(floorMod(i - 2, curves.size()));
            // A curve's vertex is its end point, so the corner between previous and current sits
            // at previous's vertex. On an open shape, vertex 0 is the initial point instead, and
            // its incoming handle is taken to lie on it.
            PointF currentVertex = i == 0 && !isClosed ? shape.getInitialPoint() : previous.getVertex();
            PointF previousOutPoint =
                    i == 0 && !isClosed ? currentVertex : previous.getControlPoint2();
            PointF currentInPoint = current.getControlPoint1();
            PointF previousPreviousVertex = previousPrevious.getVertex();
            PointF currentVertex2 = current.getVertex();
            boolean isAtShapePoint = !shape.isClosed() && i == 0;

            // A vertex is rounded only when both adjoining handles lie exactly on it. Any other
            // vertex takes a single output slot.
            if (!previousOutPoint.equals(currentVertex) || !currentInPoint.equals(currentVertex)
                    || isAtShapePoint) {
                CubicCurveData newPrevious = newCurves.get(floorMod(j - 1, newCurves.size()));
                CubicCurveData newCurrent = newCurves.get(j++);
                newPrevious.setVertex(previous.getVertex().x, previous.getVertex().y);
                newPrevious.setControlPoint2(previous.getControlPoint2().x, previous.getControlPoint2().y);
                newCurrent.setControlPoint1(current.getControlPoint1().x, current.getControlPoint1().y);
                continue;
            }

            float distPreviousToCurrent =
                    (float)
                            Math.hypot(
                                    currentVertex.x - previousPreviousVertex.x,
                                    currentVertex.y - previousPreviousVertex.y);
            float distCurrentToNext =
                    (float)
                            Math.hypot(
                                    currentVertex2.x - currentVertex.x,
                                    currentVertex2.y - currentVertex.y);
            // Each fraction is radius over edge length, capped at 0.5 so that two rounded corners
            // on one edge meet at most at its midpoint. For example, radius 10 with edges of 40
            // and 12 gives 0.25 and 0.5, since 10/12 is capped.
            float roundedPrevious = Math.min(radius / distPreviousToCurrent, 0.5f);
            float roundedNext = Math.min(radius / distCurrentToNext, 0.5f);
            // Arc end points on each edge: with corner (0,0), previous vertex (40,0) and next
            // vertex (0,12), these fractions give prev (10,0) and next (0,6).
            float prevX =
                    currentVertex.x + (previousPreviousVertex.x - currentVertex.x) * roundedPrevious;
            float prevY =
                    currentVertex.y + (previousPreviousVertex.y - currentVertex.y) * roundedPrevious;
            float nextX = currentVertex.x + (currentVertex2.x - currentVertex.x) * roundedNext;
            float nextY = currentVertex.y + (currentVertex2.y - currentVertex.y) * roundedNext;
            // Bezier handle factor for approximating a circular arc.
            float prevHandleX = prevX - (prevX - currentVertex.x) * 0.5519f;
            // Each handle is pulled from its arc end toward the corner by the factor, so prev
            // (10,0) gets a handle at about (4.48,0).
            float prevHandleY = prevY - (prevY - currentVertex.y) * 0.5519f;
            float nextHandleX = nextX - (nextX - currentVertex.x) * 0.5519f;
            float nextHandleY = nextY - (nextY - currentVertex.y) * 0.5519f;

            // When j is 0, j - 1 wraps to the last slot, so the first corner's incoming edge ends
            // in the output's final curve.
            CubicCurveData newPrevious = newCurves.get(floorMod(j - 1, newCurves.size()));
            CubicCurveData newCurrent = newCurves.get(j++);
            // First curve for our corner.
            newPrevious.setVertex(prevX, prevY);
            newPrevious.setControlPoint2(prevX, prevY);
            if (i == 0) {
                // If the first point is a rounded corner, we need to move the start.
                newShape.setInitialPoint(prevX, prevY);
            }
            newCurrent.setControlPoint1(prevHandleX, prevHandleY);

            // Second curve for our corner.
            CubicCurveData newNext = newCurves.get(j++);
            newCurrent.setVertex(nextX, nextY);
            newCurrent.setControlPoint2(nextHandleX, nextHandleY);
            // The curve after the arc starts its first handle at the arc's end, so the outgoing
            // edge leaves from there.
            newNext.setControlPoint1(nextX, nextY);
        }
        return newShape;
    }

    /**
     * Counts output curves with the same vertex test modifyShape uses: one per kept vertex and two
     * per rounded one. A closed four-sided shape with four sharp corners needs 8. The closed flag
     * is refreshed on every call, even when the cache is reused.
     */
    public final ShapeData obtainCachedShape(ShapeData shape) {
        List<CubicCurveData> curves = shape.getCurves();
        boolean isClosed = shape.isClosed();
        int curvesCount = 0;
        for (int i = curves.size() - 1; i >= 0; i--) {
            CubicCurveData current = curves.get(i);
            CubicCurveData previous = curves.get(floorMod(i - 1, curves.size()));
            PointF currentVertex = i == 0 && !isClosed ? shape.getInitialPoint() : previous.getVertex();
            PointF previousOutPoint =
                    i == 0 && !isClosed ? currentVertex : previous.getControlPoint2();
            PointF currentInPoint = current.getControlPoint1();
            boolean isAtShapePoint = !shape.isClosed() && i == 0;

            if (!previousOutPoint.equals(currentVertex) || !currentInPoint.equals(currentVertex)
                    || isAtShapePoint) {
                curvesCount++;
            } else {
                curvesCount += 2;
            }
        }
        if (cachedShape == null || cachedShape.getCurves().size() != curvesCount) {
            List<CubicCurveData> cachedCurves = new ArrayList<>(curvesCount);
            for (int i = 0; i < curvesCount; i++) {
                cachedCurves.add(new CubicCurveData());
            }
            cachedShape = new ShapeData(new PointF(), false, cachedCurves);
        }
        cachedShape.setClosed(isClosed);
        return cachedShape;
    }

    /**
     * Integer division rounded toward negative infinity.
     */
    public static int floorDiv(int x, int y) {
        // Java's / truncates toward zero, so when the signs differ and there is a remainder the
        // quotient is one too high. floorDiv(-1, 3) first gives 0, then is lowered to -1. A zero
        // divisor throws ArithmeticException.
        int r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    /**
     * Remainder of the floor division, taking the sign of the divisor.
     */
    public static int floorMod(int x, int y) {
        // floorMod(-1, 3) = -1 - (-1 * 3) = 2. For a positive y the result always lies in [0, y),
        // which is what lets index i - 1 wrap to the last curve.
        return x - (floorDiv(x, y) * y);
    }
}
