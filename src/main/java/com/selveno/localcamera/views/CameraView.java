/*
 * A FrameLayout that inflates the view_camera layout into itself and keeps the PreviewView it
 * contains. It also holds a context, a lifecycle owner, lens and flash settings, and a
 * single-thread executor for callers to set and use.
 */
package com.selveno.localcamera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.selveno.localcamera.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义视图
 */
public class CameraView extends FrameLayout {

    public Context context;
    public LifecycleOwner lifecycleOwner;
    public PreviewView previewView;

    public int lensFacing = 0;
    public int flashMode = 0;
    /**
     * Each view creates its own executor when it is constructed; with one worker thread, submitted
     * tasks run one at a time in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains down to this one, so initView runs exactly once whichever
     * constructor is used.
     */
    public CameraView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout as a child, which lets the
        // findViewById on the next line find camera_view; the lookup must come after this call.
        LayoutInflater.from(context).inflate(R.layout.view_camera, this);
        previewView = findViewById(R.id.camera_view);
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setCameraListener(CameraListener cameraListener) {

    }

    public interface CameraListener{

    }

}
