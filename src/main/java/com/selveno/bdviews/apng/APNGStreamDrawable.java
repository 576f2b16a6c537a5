package com.selveno.bdviews.apng;

import android.content.Context;

import app.apng.ApngLoader;
import app.apng.ApngStreamFrame;

import app.source.FrameSource;
import app.source.StreamFrameSource;

/**
 * Stream-based APNG drawable; its only factory reads an asset through StreamFrameSource.
 */
public class APNGStreamDrawable extends FrameAnimationDrawable<ApngStreamFrame> {

    public APNGStreamDrawable(FrameSource frameSource) {
        super(frameSource);
    }

    public static APNGStreamDrawable fromAssetStream(Context context, String assetFileName){
        StreamFrameSource frameSource = new StreamFrameSource(context, assetFileName);
        return new APNGStreamDrawable(frameSource);
    }

    /**
     * Builds one ApngStreamFrame bound to the given source and listener.
     */
    @Override
    public ApngStreamFrame createFrame(FrameSource frameSource, ApngLoader.ApngListener apngListener) {
        return new ApngStreamFrame(frameSource, apngListener);
    }
}
