package app.imageloader;

import com.bumptech.glide.load.DataSource;

/**
 * Factory for drawable handlers.
 */
public interface DrawableHandlerFactory {
    /**
     * Creates and returns a drawable handler for the given request.
     *
     * @param request       the request.
     * @param isPreloadOnly a flag passed along with the request.
     * @return a drawable handler.
     */
    DrawableHandler create(DataSource request, boolean isPreloadOnly);
}
