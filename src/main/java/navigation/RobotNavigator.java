package navigation;

import android.content.Context;

/**
 * Holds the callback that opens the robot screens, installed by app.robot.RobotConfig when it is
 * built.
 */
public class RobotNavigator {
    private static final RobotNavigator INSTANCE = new RobotNavigator();
    private NavigationCallback callback;

    public interface NavigationCallback {
        void openBusinessRobot(Context context, int vLoc);

        void openPolicyRobot(Context context, int vLoc);

        void openRobot(Context context, int vLoc);
    }

    public static RobotNavigator getInstance() {
        return INSTANCE;
    }

    public void setCallback(NavigationCallback callback) {
        this.callback = callback;
    }
}
