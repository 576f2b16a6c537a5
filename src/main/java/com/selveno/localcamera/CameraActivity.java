/*
 * Shows a full-screen CameraX preview and hands one photo or one video back to the launching
 * activity. startWithOptions packs the type, maxRecord, face and reverse extras; initData reads
 * them, sizes the preview, builds the tabs and the permission list, then requestPermissions either
 * starts the camera or asks first, with a fallback to the system settings screen. startCamera
 * waits for the camera provider, and bindCamera attaches only the use cases that captureType
 * allows. The shoot button takes a photo or toggles a recording, which a 100 ms tick measures
 * against maxRecordMillis. A saved photo or a finalized video ends the activity through
 * finishWithResult.
 */
package com.selveno.localcamera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.OutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.util2.IntentHelper;

import camera.CameraMethods;

import dialog.AlertDialogHelper;

import reporting.CrashReporter;

import permission.PermissionChecker;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references filled by initView; initData and startCamera use them, so initView has to
     * run first.
     */
    public PreviewView previewView;
    public ProgressBar recordProgress;
    public ImageView closeButton;
    public ImageView reverseButton;
    public RelativeLayout shootButton;
    public TextView shootButtonText;
    public TabLayout tabLayout;
    public View statusHolder;

    /**
     * CameraX use cases, rebuilt on every bindCamera call and set to null by releaseCamera.
     */
    public CameraSelector cameraSelector;
    public ImageCapture imageCapture;
    public VideoCapture<Recorder> videoCapture;
    /**
     * Handle of the current recording; stopVideoRecording stops it, but the field keeps the old
     * handle afterwards.
     */
    public Recording activeRecording;

    /**
     * The launching intent, reused as the result intent: finishWithResult overwrites its "type"
     * extra and adds "uri" and "dataType".
     */
    public Intent intent;
    public boolean isRecording;

    /**
     * 0 takes photos and 1 records video; the tabs change it, and captureType 1 or 2 fixes it.
     */
    public int mode = MODE_TAKE_PHOTO;
    /**
     * Single thread used by the Recorder and by photo-save callbacks, so onImageSaved and onError
     * run here, not on the main thread.
     */
    public ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    public ScheduledFuture tickFuture;
    public ScheduledExecutorService tickExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * -1 means no lens is required and CameraX picks one; switchCamera turns -1 into the back
     * lens.
     */
    public int lensFacing = CameraSelector.LENS_FACING_BACK;
    public int flashMode = ImageCapture.FLASH_MODE_AUTO;
    /**
     * Raised only by the tick thread in 100 ms steps and read on the UI thread; it uses the same
     * millisecond unit as maxRecordMillis and the progress bar.
     */
    public int recordedMillis = 0;
    public int maxRecordMillis = 15 * 1000;
    public final int TICK_STEP_MILLIS = 100;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public String[] permissions;
    public String permissionMessage;
    /**
     * 1 allows photos only, 2 allows video only, and any other value allows both; it selects tabs,
     * permissions and the use cases that get bound.
     */
    public int captureType = 0;

    private static final int MODE_TAKE_PHOTO = 0;
    private static final int MODE_TAKE_VIDEO = 1;


    @Override
    public void initParams() {

    }

    /**
     * When permissions are missing, the explanation dialog and the system request appear together;
     * onPermissionResult dismisses the dialog. Otherwise the camera starts at once.
     */
    private void requestPermissions() {
        if (!PermissionChecker.hasPermissions(permissions, this)) {
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            AlertDialogHelper dialogHelper = AlertDialogHelper.getInstance(this);
            dialogHelper.setTitle(appName + "申请权限");
            dialogHelper.setMessage(appName + permissionMessage);
            dialogHelper.show();
            requestPermissionsWithCallback(permissions, result -> onPermissionResult(appName, result));
        } else {
            startCamera();
        }
    }

    @Override
    public void initData() {
        intent = getIntent();
        if (intent != null) {
            // The extra is read as milliseconds. startWithOptions writes seconds × 1000, so 15
            // becomes 15000; without it the limit is 15 s as well.
            maxRecordMillis = intent.getIntExtra("maxRecord", 15 * 1000);
            captureType = intent.getIntExtra("type", 0);
            // face: 1 selects the front lens, -1 leaves the lens unspecified, anything else the back lens
            int cameraFace = intent.getIntExtra("face",0);
            if (cameraFace==1) {
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            } else if (cameraFace==-1){
                lensFacing = -1;
            } else {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }
            // With reverse set to false the switch button stays hidden; stopVideoRecording reads
            // the same extra again to restore it after a recording.
            boolean canReverse = intent.getBooleanExtra("reverse",true);
            reverseButton.setVisibility(canReverse?View.VISIBLE:View.GONE);
        }
        // Must come after captureType is read, because the permission list depends on it.
        initPermissionList();
        Point outSize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(outSize);

        // The preview takes the screen width and a 16:9 portrait height, e.g. 1080 wide gives 1080
        // × 16 / 9 = 1920, matching the 16:9 photo aspect set in bindCamera.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(outSize.x, outSize.x * 16 / 9);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.setLayoutParams(layoutParams);


        // A missing or non-positive limit falls back to 15 s. For example, start with max 0 gives
        // 0, and a very large number of seconds that overflows max * 1000 into a negative value
        // also lands here.
        if (maxRecordMillis <= 0) {
            maxRecordMillis = 15 * 1000;
        }
        recordProgress.setMax(maxRecordMillis);
        closeButton.setOnClickListener(this);
        // With one capture type there is a single tab, and mode is set to match it. With both,
        // mode keeps its default, photo, which matches the first tab added.
        if (captureType == 1) {
            tabLayout.addTab(tabLayout.newTab().setText("拍照片").setTag(MODE_TAKE_PHOTO));
            mode = 0;
        } else if (captureType == 2) {
            tabLayout.addTab(tabLayout.newTab().setText("拍视频").setTag(MODE_TAKE_VIDEO));
            mode = 1;
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("拍照片").setTag(MODE_TAKE_PHOTO));
            tabLayout.addTab(tabLayout.newTab().setText("拍视频").setTag(MODE_TAKE_VIDEO));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Untagged tabs count as photo; tagged tabs carry a MODE_ value that is unboxed by
                // the cast.
                if (tab.getTag() == null) {
                    mode = 0;
                }else {
                    mode = (int) tab.getTag();
                }
                updateShootButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Called last so that the tabs and views are ready before startCamera calls
        // updateShootButton.
        requestPermissions();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_camera);
        previewView = findViewById(R.id.camera_view);
        recordProgress = findViewById(R.id.record_time);
        closeButton = findViewById(R.id.close);
        reverseButton = findViewById(R.id.reverse);
        shootButton = findViewById(R.id.shoot_btn);
        shootButtonText = findViewById(R.id.shoot_btn_text);
        tabLayout = findViewById(R.id.camera_tab);
        statusHolder = findViewById(R.id.status_holder);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onWindowInsets(WindowInsetsCompat windowInsets) {
        View decorView = getWindow().getDecorView();
        // The decor view is padded by the bottom system-bar inset, and statusHolder takes the top
        // inset's height, because setWindowLayout lets content draw under the status bar.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        decorView.setPadding(0, 0, 0, insets.bottom);
        statusHolder.getLayoutParams().height = insets.top;
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Each call creates new Preview, ImageCapture and VideoCapture objects; a caller that binds
     * again must unbind first, as switchCamera does.
     */
    public final void bindCamera(@NonNull ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();
        CameraSelector.Builder selectorBuilder = new CameraSelector.Builder();
        // Skipping requireLensFacing when lensFacing is -1 leaves the choice of camera to CameraX.
        if (lensFacing != -1) {
            selectorBuilder.requireLensFacing(lensFacing);
        }
        cameraSelector = selectorBuilder.build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .build();
        // Tries UHD, then FHD, HD and SD; if none of these is supported, it falls back from SD,
        // trying lower qualities before higher ones.
        QualitySelector qualitySelector = QualitySelector
                .fromOrderedList(Arrays.asList(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD),
                        FallbackStrategy.lowerQualityOrHigherThan(Quality.SD));
        Recorder recorder = new Recorder.Builder()
                .setExecutor(cameraExecutor)
                .setQualitySelector(qualitySelector)
                .build();
        videoCapture = VideoCapture.withOutput(recorder);
        // Only the use cases the capture type allows are bound; for type 1, videoCapture is built
        // but never attached.
        if (captureType == 1) {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, preview);
        } else if (captureType == 2) {
            cameraProvider.bindToLifecycle(this, cameraSelector, videoCapture, preview);
        } else {
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, videoCapture, preview);
        }
    }

    public final void startCamera() {
        updateShootButton();
        // Click listeners are set only here, so the shoot and switch buttons do nothing until
        // permissions are granted.
        reverseButton.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main executor once the future is done, so get() in
        // onCameraProviderReady returns without blocking and binding happens on the UI thread.
        cameraProviderFuture.addListener(this::onCameraProviderReady, ContextCompat.getMainExecutor(this));
    }

    public final void initPermissionList() {
        // From Android Q onward, the app can insert its own items into MediaStore without storage
        // permissions, so storage permissions are requested only on older versions. Audio is
        // requested whenever video is possible, that is, whenever captureType is not 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (captureType == 1) {
                permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                permissionMessage = "申请使用摄像头权限以便您能使用拍摄照片上传的功能。拒绝或取消授权不影响使用其他服务";
            } else {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                };
                if (captureType == 2) {
                    permissionMessage = "申请使用摄像头和录音权限以便您能使用拍摄视频上传的功能。拒绝或取消授权不影响使用其他服务";
                } else {
                    permissionMessage = "申请使用摄像头和录音权限以便您能使用拍摄照片或视频上传的功能。拒绝或取消授权不影响使用其他服务";
                }
            }
        } else {
            if (captureType == 1) {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                permissionMessage = "申请使用摄像头权限以便您能使用拍摄照片上传的功能。拒绝或取消授权不影响使用其他服务";
            } else {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                if (captureType == 2) {
                    permissionMessage = "申请使用摄像头和录音权限以便您能使用拍摄视频上传的功能。拒绝或取消授权不影响使用其他服务";
                } else {
                    permissionMessage = "申请使用摄像头和录音权限以便您能使用拍摄照片或视频上传的功能。拒绝或取消授权不影响使用其他服务";
                }
            }
        }
    }

    /**
     * Any exception, including one thrown while binding in bindCamera, shows a toast and leaves
     * the preview unbound.
     */
    public final void onCameraProviderReady() {
        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            bindCamera(cameraProvider);
        } catch (Exception e) {
            Toast.makeText(this, "相机初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    public final void dismissPermissionDialog() {
        AlertDialogHelper dialogHelper = AlertDialogHelper.getInstance(this);
        dialogHelper.dismiss();
    }

    /**
     * The dismissal is posted to the UI thread so it works on whatever thread delivers the result.
     * The grant state is checked again through PermissionChecker rather than read from the result
     * map.
     */
    public final void onPermissionResult(String appName, Map<String, Boolean> result) {
        runOnUiThread(this::dismissPermissionDialog);
        if (PermissionChecker.hasPermissions(permissions, this)) {
            startCamera();
        } else {
            showSettingsDialog(appName + permissionMessage);
        }
    }


    private void showSettingsDialog(String message) {
        // 显示对话框，提示用户前往设置页面开启权限
        new MyAlertDialog.AlertBuilder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("去设置", this::onGoSettingsClick)
                .setNegativeButton("关闭页面", this::onCloseDialogClick)
                .create().show();
    }

    /**
     * Only starts the camera if every permission is now granted; otherwise the activity stays open
     * with no dialog and no camera.
     */
    public final void onSettingsResult(ActivityResult result) {
        if (PermissionChecker.hasPermissions(permissions, this)) {
            startCamera();
        }
    }

    public final void onGoSettingsClick(View v) {
        launchForResult(IntentHelper.getAppSettingsIntent(this), this::onSettingsResult);
    }

    public final void onCloseDialogClick(View v) {
        // Posting finish to the main looper defers it until the click handler has returned.
        new Handler(Looper.getMainLooper()).post(this::finish);
    }

    /**
     * Only Finalize events are handled; start, status and pause events are ignored. Output is
     * always MediaStore-backed here, because startVideoRecording builds MediaStoreOutputOptions.
     */
    public final void onVideoRecordEvent(VideoRecordEvent videoRecordEvent) {
        if (videoRecordEvent instanceof VideoRecordEvent.Finalize) {
            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) videoRecordEvent;
            OutputOptions options = finalizeEvent.getOutputOptions();

            switch (finalizeEvent.getError()) {
                case VideoRecordEvent.Finalize.ERROR_NONE:
                case VideoRecordEvent.Finalize.ERROR_DURATION_LIMIT_REACHED:
                case VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED:
                    if (options instanceof MediaStoreOutputOptions) {
                        // Reaching the duration or file size limit still leaves a usable recording.
                        Uri savedVideoUri = finalizeEvent.getOutputResults().getOutputUri();
                        if (savedVideoUri != Uri.EMPTY) {
                            // Type 1 marks the result as video for the caller.
                            finishWithResult(1, savedVideoUri);
                        }
                    }
                    break;
                case VideoRecordEvent.Finalize.ERROR_UNKNOWN:
                case VideoRecordEvent.Finalize.ERROR_RECORDER_ERROR:
                case VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE:
                case VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS:
                case VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED:
                case VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA:
                case VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE:
                    // if there's an error, remove the entry so the failed recording isn't saved
                    if (options instanceof MediaStoreOutputOptions) {
                        Uri savedVideoUri = finalizeEvent.getOutputResults().getOutputUri();
                        if (savedVideoUri != Uri.EMPTY) {
                            getContentResolver().delete(savedVideoUri, null, null);
                        }
                    }
                    Toast.makeText(this, "拍摄出错", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the UI thread; reaching the limit, e.g. 150 ticks × 100 ms = 15000, stops the
     * recording.
     */
    public final void updateRecordProgress() {
        recordProgress.setProgress(recordedMillis);
        if (recordedMillis >= maxRecordMillis) {
            stopVideoRecording();
        }
    }
    public final void onRecordTick() {
        // scheduleWithFixedDelay measures each delay after the previous run ends, so the counted
        // time can trail the real elapsed time slightly.
        recordedMillis += TICK_STEP_MILLIS;
        runOnUiThread(this::updateRecordProgress);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == reverseButton) {
            switchCamera();
        } else if (v == shootButton) {
            // Exceptions thrown synchronously, for example when imageCapture is still null before
            // binding, show as a long toast. Save failures arrive later in onError instead.
            if (mode == MODE_TAKE_PHOTO) {
                try {
                    takePhoto();
                } catch (Exception exception) {
                    Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (isRecording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
                updateShootButton();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        setWindowLayout(window);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * get() waits for the provider if it is not ready yet. Executors are shut down and use cases
     * set to null, so nothing created before destruction is reused.
     */
    public final void releaseCamera() {
        try {
            if (cameraProviderFuture != null) {
                cameraProviderFuture.get().unbindAll();
            }
        } catch (ExecutionException | InterruptedException ignored) {

        }
        cameraProviderFuture = null;
        if (cameraExecutor != null) {
            cameraExecutor.shutdown();
            cameraExecutor = null;
        }
        if (tickExecutor != null) {
            tickExecutor.shutdown();
            tickExecutor = null;
        }
        imageCapture = null;
        videoCapture = null;
    }

    /**
     * type 0 means photo and 1 means video; dataType is always 0.
     */
    public final void finishWithResult(int type, Uri savedUri) {
        intent.putExtra("type", type);
        intent.putExtra("uri", savedUri);
        intent.putExtra("dataType",0);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void takePhoto() {
        // Names carry a timestamp only to the second, so two shots within the same second get the
        // same base name.
        String name = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        ImageCapture.OutputFileOptions outputFileOptions;
        // From Q onward the image is inserted into MediaStore under Pictures/. Older versions
        // write straight into the public Pictures directory, which relies on the storage
        // permissions requested for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.Images.Media.TITLE, name);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + '/');
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = getContentResolver();
            outputFileOptions = new ImageCapture.OutputFileOptions.Builder(contentResolver, uri, contentValues).build();
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                Toast.makeText(this, "创建照片文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            File photoFile;
            try {
                // createTempFile puts random digits between the prefix and the suffix, and the
                // prefix already ends in .jpg, so the file name contains .jpg twice.
                photoFile = File.createTempFile(name, ".jpg", dir);
            } catch (IOException e) {
                Toast.makeText(this, "创建照片文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        }

        // flashMode is never changed from FLASH_MODE_AUTO in this class, and it is applied again
        // before each shot.
        imageCapture.setFlashMode(flashMode);
        imageCapture.takePicture(outputFileOptions, cameraExecutor, new ImageCapture.OnImageSavedCallback() {

            private void reportFailure(ImageCaptureException error) {
                new CrashReporter(getApplication()).report(error);
            }

            @Override
            public void onError(@NonNull ImageCaptureException error) {
                // Reporting runs on its own thread so it does not hold cameraExecutor; the user
                // sees no message and the activity stays open.
                new Thread(() -> reportFailure(error)).start();
            }

            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
                Uri savedUri = output.getSavedUri();
                // Type 0 marks the result as a photo; this runs on cameraExecutor.
                finishWithResult(0, savedUri);
            }
        });
    }

    public void setWindowLayout(@NonNull Window window) {
        View decorView = window.getDecorView();
        // Content is laid out under a transparent status bar; onWindowInsets then reserves that
        // space with statusHolder.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public final void startVideoRecording() {
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.Media.TITLE, name);
        // The RELATIVE_PATH column exists only from Q onward, so older versions use the default
        // location for the collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES+ '/');
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Without the audio permission the method returns silently, since the recording is
        // prepared with audio enabled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        isRecording = true;
        updateShootButton();
        // Hidden while recording because switchCamera unbinds all use cases, which would end the
        // recording.
        reverseButton.setVisibility(View.GONE);
        MediaStoreOutputOptions mediaStoreOutputOptions = new MediaStoreOutputOptions
                .Builder(contentResolver, uri)
                .setContentValues(contentValues)
                .build();
        // Recording events are delivered on the main thread to onVideoRecordEvent, which finishes
        // the activity once the recording is finalized.
        activeRecording = videoCapture.getOutput()
                .prepareRecording(this, mediaStoreOutputOptions)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), this::onVideoRecordEvent);
        // The counter is reset before ticking starts; the first tick fires 100 ms later.
        recordedMillis = 0;
        tickFuture = tickExecutor.scheduleWithFixedDelay(this::onRecordTick,
                TICK_STEP_MILLIS, TICK_STEP_MILLIS, TimeUnit.MILLISECONDS);
    }

    public final void stopVideoRecording() {
        // stop() finalizes asynchronously; the saved video arrives later as a Finalize event.
        activeRecording.stop();
        tickFuture.cancel(true);
        // With no intent, switching is allowed, the same as when reverse is true.
        boolean canReverse = intent == null || intent.getBooleanExtra("reverse", true);
        reverseButton.setVisibility(canReverse ? View.VISIBLE : View.GONE);
        isRecording = false;
        updateShootButton();
    }

    public final void switchCamera() {
        // Any value other than back, including -1, switches to the back lens.
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }
        try {
            // Blocks on the calling thread if the provider is not ready yet; if it is ready, get()
            // returns immediately.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            cameraProvider.unbindAll();
            bindCamera(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "switchCamera: ", e);
        }

    }

    public final void updateShootButton() {
        // The selected state switches the button's look while recording, and the label is cleared.
        if (mode == MODE_TAKE_PHOTO) {
            shootButtonText.setText("拍照");
            shootButton.setSelected(false);
        } else {
            if (isRecording) {
                shootButtonText.setText("");
                shootButton.setSelected(true);
            } else {
                shootButtonText.setText("录像");
                shootButton.setSelected(false);
            }
        }
    }

    public static void start(Activity activity, int type, int max) {
        // Face 0 selects the back lens, and switching lenses is allowed.
        startWithOptions(activity, type, max, 0, true);
    }

    public static void startWithOptions(Activity activity, int type, int max, int face, boolean reverse) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("type", type);
        // The caller passes whole seconds, and they are stored as milliseconds; the result comes
        // back to the caller with CameraMethods.REQUEST_CODE.
        intent.putExtra("maxRecord", max * 1000);
        intent.putExtra("face", face);
        intent.putExtra("reverse", reverse);
        activity.startActivityForResult(intent, CameraMethods.REQUEST_CODE);
    }

}
