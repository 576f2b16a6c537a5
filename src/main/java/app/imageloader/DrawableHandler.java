/*
 * Defines how a loaded resource is applied to a target that exposes its view, its current drawable
 * and a setter for a new one.
 */
package app.imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Handles a loaded resource for a target.
 */
public interface DrawableHandler {

    /**
     * Handles the given resource for the target.
     *
     * @param resource The resource.
     * @param target   The target holding the view and its drawable.
     */
    boolean handle(Object resource, DrawableTarget target);

    /**
     * Target holding a view and its drawable.
     */
    interface DrawableTarget {
        /**
         * Annotated nullable, so callers must handle a target with no drawable.
         */
        @Nullable
        Drawable getCurrentDrawable();

        View getView();

        void setDrawable(Drawable drawable);
    }
}
