/*
 * Shows a vertical list of six fixed playback speeds and lets the user pick one. A row tap stores
 * the new speed in currentSpeed and reports speed and label to selectListener if one is set. It
 * then rebinds every row so the highlight moves, and hides the whole view; the hide button only
 * hides it.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import java.util.ArrayList;
import java.util.List;

public class ShortPlaySpeedView extends LinearLayout {
    /**
     * Row data in display order, fastest first; the adapter indexes it directly by position.
     */
    public List<SpeedItem> speeds;
    /**
     * Speed whose row is drawn as selected. It starts at 1.0 and is only ever set to a value
     * copied from speeds, so the exact float comparison in bindItem matches exactly one row.
     */
    public float currentSpeed;
    public SpeedSelectListener selectListener;
    public ImageView hideButton;
    public RecyclerView speedList;
    public SpeedAdapter adapter;
    public ShortPlaySpeedView(Context context) {
        this(context, null);
    }

    public ShortPlaySpeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortPlaySpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShortPlaySpeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initSpeeds(){
        speeds = new ArrayList<>();
        speeds.add(new SpeedItem(2.0f, "2.0x"));
        speeds.add(new SpeedItem(1.75f, "1.75x"));
        speeds.add(new SpeedItem(1.5f, "1.5x"));
        speeds.add(new SpeedItem(1.25f, "1.25x"));
        speeds.add(new SpeedItem(1.0f, "1.0x(默认)"));
        speeds.add(new SpeedItem(0.75f, "0.75x"));
        this.currentSpeed = 1.0f;
    }


    public final void initView(Context context){
        inflate(context, R.layout.view_short_play_speed, this);
        hideButton = findViewById(R.id.speed_dialog_hide);
        speedList = findViewById(R.id.speed_list);
        // Filled before the adapter is attached, so the first layout pass already sees six rows.
        initSpeeds();
        adapter = new SpeedAdapter();
        speedList.setLayoutManager(new LinearLayoutManager(context));
        speedList.setAdapter(adapter);

        hideButton.setOnClickListener(v->{
            onHideClick(v);
        });
    }

    /**
     * Hides without clearing state; currentSpeed and the listener are kept, so showing the view
     * again restores the same highlight.
     */
    public final void onHideClick(View v){
        this.setVisibility(GONE);
    }

    public void setSelectListener(SpeedSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SpeedSelectListener{
        public void onSpeedSelected(float speed, String speedText);
    }

    public class SpeedAdapter extends RecyclerView.Adapter<SpeedViewHolder> {

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_speed, parent, false);
            return new SpeedViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(SpeedViewHolder holder, int position){
            SpeedItem item =  speeds.get(position);
            holder.speedText.setText(item.label);
            // A row is highlighted through the TextView's selected state; e.g. with currentSpeed
            // 1.25 only the row at index 3 is selected.
            holder.speedText.setSelected(item.speed==currentSpeed);
            // The click listener is reattached on every bind because holders are recycled across
            // positions.
            holder.itemView.setOnClickListener(v->{
                onItemClick(holder, v);
            });
        }

        public final void onItemClick(SpeedViewHolder holder, View v){
            // The position is read at click time rather than captured at bind, so a recycled or
            // shifted holder still maps to the row that was tapped.
            currentSpeed = speeds.get(holder.getAbsoluteAdapterPosition()).speed;
            String speedLabel =  speeds.get(holder.getAbsoluteAdapterPosition()).label;
            // Choosing the 1.0 row reports a fixed label instead of the item's own label; other
            // speeds report their label, e.g. "1.5x".
            if(currentSpeed==1){
                speedLabel = "倍速";
            }
            if(selectListener!=null){
                selectListener.onSpeedSelected(currentSpeed, speedLabel);
            }
            // Rebinds all six rows so the old selection clears and the new one is set, since only
            // currentSpeed changed.
            notifyDataSetChanged();
            setVisibility(GONE);
        }

        @Override
        public int getItemCount() {
            // Guards the window before initSpeeds has run, while speeds is still null.
            return speeds==null?0:speeds.size();
        }
    }

    public static class SpeedViewHolder extends RecyclerView.ViewHolder{

        public TextView speedText;
        public SpeedViewHolder(@NonNull View itemView) {
            super(itemView);
            speedText = itemView.findViewById(R.id.speed_text);
        }
    }

    public static class SpeedItem {
        public float speed;
        public String label;
        public SpeedItem(float speed, String label) {
            this.speed = speed;
            this.label = label;
        }
    }
}
