package camera;

/**
 * Holds the app's camera: MyApplication sets it up at start (getCameraMethods().init), screens
 * open it through getCameraMethods().open.
 */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private final CameraMethods cameraMethods = new CameraMethods();

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public CameraMethods getCameraMethods() {
        return cameraMethods;
    }
}
