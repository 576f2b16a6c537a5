package app.tabs;

import q.rorbin.verticaltablayout.widget.a;

/**
 * Declares a tab count plus, for each position, a weight and three objects of the widget library's
 * nested types.
 */
public interface TabSource {
    public int getCount();

    public int getTabWeight(int position);

    public a.d_2 TabTitle(int position);

    public a.b_2 TabIcon(int position);
    public a.c_2 TabIconSelected(int position);

}
