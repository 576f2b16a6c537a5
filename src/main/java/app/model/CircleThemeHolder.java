/*
 * Mutable holder for one CircleTheme, letting code pass a theme by reference and swap it later
 * through the setter.
 */
package app.model;

import com.selveno.bdcircle.entity.CircleTheme;

public class CircleThemeHolder {
    public CircleTheme circleTheme;

    public CircleThemeHolder(CircleTheme circleTheme) {
        this.circleTheme = circleTheme;
    }

    public CircleTheme getCircleTheme() {
        return circleTheme;
    }

    public void setCircleTheme(CircleTheme circleTheme) {
        this.circleTheme = circleTheme;
    }
}
