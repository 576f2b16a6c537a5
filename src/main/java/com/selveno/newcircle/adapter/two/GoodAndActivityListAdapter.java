/*
 * Shows a mixed list of goods and activities. getItemViewType maps item type 1 to the goods layout
 * and every other type to the activity layout; the layout id serves as the view type, and
 * onCreateViewHolder turns it into the matching holder. Both kinds of row load a cover and name;
 * goods rows also show price and sales. A tap builds an https URL from the WebConfig host, a path
 * chosen by the item type and the item id, and opens it through AppNavigator.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.GoodAndActivity;

import java.util.List;

import navigation.AppNavigator;
import network.WebConfig;

public class GoodAndActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List items;
    public final Context context;

    public GoodAndActivityListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        GoodAndActivity vo = (GoodAndActivity) items.get(position);
        // Type 1 gives the goods layout; 2 and any other value, for example 3, give the activity
        // layout.
        if (vo.getType() == 1) {
            return R.layout.item_good;
        }
        if (vo.getType() == 2) {
            return R.layout.item_activity;
        }
        return R.layout.item_activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler checks the item type again. An activity row whose type is neither 1
        // nor 2 opens nothing.
        if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder vh = ((ActivityViewHolder) holder);
            GoodAndActivity activity = (GoodAndActivity) items.get(position);
            ImageLoader.loadPlaceholder(context, activity.getCover(), vh.cover, com.selveno.bdviews.R.mipmap.pic_loading);
            vh.name.setText(activity.getName());
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getType() == 1) {
                        // Type 1 links to the shop detail page with the id and type=1 in the
                        // query.
                        AppNavigator.openUrl("https://" + WebConfig.getInstance().getUrl() + "/pages/shop-app/index.html#/detail/index?id=" + activity.getId() + "&type=1", context);
                    }
                    if (activity.getType() == 2) {
                        // Type 2 links to the activity page with only the id in the query.
                        AppNavigator.openUrl("https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/activity/index?id=" + activity.getId(), context);
                    }
                }
            });
        }
        if (holder instanceof GoodViewHolder) {
            GoodViewHolder vh = ((GoodViewHolder) holder);
            GoodAndActivity activity = (GoodAndActivity) items.get(position);
            ImageLoader.loadPlaceholder(context, activity.getCover(), vh.cover, com.selveno.bdviews.R.mipmap.pic_loading);
            vh.name.setText(activity.getName());
            // The price is shown followed by "元", and sales as "已售" followed by the number.
            vh.price.setText(activity.getPrice() + "元");
            vh.sales.setText("已售" + activity.getNumber());
            // Same URL choice as the activity row, so a goods row opens a page for either type.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getType() == 1) {
                        AppNavigator.openUrl("https://" + WebConfig.getInstance().getUrl() + "/pages/shop-app/index.html#/detail/index?id=" + activity.getId() + "&type=1", context);
                    }
                    if (activity.getType() == 2) {
                        AppNavigator.openUrl("https://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/activity/index?id=" + activity.getId(), context);
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType. The final fallback builds a goods holder
        // for any other id, which getItemViewType never returns.
        if (viewType == R.layout.item_good) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
            return new GoodViewHolder(view);
        }
        if (viewType == R.layout.item_activity) {
            return new ActivityViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_activity, parent, false));

        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
        return new GoodViewHolder(view);
    }

    /**
     * Holder for the activity layout, which has only a cover and a name.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public FontTextView name;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holder for the goods layout; the sales count is shown in the tv_number view.
     */
    public static class GoodViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public FontTextView name;
        public TextView price;
        public TextView sales;

        public GoodViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            sales = itemView.findViewById(R.id.tv_number);
        }
    }
}
