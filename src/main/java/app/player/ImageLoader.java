package app.player;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import imagecache.CacheStrategy;
import imageoptions.LoadOptions;

public abstract class ImageLoader {
	public static void loadImage(Context context, Object model, ImageView imageView) {
		// A null context, model or view makes this a no-op rather than an error.
		if (context == null || model == null || imageView == null) {
			return;
		}
		try {
			LoadOptions options = new LoadOptions().strategy(CacheStrategy.PRESET);
			// The application context keeps the request from being tied to an activity's
			// lifecycle. Any exception during loading is swallowed.
			Glide.with(context.getApplicationContext()).load(model).apply(options).into(imageView);
		} catch (Exception ex) {
		}
	}

	public static void loadImageSized(Context context, Object model, ImageView imageView, int placeHolderId, int errorId) {
		if (context == null || model == null || imageView == null) {
			return;
		}
		try {
			// The cast restores LoadOptions so strategy() can be chained.
			LoadOptions options = ((LoadOptions) new LoadOptions().placeholder(placeHolderId).error(errorId)).strategy(CacheStrategy.PRESET);
			Glide.with(context.getApplicationContext()).load(model).apply(options).into(imageView);
		} catch (Exception ex) {
		}
	}
}
