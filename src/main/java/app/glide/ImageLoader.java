/*
 * Static entry points that load a model object into an ImageView through Glide, each with its own
 * RequestOptions chain. They share one guard pattern: a null context or view returns silently, a
 * null url puts a fallback into the view directly, and any exception while building or starting
 * the request is swallowed with no signal to the caller. clearCache is the odd one out: it makes
 * one Glide call on the caller's thread and a second one on a new background thread.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

@SuppressWarnings("ALL")
public abstract class ImageLoader {

    public static void clearCache(Context context) {
        // Runs synchronously on the calling thread. The call below runs later on a separate,
        // unmanaged thread, and the caller gets no signal when it ends.
        com.bumptech.glide.Glide.get(context.getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.bumptech.glide.Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        }).start();
    }

    public static void loadRounded(
            Context context, Object url, ImageView imageView, int placeholderId, int roundCorners) {
        // A null context or view quietly does nothing and leaves the view as it was.
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            // A null url shows placeholderId, the same id passed to both placeholder and error below.
            imageView.setImageResource(placeholderId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .transform(new RoundedCornersTransformation(roundCorners))
                            .placeholder(placeholderId)
                            .error(placeholderId);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadCenterCrop(
            Context context, Object url, ImageView imageView, int placeholderId, int errorId) {
        if (context == null || imageView == null) {
            return;
        }
        // Unlike loadRounded, a null url here shows errorId rather than placeholderId.
        if (url == null) {
            imageView.setImageResource(errorId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(errorId)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // This chain inserts asBitmap() and passes the url through its load, unlike the load(url) chain used
            // by the other loaders.
            com.bumptech.glide.Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadWithTimeout(Context context, Object url, ImageView imageView) {
        // A null url returns without touching the view, so the previous image stays visible.
        if (context == null || imageView == null || url == null) {
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .timeout(2 * 60 * 1000)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadPlaceholder(
            Context context, Object url, ImageView imageView, int placeholderId) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(placeholderId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(placeholderId)
                            .timeout(2 * 60 * 1000)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadErrorPlaceholder(
            Context context, Object url, ImageView imageView, int placeholderId, int errorId) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(errorId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(errorId)
                            .timeout(2 * 60 * 1000)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadBitmapPlaceholder(
            Context context,
            Object url,
            ImageView imageView,
            int placeholderId,
            Bitmap placeholderBitmap) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            // With a null url the bitmap is set directly. If placeholderBitmap is also null, this
            // clears the view.
            imageView.setImageBitmap(placeholderBitmap);
            return;
        }
        // Wraps the bitmap with the context's resources so it can be passed to error as a drawable.
        BitmapDrawable placeholder = new BitmapDrawable(context.getResources(), placeholderBitmap);

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(placeholder)
                            .timeout(2 * 60 * 1000)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadNoAnimate(Context context, Object url, ImageView imageView) {
        if (context == null || imageView == null || url == null) {
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .timeout(2 * 60 * 1000)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadNoAnimatePlaceholder(
            Context context, Object url, ImageView imageView, int placeholderId, int errorId) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            // The error id, not the placeholder id, is shown when url is null.
            imageView.setImageResource(errorId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(errorId)
                            .timeout(2 * 60 * 1000)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Note the parameter order: bottomLeft comes before bottomRight here, while the constructor
     * below takes bottomRight first. The values are matched by name.
     */
    public static void loadRoundedCorners(
            Context context,
            Object url,
            ImageView imageView,
            int placeholderId,
            int radius,
            boolean topLeft,
            boolean topRight,
            boolean bottomLeft,
            boolean bottomRight) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(placeholderId);
            return;
        }

        try {
            // 创建自定义圆角变换
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(placeholderId)
                            .transform(
                                    new RoundedCornersTransformation(
                                            topLeft ? radius : 0,
                                            topRight ? radius : 0,
                                            bottomRight ? radius : 0,
                                            bottomLeft ? radius : 0));

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadFitXyRounded(
            Context context, Object url, ImageView imageView, int placeholderId, int radius) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(placeholderId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .transform(new FitXyRoundedTransformation(radius))
                            .placeholder(placeholderId)
                            .error(placeholderId);

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void loadCircle(
            Context context, Object url, ImageView imageView, int placeholderId, int strokeWidth) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null) {
            imageView.setImageResource(placeholderId);
            return;
        }

        try {
            RequestOptions options =
                    new RequestOptions()
                            .placeholder(placeholderId)
                            .error(placeholderId)
                            .transform(new CenterCrop(), new RoundedCorners(strokeWidth));

            com.bumptech.glide.Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {

        }
    }
}
