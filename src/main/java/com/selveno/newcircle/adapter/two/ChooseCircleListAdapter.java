/*
 * Lists CircleDetail entries, each with an icon, name and description, so the user can choose a
 * circle. Tapping a row's select view passes that row's CircleDetail to the registered
 * ItemClickListener; tapping elsewhere in the row does nothing. The adapter keeps no selected
 * state and leaves the response to the listener.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.CircleDetail;

import app.glide.ImageLoader;

import java.util.List;

public class ChooseCircleListAdapter extends RecyclerView.Adapter<ChooseCircleListAdapter.ViewHolder> {

    public final Context context;
    /**
     * Elements must be CircleDetail objects, because onBindViewHolder casts each one to that type.
     */
    public List items;

    public ChooseCircleListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_circle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The final local lets the click listener report exactly the circle bound to this row.
        final CircleDetail circle = (CircleDetail) items.get(position);
        ImageLoader.loadPlaceholder(context, circle.getIcon(), holder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading);
        holder.nameView.setText(circle.getName());
        holder.descView.setText(circle.getDescribes());
        // The listener is read when the click happens, so one set after binding still works; with
        // none set, a tap is ignored.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(circle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView coverImage;
        public TextView selectView;
        public TextView nameView;
        public TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = (CornerImageView) itemView.findViewById(R.id.iv_cover);
            selectView = (TextView) itemView.findViewById(R.id.tv_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Set through setOnItemClickListener and may stay null; the click handler checks it before
     * use.
     */
    public ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(CircleDetail circle);
    }
}
