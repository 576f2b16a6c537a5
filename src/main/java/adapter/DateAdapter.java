package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.DateItem;

import java.util.List;

/**
 * The catch-up date strip of the channel screens: one cell a day (weekday over month-day), the
 * selected day marked.
 */
public class DateAdapter extends BaseAdapter {
    private final Context context;
    private List<DateItem> items;
    private int selected;

    public DateAdapter(Context context, List<DateItem> items) {
        this.context = context;
        this.items = items;
    }

    /** New days, with the position to select. */
    public void setData(List<DateItem> items, int selected) {
        this.items = items;
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DateItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_live_date, parent, false);
        DateItem item = items.get(position);
        TextView week = view.findViewById(R.id.date_week);
        TextView day = view.findViewById(R.id.date_day);
        // Today reads 今天 instead of its weekday.
        week.setText(position == 0 ? "今天" : item.getDayOfWeek());
        day.setText(item.getMonth() + "-" + item.getDay());
        view.setSelected(position == selected);
        week.setSelected(position == selected);
        day.setSelected(position == selected);
        return view;
    }
}
