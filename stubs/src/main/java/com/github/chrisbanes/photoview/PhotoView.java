// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), not served by any registry.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view; the pinch zoom of the real one is left out. */
public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }
}
