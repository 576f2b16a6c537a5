/*
 * Lists circles with icon, name and description, and hands the circle whose select button was
 * tapped to a listener set by the caller. Rows bind straight from the circles list by position. A
 * tap looks up the item at the position captured when the row was bound.
 */
package com.selveno.newcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.entity.CircleDetail;

import app.glide.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/*选择圈子列表适配器*/
public class SelectCircleListAdapter extends RecyclerView.Adapter<SelectCircleListAdapter.ViewHolder>{
    public final Context context;
    public List<CircleDetail> circles;
    /**
     * Optional; select taps are ignored while it is null.
     */
    public OnItemClickListener listener;

    public SelectCircleListAdapter(Context context,List<CircleDetail> data){
        this.circles=data;
        this.context=context;
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_circle,parent,false);
        return new SelectCircleListAdapter.ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover;//封面
        public TextView selectButton;//选取
        public TextView name;//名称
        public TextView description;//说明

        public ViewHolder(@NonNull View view) {
            super(view);
            cover=view.findViewById(R.id.iv_cover);//封面
            selectButton=view.findViewById(R.id.tv_select);//选取
            name=view.findViewById(R.id.tv_name);//圈子名称
            description=view.findViewById(R.id.tv_desc);//说明
        }
    }

    /**
     * Binds from circles at this position. The select button's click keeps this position, so the
     * listener receives whatever item sits at that index when the tap happens.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull SelectCircleListAdapter.ViewHolder holder, int position) {

        //圈子图标
        ImageLoader.loadPlaceholder(context, circles.get(position).getIcon(), holder.cover, com.selveno.bdviews.R.mipmap.pic_loading);

        //圈子名称
        holder.name.setText(circles.get(position).getName());
        //圈子介绍
        holder.description.setText(circles.get(position).getDescribes());

        //设置选择按钮
        holder.selectButton.setOnClickListener((v)->onItemClicked(position,v));
    }

    private void onItemClicked(int position,View v) {
        if (listener != null) {
            listener.onItemClick(circles.get(position));
        }
    }

    /**
     * Callback for the select button, handed the whole CircleDetail rather than its position.
     */
    public interface OnItemClickListener{
        void onItemClick(CircleDetail item);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        if (circles == null) return 0;
        return circles.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
