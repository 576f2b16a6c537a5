/*
 * Shows toasts built from a custom layout. The one-argument show uses the context stored earlier
 * by setContext and a long duration. Every path ends in showToast, which inflates common_toast,
 * puts the text into its message view and places the toast by gravity and vertical offset.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selveno.bdviews.R;

import app.screen.ScreenUtils;

public abstract class ToastUtil {
    public static Context context;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void show(String info) {
        // setContext must be called first, since this overload reads the static context field.
        show(context, info, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String info, int duration) {
        // The 145 dp value goes through ScreenUtils.dpToPx before it is used as the y offset from
        // the bottom edge.
        int toast_offset = ScreenUtils.dpToPx(context, 145.0F);
        showToast(context, info, duration, Gravity.BOTTOM, toast_offset);
    }

    public static void showToast(Context context, String info, int duration, int location, int offset) {
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast, null);
        TextView contextView = (TextView) layout.findViewById(R.id.message);
        contextView.setText(info);
        // Both inflation and the Toast use the application context instead of the caller's
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(location, 0, offset);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }


}
