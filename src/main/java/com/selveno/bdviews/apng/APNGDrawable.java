package com.selveno.bdviews.apng;

import android.content.Context;

import app.apng.ApngFrame;
import app.apng.ApngLoader;

import app.source.AssetFrameSource;
import app.source.FileFrameSource;
import app.source.FrameSource;

/**
 * Drawable that plays APNG images, building each ApngFrame from the source and listener passed to
 * createFrame.
 */
public class APNGDrawable extends FrameAnimationDrawable<ApngFrame> {

    public APNGDrawable(FrameSource frameSource) {
        super(frameSource);
    }

    public static APNGDrawable fromAsset(Context context, String assetFileName){
        AssetFrameSource frameSource = new AssetFrameSource(context, assetFileName);
        return new APNGDrawable(frameSource);
    }

    public static APNGDrawable fromFile(String filePath){
        FileFrameSource frameSource = new FileFrameSource(filePath);
        return new APNGDrawable(frameSource);
    }

    /**
     * Builds one ApngFrame bound to the given source and listener.
     */
    @Override
    public ApngFrame createFrame(FrameSource frameSource, ApngLoader.ApngListener apngListener) {
        return new ApngFrame(frameSource, apngListener);
    }
}
