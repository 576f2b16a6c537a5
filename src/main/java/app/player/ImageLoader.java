/*
 * Starts Glide image loads into an ImageView, returning early when the context, model or view is
 * null and swallowing any exception thrown while the request is built or started. Both methods
 * bind the request to the application context and cache the decoded resource on disk, and the
 * second also sets placeholder and error drawables.
 */
package app.player;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public abstract class ImageLoader {
	public static void loadImage(Context context, Object model, ImageView imageView) {
		if (context == null || model == null || imageView == null) {
			return;
		}
		try {
			RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(context.getApplicationContext()).load(model).apply(options).into(imageView);
		} catch (Exception ex) {
		}
	}

	public static void loadImageSized(Context context, Object model, ImageView imageView, int placeHolderId, int errorId) {
		if (context == null || model == null || imageView == null) {
			return;
		}
		try {
			RequestOptions options = new RequestOptions().placeholder(placeHolderId).error(errorId).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			Glide.with(context.getApplicationContext()).load(model).apply(options).into(imageView);
		} catch (Exception ex) {
		}
	}
}
