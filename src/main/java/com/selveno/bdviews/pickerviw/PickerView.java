package com.selveno.bdviews.pickerviw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A picker column: the adapter's entries as text rows, the selected one in the middle in dark
 * text, its neighbours above and below in grey.
 */
public class PickerView extends View {

    /** An entry the picker shows by its text. */
    public interface TextItem {
        String getText();
    }

    /** The entries of a picker; notifyDataSetChanged redraws the picker it is set on. */
    public abstract static class Adapter {
        private PickerView view;

        public abstract TextItem getItem(int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (view != null) {
                view.onDataChanged();
            }
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Adapter adapter;
    private int selected;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.view = this;
        onDataChanged();
    }

    void onDataChanged() {
        selected = Math.max(0, Math.min(selected, adapter.getItemCount() - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemCount() == 0) return;
        float rowHeight = paint.getTextSize() * 2;
        float middle = getHeight() / 2f;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            float y = middle + (i - selected) * rowHeight;
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            String text = adapter.getItem(i).getText();
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
