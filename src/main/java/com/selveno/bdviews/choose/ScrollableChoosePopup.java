/*
 * A focusable dropdown window that lists choices in a RecyclerView. The constructor inflates the
 * layout, sizes the window and sets its animation, and callers then adjust the text settings, call
 * initAdapter and supply rows through refreshData. The inner adapter reads the outer data field
 * directly, so any replaced list is shown once notifyDataSetChanged runs. initAdapter has to run
 * before refreshData, because refreshData calls the adapter.
 */
package com.selveno.bdviews.choose;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.TextProvider;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ParcelValues;

public class ScrollableChoosePopup extends PopupWindow {

    public interface ItemListener {

    }

    public Context context;

    public ChooseAdapter adapter;

    public RecyclerView recyclerView;

    public float textSize = 15f;

    /**
     * Holds a color resource id, not a resolved color value.
     */
    public int textColor = R.color.gray_3;

    public int itemHeight = 45;

    public int itemPadding = 15;

    public ItemListener itemListener;

    public List data;

    public ScrollableChoosePopup(Context context, int width, int height) {
        super(context);
        initView(context, width, height);
    }

    public final void initView(Context context, int width, int height) {
        this.context = context;
        // The layout is inflated with no parent, and setContentView then makes it the window's
        // content.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_scrollable_choose, null);
        recyclerView = view.findViewById(R.id.scroll_choose_list);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // A fully transparent background means only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.top_spread_anim_style);
    }

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 instead of reading a null
     * field.
     */
    public void setData(List<TextProvider> data) {
        this.data = data;
        if (null == data) {
            this.data = new ArrayList();
        }
    }

    public void initAdapter() {
        adapter = new ChooseAdapter();
        recyclerView.setAdapter(adapter);
        // LinearLayoutManager lays out its rows vertically by default, which gives a single-column
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The whole list is swapped, so every row is rebound rather than a changed range.
     */
    public void refreshData(List data) {
        setData(data);
        adapter.notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Each call adds another decoration, so calling this twice draws two dividers.
     */
    public void setListDivider(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public class ChooseAdapter extends RecyclerView.Adapter<ChooseViewHolder> {

        @NonNull
        @Override
        public ChooseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The view is inflated against the RecyclerView for its layout params but not
            // attached, because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_scrollable_choose_item, viewGroup, false);
            return new ChooseViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Reads the outer popup's data field, so setData or refreshData has to have run before
            // the list first lays out.
            return data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ChooseViewHolder viewHolder, int pos) {
            bindItem(viewHolder, pos);
        }

        public void bindItem(ChooseViewHolder viewHolder, int pos) {
            TextView textView = viewHolder.textView;
            ParcelValues.consume(data.get(pos));
            throw null;
        }
    }


    /**
     * Looks up the row's text view once per inflated row, and the holder is reused on later binds.
     */
    public static class ChooseViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ChooseViewHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.scroll_choose_text);
        }

    }
}
