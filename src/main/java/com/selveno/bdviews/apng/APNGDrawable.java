package com.selveno.bdviews.apng;

import android.content.Context;

import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.github.penfeizhou.animation.loader.FileLoader;
import com.github.penfeizhou.animation.loader.Loader;

/**
 * Drawable that plays APNG images, building each APNGDecoder from the loader and listener passed to
 * createFrameSeqDecoder.
 */
public class APNGDrawable extends FrameAnimationDrawable<APNGDecoder> {

    public APNGDrawable(Loader frameSource) {
        super(frameSource);
    }

    public static APNGDrawable fromAsset(Context context, String assetFileName){
        AssetStreamLoader frameSource = new AssetStreamLoader(context, assetFileName);
        return new APNGDrawable(frameSource);
    }

    public static APNGDrawable fromFile(String filePath){
        FileLoader frameSource = new FileLoader(filePath);
        return new APNGDrawable(frameSource);
    }

    /**
     * Builds one APNGDecoder bound to the given loader and listener.
     */
    @Override
    protected APNGDecoder createFrameSeqDecoder(Loader frameSource, FrameSeqDecoder.RenderListener apngListener) {
        return new APNGDecoder(frameSource, apngListener);
    }
}
