/*
 * Maps a fling's starting velocity to the distance it travels before stopping, and maps a distance
 * back to a velocity. It uses a logarithmic deceleration curve scaled by the platform scroll
 * friction and the screen density. The two public methods are inverses of each other for positive
 * inputs.
 */
package app.fling;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * Converts between fling velocity and fling distance with a spline deceleration model.
 */
public class FlingPhysics {
    private static final float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private static final float scrollFriction = ViewConfiguration.getScrollFriction();
    private static float physicalCoeff;

    /**
     * The coefficient is static, so every instance uses the value from the most recently built
     * one. Both conversions need at least one construction first.
     */
    public FlingPhysics(Context context) {
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoeff = ppi * 386.0878f * 0.84f;
    }

    private double getSplineDeceleration(int velocity) {
        final float inflextion = 0.35f;
        return Math.log(inflextion * Math.abs(velocity) / (scrollFriction * physicalCoeff));
    }

    private double getSplineDecelerationInverse(double velocity) {
        return (decelerationRate - 1.0) * Math.log(velocity / (scrollFriction * physicalCoeff))
                / decelerationRate;
    }

    public int getSplineFlingVelocity(double distance) {
        return Math.abs((int) (Math.exp(getSplineDecelerationInverse(distance))
                * scrollFriction * physicalCoeff
                / 0.350f));
    }

    public double getSplineFlingDistance(int velocity) {
        double decelInverse = getSplineDeceleration(velocity);
        return scrollFriction * physicalCoeff *
                Math.exp(decelInverse * (decelerationRate / (decelerationRate - 1.0)));
    }
}
