package app.navstyle;

/**
 * Told by a tab fragment when the channel shown changes its header: the style of the top bar
 * (1 = light status bar), the header image and the background colour.
 */
public interface NavStyleListener {
    void onHeadStyleChanged(int navStyle, String headImage, int backColor);
}
