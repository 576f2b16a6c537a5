package app.map;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A sheet of map apps to navigate with (the web pages' useMapApp): one row per app name, then a
 * cancel row. A click on an app row goes to the item click listener with the row's position.
 */
public class MapPopupWindow extends PopupWindow {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener itemClickListener;

    public MapPopupWindow(Activity activity, List<String> names, int width, int height) {
        super(width, height);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < names.size(); i++) {
            final int position = i;
            content.addView(row(activity, names.get(i), v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }));
        }
        content.addView(row(activity, "取消", v -> dismiss()));
        setContentView(content);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Activity activity, String text, android.view.View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics()));
        row.setOnClickListener(listener);
        return row;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
