/*
 * Saves and reads the selected robot id under key "select" in the private "robot" preferences
 * file. Both methods open the file through the application context.
 */
package app.robot2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class RobotPreferences {

    public static void saveSelectedRobot(Context context, String robotId) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("robot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("select", robotId);
        // commit writes synchronously before returning, so a following getSelectedRobot sees the
        // new value. Passing a null robotId removes the key.
        editor.commit();
    }

    public static String getSelectedRobot(Context context) {
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("robot", Context.MODE_PRIVATE);
        // Returns null when no robot has been saved.
        return pref.getString("select", null);
    }

}
