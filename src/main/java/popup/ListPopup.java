package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom list of text actions (such as an image's "查看图片" / "保存图片"). showHint adds one
 * more action once its label is known; a tap reports the action's position in the list.
 */
public class ListPopup extends PopupWindow {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final List<String> items;
    private final LinearLayout list;
    private OnItemClickListener listener;

    public ListPopup(Activity activity, List<String> items, int width, int height) {
        super(width, height);
        this.activity = activity;
        this.items = items;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (String item : new ArrayList<>(items)) {
            addRow(item);
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Adds label as the last action (it becomes items' last entry too). */
    public void showHint(String label) {
        items.add(label);
        addRow(label);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void addRow(String label) {
        int position = list.getChildCount();
        TextView row = new TextView(activity);
        row.setText(label);
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position);
        });
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
