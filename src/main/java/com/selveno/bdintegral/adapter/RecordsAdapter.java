/*
 * Binds invite records to rows of item_integral_record, filling the title with the invited user's
 * name and the time with when they joined. setRecords replaces the list and addRecords appends a
 * page, both working on the list given to the constructor.
 */
package com.selveno.bdintegral.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.InvitedToRecord;

import java.util.List;

/** Rows of the invite records: the invited user and when they joined. */
public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.Holder> {
    /**
     * Kept as passed in, not copied, and changed in place by setRecords and addRecords.
     */
    private final List<InvitedToRecord> records;

    public RecordsAdapter(List<InvitedToRecord> records) {
        this.records = records;
    }

    /**
     * Replaces all records and redraws the whole list.
     */
    public void setRecords(List<InvitedToRecord> data) {
        records.clear();
        records.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a page and notifies only that range, e.g. 10 rows plus 10 more inserts 10 items
     * starting at position 10.
     */
    public void addRecords(List<InvitedToRecord> data) {
        int start = records.size();
        records.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the points-log row layout, of which only the title and time texts are bound here.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integral_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InvitedToRecord record = records.get(position);
        holder.title.setText(record.getName());
        holder.time.setText(record.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Looks up only the title and time views of the row, the two texts onBindViewHolder sets.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title, time;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.record_title);
            time = itemView.findViewById(R.id.record_time);
        }
    }
}
