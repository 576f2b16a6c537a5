/*
 * Builds and restyles SmartTabLayout tab views from a map of TabItem keyed by tab position.
 * createTabView inflates each tab once, and refreshTabs later restyles the existing views after
 * the selection changes. Type 1 items show an icon, and any other type shows text with selected or
 * unselected color, font and size. An image tab with no known aspect ratio is measured on a
 * background thread, and the width change is posted back to the main looper.
 */
package app.tabs2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.player.ImageLoader;
import app.screen.ThemeConfig;

import com.selveno.bdviews.image.BaseImageView;
import com.galretix.yun.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class TabViewCreator implements SmartTabLayout.TabProvider {
  public final Context context;
  /**
   * Position of the selected tab; compared against the index that createTabView and refreshTabs
   * pass in.
   */
  public int selectedIndex;
  /**
   * Keys are expected to be tab positions 0 to size minus 1, because refreshTabs looks up each
   * position by counting up to size.
   */
  public Map<Integer, TabItem> tabData;
  public final int selectedColor;
  public final int unselectedColor;
  public final Typeface boldFont;
  public final Typeface regularFont;


  public TabViewCreator(Context context, Map<Integer, TabItem> tabData, int selectedIndex) {
    this.context = context;
    this.tabData = tabData;
    // Both colors fall back to themeDark when the theme does not define the attribute;
    // try-with-resources closes the TypedArray after reading.
    try (TypedArray ta = context.getTheme().obtainStyledAttributes(null,
        com.selveno.bdviews.R.styleable.themeAttr, 0, 0)) {
      selectedColor = ta.getColor(com.selveno.bdviews.R.styleable.themeAttr_pageNavSelectColor,
          context.getResources().getColor(R.color.themeDark, context.getTheme()));
      unselectedColor = ta.getColor(com.selveno.bdviews.R.styleable.themeAttr_pageNavDefaultColor,
          context.getResources().getColor(R.color.themeDark, context.getTheme()));
    }
    this.selectedIndex = selectedIndex;
    regularFont = ThemeConfig.getInstance().getTypefaceRegular();
    boldFont = ThemeConfig.getInstance().getTypefaceBold();
  }

  @Override
  public View createTabView(ViewGroup viewGroup, int index, PagerAdapter pagerAdapter) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.tab_custom_image, viewGroup, false);
    BaseImageView imageView = (BaseImageView)view.findViewById(R.id.iv_tab_icon);
    TextView textView = (TextView)view.findViewById(R.id.tv_tab_text);
    BaseImageView indicatorView = (BaseImageView)view.findViewById(R.id.iv_tab_indicator);
    TabItem item = tabData.get(index);
    // With no item for this position, the plain inflated view is returned with no styling.
    if (item == null) return view;

    boolean isSelected = index == selectedIndex;
    if (item.type == 1) {
      textView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      // The initial view does not adjust the icon width; only updateTabView applies aspectRatio or
      // starts measuring.
      ImageLoader.loadImage(context, isSelected ? item.selectedIcon : item.normalIcon, imageView);
    } else {
      textView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
      textView.setText(item.text);
      textView.setTextColor(isSelected ? selectedColor : unselectedColor);
      textView.setTypeface(isSelected ? boldFont : regularFont);
      textView.setTextSize(context.getResources()
          .getInteger(isSelected ? R.integer.pageTabFontSelect : R.integer.pageTabFontDefault));
    }
    indicatorView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    return view;
  }

  /**
   * Runs off the main thread, since it opens both icon URLs and decodes them into bitmaps. The
   * width is set from the wider of the two icons. Example: selected 60x30 gives 2.0 and normal
   * 40x40 gives 1.0, so the ratio is 2.0, and a 24-pixel-high icon becomes 48 wide. The method
   * returns without changing anything if either decode yields null or any IOException occurs.
   */
  public final void loadTabImage(TabItem data, BaseImageView imageView) {
    try {
      URL selectedUrl = new URL(data.selectedIcon);
      Bitmap selectedBitmap;
      try (InputStream selectedStream = selectedUrl.openStream()) {
        selectedBitmap = BitmapFactory.decodeStream(selectedStream);
      }
      if (selectedBitmap == null) return;
      int selectedWidth = selectedBitmap.getWidth();
      int selectedHeight = selectedBitmap.getHeight();
      URL normalUrl = new URL(data.normalIcon);
      Bitmap normalBitmap;
      try (InputStream normalStream = normalUrl.openStream()) {
        normalBitmap = BitmapFactory.decodeStream(normalStream);
      }
      if (normalBitmap == null) {
        // The selected bitmap is already decoded here, so it is recycled before returning early.
        selectedBitmap.recycle();
        return;
      }
      int normalWidth = normalBitmap.getWidth();
      int normalHeight = normalBitmap.getHeight();
      double ratio =
          Math.max(selectedWidth * 1.0d / selectedHeight, normalWidth * 1.0d / normalHeight);
      // Layout params belong to the view hierarchy, so the change is posted to the main looper and
      // not made on this worker thread.
      new Handler(Looper.getMainLooper()).post(new AspectRatioTask(this, imageView, ratio));
      selectedBitmap.recycle();
      normalBitmap.recycle();
    } catch (IOException ignored) {
    }
  }

  public void refreshTabs(int selectedIndex, SmartTabLayout layout) {
    this.selectedIndex = selectedIndex;
    // A missing key gives a null item, and updateTabView then returns without touching that tab.
    for (int i = 0; i < tabData.size(); i++) {
      updateTabView(tabData.get(i), layout.getTabAt(i), i == this.selectedIndex);
    }
  }

  public void updateTabView(TabItem item, View view, boolean isSelected) {
    // Views that are not RelativeLayout, and null items, are left unchanged.
    if (!(view instanceof RelativeLayout) || item == null) return;
    BaseImageView imageView = (BaseImageView)view.findViewById(R.id.iv_tab_icon);
    TextView textView = (TextView)view.findViewById(R.id.tv_tab_text);
    BaseImageView indicatorView = (BaseImageView)view.findViewById(R.id.iv_tab_indicator);
    if (item.type == 1) {
      textView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      // A positive stored ratio is applied at once. Otherwise the icons are measured in the
      // background, and the result is applied to this view only, not written back to
      // item.aspectRatio.
      if (item.aspectRatio > 0.0d) {
        imageView.getLayoutParams().width =
            (int)(imageView.getLayoutParams().height * item.aspectRatio);
      } else {
        new Thread(() -> loadTabImage(item, imageView)).start();
      }
      // The icon load starts right away and does not wait for the background width adjustment.
      ImageLoader.loadImage(context, (isSelected) ? item.selectedIcon : item.normalIcon, imageView);
    } else {
      textView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
      textView.setText(item.text);
      textView.setTypeface(isSelected ? boldFont : regularFont);
      textView.setTextColor(isSelected ? selectedColor : unselectedColor);
      textView.setTextSize(context.getResources()
          .getInteger(isSelected ? R.integer.pageTabFontSelect : R.integer.pageTabFontDefault));
    }
    indicatorView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
  }

  /**
   * Existing tab views keep their old content until refreshTabs is called again.
   */
  public void setTabDataMap(Map<Integer, TabItem> tabData) {
    this.tabData = tabData;
  }


  /**
   * Data for one tab: type 1 uses normalIcon or selectedIcon as image URLs, and any other type
   * uses text.
   */
  public static class TabItem {
    public long id;
    public int type;
    public String normalIcon;
    public String selectedIcon;
    public String text;
    public String tag;
    public double aspectRatio; // only used when type = 1
    public double scale;
    public int index = -1;
    public int badgeCount = 0;

    public TabItem(long id, int type, String normalIcon, String selectedIcon, String text,
        double aspectRatio, double scale) {
      this.id = id;
      this.type = type;
      this.normalIcon = normalIcon;
      this.selectedIcon = selectedIcon;
      this.text = text;
      this.aspectRatio = aspectRatio;
      this.scale = scale;
    }
  }
}
