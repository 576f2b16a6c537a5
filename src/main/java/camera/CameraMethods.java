package camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.localcamera.CameraActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's camera screen (localcamera CameraActivity) for a result under REQUEST_CODE. The
 * result intent carries "type" (0 picture, 1 video), "uri" (the saved file) and "dataType" 0 (the
 * uri is a Uri). The options given to init ("face": 1 front lens, -1 any; "reverse": whether the
 * lens may be switched) go with every start.
 */
public class CameraMethods {
    /** The request code every caller checks in onActivityResult. */
    public static final int REQUEST_CODE = 37376;

    private final Map<String, Object> options = new HashMap<>();

    /** Keeps the camera options of the app (MyApplication passes them at start). */
    public void init(Context context, Map<String, Object> options) {
        this.options.clear();
        this.options.putAll(options);
    }

    /**
     * Starts the camera screen: type PICTURE takes a photo, RECORD a video of at most maxSeconds
     * seconds, BOTH lets the user choose.
     */
    public void open(Activity activity, MediaType type, int maxSeconds) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("type", type == MediaType.PICTURE ? 1 : type == MediaType.RECORD ? 2 : 0);
        // The screen reads the limit in milliseconds.
        intent.putExtra("maxRecord", maxSeconds * 1000);
        for (Map.Entry<String, Object> option : options.entrySet()) {
            if (option.getValue() instanceof Integer) {
                intent.putExtra(option.getKey(), (Integer) option.getValue());
            } else if (option.getValue() instanceof Boolean) {
                intent.putExtra(option.getKey(), (Boolean) option.getValue());
            }
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
