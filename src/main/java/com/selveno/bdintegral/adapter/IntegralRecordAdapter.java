/*
 * Binds points-log entries to rows of item_integral_record, each showing a title, a time and a
 * signed points value. setNewData replaces the whole list and addData appends a page to it, and
 * Holder is a public static class, so other lists can reuse the same row.
 */
package com.selveno.bdintegral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.IntegralLog;

import java.util.List;

/** Rows of the points log: what, when, and the points (+ earned, - spent). */
public class IntegralRecordAdapter extends RecyclerView.Adapter<IntegralRecordAdapter.Holder> {
    /**
     * The list passed to the constructor is kept as it is, not copied, and setNewData and addData
     * change it in place, so the caller's list changes along with it.
     */
    private final List<IntegralLog> logs;
    private final Context context;

    public IntegralRecordAdapter(List<IntegralLog> logs, Context context) {
        this.logs = logs;
        this.context = context;
    }

    /**
     * Replaces every row, so the whole list is redrawn.
     */
    public void setNewData(List<IntegralLog> data) {
        logs.clear();
        logs.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends and notifies only the new range, e.g. 20 rows plus a page of 20 inserts 20 items
     * starting at position 20, leaving the rows already shown untouched.
     */
    public void addData(List<IntegralLog> data) {
        int start = logs.size();
        logs.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_integral_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IntegralLog log = logs.get(position);
        holder.title.setText(log.getTitle());
        holder.time.setText(log.getCreateTime());
        // Positive values get a "+": 5 shows "+5", while -30 shows "-30" and 0 shows "0" as they
        // are.
        holder.value.setText(log.getIntegral() > 0 ? "+" + log.getIntegral() : String.valueOf(log.getIntegral()));
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /** The three texts of a row of item_integral_record; the mission and exchange lists use it too. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, time, value;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.record_title);
            time = itemView.findViewById(R.id.record_time);
            value = itemView.findViewById(R.id.record_value);
        }
    }
}
