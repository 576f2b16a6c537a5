package com.selveno.bdviews.apng;

import android.content.Context;

import com.github.penfeizhou.animation.FrameAnimationDrawable;
import com.github.penfeizhou.animation.apng.decode.APNGDecoder;
import com.github.penfeizhou.animation.decode.FrameSeqDecoder;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.github.penfeizhou.animation.loader.Loader;

/**
 * Stream-based APNG drawable; its only factory reads an asset through AssetStreamLoader.
 */
public class APNGStreamDrawable extends FrameAnimationDrawable<APNGDecoder> {

    public APNGStreamDrawable(Loader frameSource) {
        super(frameSource);
    }

    public static APNGStreamDrawable fromAssetStream(Context context, String assetFileName){
        AssetStreamLoader frameSource = new AssetStreamLoader(context, assetFileName);
        return new APNGStreamDrawable(frameSource);
    }

    /**
     * Builds one APNGDecoder bound to the given loader and listener.
     */
    @Override
    protected APNGDecoder createFrameSeqDecoder(Loader frameSource, FrameSeqDecoder.RenderListener apngListener) {
        return new APNGDecoder(frameSource, apngListener);
    }
}
