/*
 * Holds app-wide appearance settings in one lazily created shared instance. These are style ids
 * for three theme types, a loading drawable or its provider, typefaces, a load-end message and a
 * logo. applyTheme reads the stored theme type and sets the matching style on a context, so it has
 * to run before that context inflates views.
 */
package app.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;

import com.selveno.bdviews.R;
import com.selveno.bdviews.apng.APNGDrawable;

import app.common.ThemeStore;

public class ThemeConfig {
	/**
	 * getInstance creates this on the first call without locking; because the field is public, it
	 * can also be replaced directly.
	 */
	public static ThemeConfig instance;
	// 主题
	public int themeDefault = R.style.BaseTheme;
	public int themeLight = R.style.BaseTheme;
	public int themeDark = R.style.BaseTheme;
	// 加载控件
	public APNGDrawable customLoading;
	/**
	 * Has no setter; isEnabled only reports what callers assign to this public field.
	 */
	public boolean enabled = false;
	public LoadingProvider loadingProvider;
	// 字体
	public Typeface typeface = Typeface.DEFAULT;
	public Typeface typefaceBold = Typeface.DEFAULT_BOLD;
	public Typeface typefaceRegular = Typeface.DEFAULT;
	// 空态
	public String defaultLoadEndMessage = "已经全部加载完毕";
	// 设置图标
	public Bitmap logoBitmap;
	public Icon logoIcon;

	public ThemeConfig() {
	}

	public static ThemeConfig getInstance() {
		if (instance == null) {
			instance = new ThemeConfig();
		}
		return instance;
	}

	public void applyTheme(Context context) {
		// Type 1 selects the light style, 2 the dark style, and any other value the default. All
		// three start as BaseTheme, so until setThemes runs every type gives the same style.
		switch (ThemeStore.getThemeType(context)) {
			case 1:
				context.setTheme(themeLight);
				break;
			case 2:
				context.setTheme(themeDark);
				break;
			default:
				context.setTheme(themeDefault);
				break;
		}
	}

	public void setThemes(int themeDefault, int themeLight, int themeDark) {
		this.themeDefault = themeDefault;
		this.themeLight = themeLight;
		this.themeDark = themeDark;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setViewListener(LoadingProvider loadingProvider) {
		this.loadingProvider = loadingProvider;
	}

	public APNGDrawable getCustomLoading() {
		// A registered provider takes precedence over customLoading, even when it returns null.
		if (loadingProvider != null)
			return loadingProvider.getLoadingDrawable();
		return customLoading;
	}

	public String getDefaultLoadEndMessage() {
		return defaultLoadEndMessage;
	}

	public Bitmap getLogoBitmap() {
		return logoBitmap;
	}

	public Icon getLogoIcon() {
		return logoIcon;
	}

	public float getSpecialFontSize() {
		return 0f;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public Typeface getTypefaceBold() {
		return typefaceBold;
	}

	public Typeface getTypefaceRegular() {
		return typefaceRegular;
	}

	public void setCustomLoading(APNGDrawable customLoading) {
		this.customLoading = customLoading;
	}

	public void setDefaultLoadEndMessage(String defaultLoadEndMessage) {
		this.defaultLoadEndMessage = defaultLoadEndMessage;
	}

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;
	}

	public void setLogoIcon(Icon logoIcon) {
		this.logoIcon = logoIcon;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setTypefaceBold(Typeface typefaceBold) {
		this.typefaceBold = typefaceBold;
	}

	public void setTypefaceRegular(Typeface typefaceRegular) {
		this.typefaceRegular = typefaceRegular;
	}

	public interface LoadingProvider {
		/**
		 * Supplies the loading drawable on demand; getCustomLoading consults it on each call.
		 */
		APNGDrawable getLoadingDrawable();
	}
}
