/*
 * Runnable for the main thread that sets an icon's layout width to its layout height times a
 * ratio; for example, height 40 and ratio 1.5 give width 60.
 */
package app.tabs2;

import com.selveno.bdviews.image.BaseImageView;

public class AspectRatioTask implements Runnable {
  public final TabViewCreator owner;
  public final BaseImageView icon;
  public final double ratio;

  public AspectRatioTask(TabViewCreator owner, BaseImageView icon, double ratio) {
    this.owner = owner;
    this.icon = icon;
    this.ratio = ratio;
  }

  @Override public void run() {
    icon.getLayoutParams().width = (int)(icon.getLayoutParams().height * this.ratio);
  }
}
