/*
 * Shows a mixed list of goods and activities, with one layout and holder for goods and another for
 * activities, chosen from each entry's type. Goods show a cover, name, price and sales count;
 * activities show only a cover and name. Tapping a row builds an address from the host held by
 * WebConfig and the entry id, then hands it to AppNavigator to open.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.GoodAndActivity;

import app.glide.ImageLoader;
import navigation.AppNavigator;
import network.WebConfig;

import java.util.List;

public class VideoGoodAndActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    private List items;

    public VideoGoodAndActivityListAdapter(Context context,
                                           List items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 means a good; every other type, including unknown ones, falls back to the
        // activity layout.
        GoodAndActivity ga = (GoodAndActivity) items.get(position);
        if (ga.getType() == 1) {
            return R.layout.item_good_video;
        }

        return R.layout.item_activity_video;


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {

        // The view type is the layout id from getItemViewType, so anything that is not the good
        // layout gets an ActivityViewHolder.
        if (viewType == R.layout.item_good_video) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_video, parent, false);
            return new VideoGoodAndActivityListAdapter.GoodViewHolder(view);
        }


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_video, parent, false);
        return new VideoGoodAndActivityListAdapter.ActivityViewHolder(view);


    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        // The entry is read before the holder check, since both branches use it.
        GoodAndActivity info = (GoodAndActivity) items.get(position);
        if (holder instanceof VideoGoodAndActivityListAdapter.GoodViewHolder) {

            VideoGoodAndActivityListAdapter.GoodViewHolder themeViewHolder = (VideoGoodAndActivityListAdapter.GoodViewHolder) holder;

            ImageLoader.loadPlaceholder(context, info.getCover(), themeViewHolder.cover, com.selveno.bdviews.R.mipmap.pic_loading);

            themeViewHolder.name.setText(info.getName());
            // The price is shown with a "元" suffix and the sales count with an "已售" prefix, for
            // example price 9.9 shows "9.9元".
            themeViewHolder.price.setText(info.getPrice() + "元");
            themeViewHolder.sales.setText("已售" + info.getNumber());

            themeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoodDetail(info, v);
                }
            });


        } else if (holder instanceof VideoGoodAndActivityListAdapter.ActivityViewHolder) {
            VideoGoodAndActivityListAdapter.ActivityViewHolder themeViewHolder = (VideoGoodAndActivityListAdapter.ActivityViewHolder) holder;

            ImageLoader.loadPlaceholder(context, info.getCover(), themeViewHolder.cover, com.selveno.bdviews.R.mipmap.pic_loading);

            themeViewHolder.name.setText(info.getName());

            themeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityDetail(info, v);
                }
            });

        }
    }


    private void openGoodDetail(GoodAndActivity good, View v) {
        // Builds an https address to the shop detail page from the configured host, passing the
        // good's id and type=1.
        String url = "https://" + WebConfig.getInstance().getUrl() + "/pages/shop-app/index.html#/detail/index?id=" + good.getId() + "&type=1";
        AppNavigator.openUrl(url, context);
    }


    private void openActivityDetail(GoodAndActivity good, View v) {

        // Uses the bdyProgram scheme instead of https, with the configured host and an activity
        // page path carrying the id.
        String url = "bdyProgram://" + WebConfig.getInstance().getUrl() + "/NRpaisss/circle-share/#/pages/activity/index?id=" + good.getId();
        AppNavigator.openUrl(url, context);
    }


    /**
     * The good row keeps the price and sales views that the activity row does not have.
     */
    public static class GoodViewHolder extends RecyclerView.ViewHolder {
        CornerImageView cover;
        FontTextView name;
        TextView price;
        TextView sales;


        public GoodViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            sales = itemView.findViewById(R.id.tv_number);
        }
    }

    /**
     * The activity row has only a cover and a name; its layout does not need the price or sales
     * ids.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        CornerImageView cover;
        FontTextView name;


        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);

        }
    }
}
