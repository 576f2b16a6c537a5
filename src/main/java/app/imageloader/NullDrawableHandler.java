/*
 * Supplies one shared handler that declines every resource, plus a factory that hands out that
 * same instance whatever the request or preload flag.
 */
package app.imageloader;

import com.bumptech.glide.load.DataSource;

/**
 * No-op drawable handler.
 */
public class NullDrawableHandler implements DrawableHandler {

    public static final NullDrawableHandler INSTANCE = new NullDrawableHandler();
    public static final DrawableHandlerFactory FACTORY = new NullDrawableHandlerFactory();

    public static <R> DrawableHandler get() {
        return INSTANCE;
    }

    public static <R> DrawableHandlerFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean handle(Object resource, DrawableTarget target) {
        // Returning false without touching the target leaves its drawable and view unchanged.
        return false;
    }

    public static class NullDrawableHandlerFactory implements DrawableHandlerFactory {

        @Override
        public DrawableHandler create(DataSource request, boolean forPreload) {
            return NullDrawableHandler.INSTANCE;
        }
    }
}
