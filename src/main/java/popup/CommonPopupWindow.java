/*
 * Builds a PopupWindow that shows one centred text row per entry of the caller's list, in list
 * order. Each row's click handler holds the index it was built with. addItem grows the list first,
 * then builds the row from the new last index, so a row and its list entry keep the same index.
 */
package popup;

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
 * A bottom menu of text rows. It shows the caller's items list and adds to that same list, so a
 * click's position indexes the caller's list.
 */
public class CommonPopupWindow extends PopupWindow {
    private final Activity activity;
    private final List<String> items;
    private final LinearLayout content;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public CommonPopupWindow(Activity activity, List<String> items, int width, int height) {
        super(width, height);
        this.activity = activity;
        this.items = items;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Row i shows items.get(i) and reports i when clicked.
        for (int i = 0; i < items.size(); i++) {
            content.addView(createRow(i));
        }
        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createRow(int position) {
        TextView row = new TextView(activity);
        row.setText(items.get(position));
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        // 15 dp in pixels: density 2.0 gives 30, density 1.5 gives 22 (22.5 truncated).
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // The listener is read at click time, so one set after the rows exist still gets clicks;
        // while it is null, clicks do nothing.
        row.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(position);
        });
        return row;
    }

    /** Appends a row, also to the caller's list. */
    public void addItem(String item) {
        items.add(item);
        // The index is taken after the add: a list of 3 becomes 4, and the new row reports 3.
        content.addView(createRow(items.size() - 1));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
