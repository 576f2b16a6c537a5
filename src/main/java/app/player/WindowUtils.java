/*
 * Reaches the activity behind a Context by unwrapping wrapper contexts, then reads or changes its
 * orientation, window layout and support action bar. It also checks network state through
 * ConnectivityManager and formats play times. hideActionBar and showActionBar pair hiding or
 * showing the action bar with setFullScreenWindowLayout or setScreenWindowLayout. Those two switch
 * between immersive full screen with a transparent status bar and a normal layout with a white,
 * light-mode status bar.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import compat.CutoutCompat;

import java.util.Formatter;
import java.util.Locale;

public abstract class WindowUtils {
	/**
	 * Follows only the appcompat ContextThemeWrapper chain, so any other wrapper type ends the
	 * search with null; getActivity is the broader fallback that follows every ContextWrapper.
	 */
	public static AppCompatActivity getAppCompatActivity(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof AppCompatActivity) {
			return (AppCompatActivity) context;
		}
		if (context instanceof ContextThemeWrapper) {
			return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * Prefers an AppCompatActivity, then any Activity, and reports portrait when the context
	 * reaches neither.
	 */
	public static int getRequestedOrientation(Context context) {
		if (getAppCompatActivity(context) != null) {
			return getAppCompatActivity(context).getRequestedOrientation();
		}
		if (getActivity(context) == null) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return getActivity(context).getRequestedOrientation();
	}

	public static Window getWindow(Context context) {
		if (getAppCompatActivity(context) != null) {
			return getAppCompatActivity(context).getWindow();
		}
		// There is no null fallback here: when no activity is reachable, getActivity returns null
		// and this dereference throws NullPointerException.
		return getActivity(context).getWindow();
	}

	public static void hideActionBar(Context context) {
		if (getAppCompatActivity(context) != null) {
			ActionBar actionBar = getAppCompatActivity(context).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setShowHideAnimationEnabled(false);
				actionBar.hide();
			}
		}
		// Runs even when no AppCompatActivity or action bar was found, so a plain Activity still
		// gets the full-screen layout.
		setFullScreenWindowLayout(getWindow(context));
	}

	public static boolean isEthernetConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//判断网络是否以太网可用
		if (connectivityManager != null) {
			NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (ethernetInfo != null) {
				return ethernetInfo.isConnected();
			}
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//判断网络是否可用
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// Requires the active network to report both isConnected and the CONNECTED state; no
			// active network counts as disconnected.
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//判断网络是否Wifi可用
		if (connectivityManager != null) {
			NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	public static Activity getActivity(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			return (Activity) context;
		}
		// Recurses through base contexts until it reaches an Activity or a context that is not a
		// wrapper.
		if (context instanceof ContextWrapper) {
			return getActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * Same precondition as getWindow: this throws when no activity is reachable.
	 */
	public static void setRequestedOrientation(Context context, int requestedOrientation) {
		if (getAppCompatActivity(context) != null) {
			getAppCompatActivity(context).setRequestedOrientation(requestedOrientation);
			return;
		}
		getActivity(context).setRequestedOrientation(requestedOrientation);
	}

	public static void showActionBar(Context context) {
		if (getAppCompatActivity(context) != null) {
			ActionBar actionBar = getAppCompatActivity(context).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setShowHideAnimationEnabled(false);
				actionBar.show();
			}
		}
		setScreenWindowLayout(getWindow(context));
	}

	public static String formatTime(final long milliseconds) {
		String formattedTime = "";
		// Only values strictly between zero and one day are formatted; zero, negative and
		// day-or-longer values fall through to 00:00 below. For example, 3,725,000 ms gives
		// 1:02:05 with unpadded hours, and 65,000 ms gives 01:05.
		if (milliseconds > 0 && milliseconds < DateUtils.DAY_IN_MILLIS) {
			long totalSeconds = milliseconds / DateUtils.SECOND_IN_MILLIS;
			final int seconds = (int) (totalSeconds % 60);
			final int minutes = (int) ((totalSeconds / 60) % 60);
			final int hours = (int) (totalSeconds / 3600);
			StringBuilder formatBuilder = new StringBuilder();
			Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
			if (hours > 0) {
				formattedTime = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
			} else {
				formattedTime = formatter.format("%02d:%02d", minutes, seconds).toString();
			}
		}
		if (TextUtils.isEmpty(formattedTime)) {
			formattedTime = "00:00";
		}
		return formattedTime;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public static void setFullScreenWindowLayout(Window window) {
		// Replaces the whole visibility flag set, which also drops the light status bar flag that
		// setScreenWindowLayout sets.
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//粘性沉浸模式
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//应当处于全屏区域
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//隐藏导航栏
		);
		// The system bar backgrounds flag is what lets the transparent status bar color below take
		// effect.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setStatusBarColor(Color.TRANSPARENT);//透明色8位ARGB
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// Lets content extend into the display cutout on the short edges; the edited
			// attributes only apply once written back with setAttributes.
			CutoutCompat.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			window.setAttributes(lp);
		}
	}

	public static void setScreenWindowLayout(Window window) {
		// Setting only the light status bar flag clears the immersive, layout-fullscreen and
		// hide-navigation flags applied by setFullScreenWindowLayout.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏亮色模式
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setStatusBarColor(Color.WHITE);
		// The cutout mode stays short-edges, so leaving full screen does not move content back out
		// of the cutout area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = window.getAttributes();
			CutoutCompat.setCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			window.setAttributes(attributes);
		}
	}
}
