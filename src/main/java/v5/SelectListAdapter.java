package v5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a selection list, one per display name, inflated from the given row layout (a
 * TextView). A tap on row i tells the OnItemClickListener i.
 */
public class SelectListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    private List<?> displayNames;
    private List<?> values;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** values, when given, holds the value behind each display name (getItem returns it). */
    public SelectListAdapter(Context context, int layoutRes, List<?> displayNames, List<?> values) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.displayNames = displayNames;
        this.values = values;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Shows new display names (without values). */
    public void setData(List<?> displayNames) {
        this.displayNames = displayNames;
        this.values = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayNames == null ? 0 : displayNames.size();
    }

    @Override
    public Object getItem(int position) {
        return values != null ? values.get(position) : displayNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutRes, parent, false));
        row.setText(String.valueOf(displayNames.get(position)));
        row.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onItemClick(position);
        });
        return row;
    }
}
