package webpermission;

import android.Manifest;
import android.webkit.PermissionRequest;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Maps what a web page asks for (WebRTC camera and microphone) to Android runtime permissions and
 * to the explanation shown while they are asked.
 */
public abstract class WebPermissionUtils {

    /** The runtime permissions behind the page's resources; resources without one add nothing. */
    public static String[] getRuntimePermissions(String[] resources) {
        Set<String> permissions = new LinkedHashSet<>();
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        return permissions.toArray(new String[0]);
    }

    /** The text after the app's name in the permission explanation. */
    public static String getPermissionMessage(String[] resources) {
        boolean camera = false, audio = false;
        for (String resource : resources) {
            camera |= PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource);
            audio |= PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource);
        }
        String what = camera && audio ? "摄像头和麦克风" : camera ? "摄像头" : "麦克风";
        return "需申请" + what + "权限以便网页使用音视频功能。拒绝或取消授权不影响使用其他服务";
    }
}
