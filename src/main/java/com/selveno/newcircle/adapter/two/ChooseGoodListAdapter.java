/*
 * Lists Goods for picking one. Each row shows the name, image, discount price, sold count and a
 * one-based rank number. Tapping a row's buy view passes that row's Goods to the registered
 * ItemClickListener. The adapter holds no selection; the choice is reported only through the
 * listener.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.BaseImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.Goods;

import java.util.List;

import app.glide.ImageLoader;

public class ChooseGoodListAdapter extends RecyclerView.Adapter<ChooseGoodListAdapter.ViewHolder> {

    public final Context context;
    /**
     * Elements must be Goods objects, because onBindViewHolder casts each one to that type.
     */
    public List items;

    public ChooseGoodListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_good, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Goods goods = (Goods) items.get(position);
        holder.titleView.setText(goods.getName());
        ImageLoader.loadPlaceholder(context,goods.getImage(),holder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading);
        holder.priceView.setText(goods.getDiscountPrice());
        // The sold count is appended to a fixed prefix, so a count of 12 shows the prefix followed
        // by 12.
        holder.numberView.setText("已售"+goods.getSoldInventory());
        // The rank is one-based: position 0 shows "1" and position 4 shows "5". Concatenating with
        // "" turns the number into text, so setText is not given an int, which TextView would read
        // as a resource id.
        holder.cornerView.setText(""+(position+1));
        // Only the buy view triggers selection; the listener is read at click time and a missing
        // listener makes the tap do nothing.
        holder.buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(goods);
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

        public TextView titleView;
        public TextView priceView;
        public TextView numberView;
        public TextView buyView;
        public BaseImageView coverImage;
        public TextView cornerView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The generic findViewById needs no casts; each field takes the type it is declared
            // with.
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            numberView = itemView.findViewById(R.id.tv_number);
            buyView = itemView.findViewById(R.id.tv_buy);
            coverImage = itemView.findViewById(R.id.iv_cover);
            cornerView = itemView.findViewById(R.id.tv_corner);
        }
    }

    public ItemClickListener listener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(Goods goods);
    }
}
