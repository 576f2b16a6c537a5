/*
 * Starts image loads through a Glide request chain built on the application context, either into
 * an ImageView or with no target, and both methods use the same fixed option values. Missing
 * arguments, or any exception while the request is built or started, end the call silently, so
 * callers get no sign of failure.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public abstract class ImageLoader {
    /**
     * Loads an image into the specified ImageView.
     *
     * @param context
     *            The context used for initializing Glide.
     * @param imageUrl
     *            The URL or resource of the image to load.
     * @param imageView
     *            The ImageView where the image will be displayed.
     * @param placeholderResId
     *            The drawable resource ID set on the request options.
     */
    public static void loadImage(Context context, Object imageUrl, ImageView imageView, int placeholderResId) {
        // A null context or view leaves nothing to load into, so the method returns before any
        // options are built.
        if (context == null || imageView == null) {
            return;
        }
        try {
            // The placeholder id is applied first; the remaining option values (5000, false,
            // RESOURCE) match those in preloadImage.
            RequestOptions requestOptions = new RequestOptions().placeholder(placeholderResId).error(placeholderResId)
                    .timeout(5000)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(imageView);
        } catch(Exception e) {
            // Exceptions are swallowed, and no error reaches the caller.
            return;
        }
    }

    /**
     * Runs the same chain as loadImage but with no placeholder and no ImageView, ending with preload()
     * instead of into(imageView); a null context returns at once.
     */
    public static void preloadImage(Context context, Object imageUrl) {
        if (context == null) {
            return;
        }

        try {
            RequestOptions requestOptions = new RequestOptions()
                    .timeout(5000)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(requestOptions)
                    .preload();
        } catch(Exception e) {
            return;
        }
    }
}
