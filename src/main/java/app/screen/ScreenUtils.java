/*
 * Converts between dp, sp and pixels using display density, and reads the display size from real
 * metrics, which include system bar areas.
 */
package app.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtils {
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 10 dp
		// at density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * scale + 0.5f);
	}

	public static int getOrientedWidth(Activity activity) {
		// When sensor landscape is requested, the screen height is returned instead of the width;
		// otherwise the panel width rule applies.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			return getScreenHeight(activity);
		}
		return getPanelWidth(activity.getWindowManager());
	}

	public static int getPanelWidth(WindowManager windowManager) {
		DisplayMetrics display = new DisplayMetrics();
		Display disp = windowManager.getDefaultDisplay();
		disp.getRealMetrics(display);
		int screenWidth = display.widthPixels;
		int screenHeight = display.heightPixels;
		// A landscape display yields half its width, so 2400 by 1080 gives 1200; a portrait or
		// square display yields the full width.
		if (screenWidth > screenHeight) {
			return screenWidth / 2;
		}
		return screenWidth;
	}

	public static double getScreenAspectRatio(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			Point point = new Point();
			display.getRealSize(point);
			int screenWidth = point.x;
			int screenHeight = point.y;
			float stretchedWidth, stretchedHeight;
			// Orders the sides so the ratio is long over short and never below 1: 1080 by 2400
			// gives 2400 / 1080, about 2.22, in either orientation.
			if (screenWidth < screenHeight) {
				stretchedWidth = screenWidth;
				stretchedHeight = screenHeight;
			} else {
				stretchedWidth = screenHeight;
				stretchedHeight = screenWidth;
			}
			return stretchedHeight / stretchedWidth;
		}
		// Zero signals that no window manager service was available.
		return 0;
	}

	/**
	 * @return 当前屏幕高度（px）
	 */
	public static int getScreenHeight(Activity activity) {
		return getScreenHeight(activity.getWindowManager());
	}

	public static int getScreenHeight(WindowManager windowManager) {
		DisplayMetrics display = new DisplayMetrics();
		Display disp = windowManager.getDefaultDisplay();
		disp.getRealMetrics(display);
		return display.heightPixels;
	}

	/**
	 * @return 当前屏幕宽度（px）
	 */
	public static int getScreenWidth(Activity activity) {
		return getScreenWidth(activity.getWindowManager());
	}

	/**
	 * @return 当前屏幕宽度（px）
	 */
	public static int getDialogWidth(Dialog dialog) {
		// Requires the dialog to have a window; if getWindow returns null, this throws.
		WindowManager windowManager = dialog.getWindow().getWindowManager();
		return getScreenWidth(windowManager);
	}

	public static int getScreenWidth(WindowManager windowManager) {
		DisplayMetrics display = new DisplayMetrics();
		Display disp = windowManager.getDefaultDisplay();
		disp.getRealMetrics(display);
		return display.widthPixels;
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public static int pxToDp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int pxToSp(Context context, float pxValue) {
		// scaledDensity includes the user's font size setting, so sp conversions change with it
		// while dp conversions do not.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
