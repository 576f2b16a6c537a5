/*
 * Shows a list of circles, each as a cover image and a name, and opens that circle's detail screen
 * when a row is tapped. The constructor reads two padding sizes once from dimension resources.
 * onBindViewHolder then uses them by position, so the first and last items get a wider outer
 * padding than the gap between neighbours. The list is untyped, and each element is cast to
 * HotRecommendOrFollowedList.CircleList only when it is bound.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.bean.HotRecommendOrFollowedList;
import com.selveno.newcircle.entity.CircleDetailData;

import java.util.List;

public class HotRecommendOrFollowedListAdapter
        extends RecyclerView.Adapter<HotRecommendOrFollowedListAdapter.ViewHolder> {

    /**
     * Raw list: every element must be a HotRecommendOrFollowedList.CircleList or binding throws
     * ClassCastException. It may be null, in which case getItemCount reports zero and nothing is
     * bound.
     */
    public List circles; // 热门推荐 和 已关注 圆圈数据
    // 上下文引用，用于加载资源、图片及跳转圆详情页
    public Context context;
    // 首尾两端的内边距
    public final int edgePadding;
    // 间距
    public final int itemSpacing;

    // Adapter构造
    public HotRecommendOrFollowedListAdapter(Context context , List circles){
        this.circles = circles;
        this.context = context;
        // Both sizes are resolved to pixels once here, so binding never looks up resources again.
        edgePadding = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        itemSpacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
    }
    // 跳转圆圈圈详情页
    public final void openCircleDetail(HotRecommendOrFollowedList.CircleList circleList, View view) {
        // 将圆圈id传递到圆圈圈详情页
        CircleDetailData circleDetailData = new CircleDetailData();
        // Only the circle id is carried over; the detail screen receives it wrapped in a
        // CircleDetailData under the "data" extra.
        circleDetailData.setCircleId(circleList.getId());
        // 跳转圆圈圈详情页
        context.startActivity(
                new Intent(context, CircleDetailsActivity.class)
                        .putExtra("data", circleDetailData));
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder,
            int position) {
        // 取出圆圈数据
        HotRecommendOrFollowedList.CircleList circleList = (HotRecommendOrFollowedList.CircleList) circles.get(position);
        // 设置容器内边距
        int leftPadding = (position == 0) ? edgePadding : itemSpacing;
        // Example with three items: position 0 gets edgePadding left and itemSpacing right,
        // position 1 gets itemSpacing on both sides, position 2 gets itemSpacing left and
        // edgePadding right. A single item gets edgePadding on both sides.
        int rightPadding = (position == circles.size() - 1) ? edgePadding : itemSpacing;
        // Padding is set on every bind, not only at the ends, because a recycled holder keeps the
        // padding from whatever position it showed before.
        holder.container.setPadding(leftPadding, 0, rightPadding, 0);
        // 加载图标
        ImageLoader.loadPlaceholder(
                context,
                circleList.getIcon(),
                holder.coverView,
                com.selveno.bdviews.R.mipmap.pic_loading);
        // 设置标题
        holder.titleView.setText(circleList.getName());
        // 设置条目的点击事件
        holder.itemView.setOnClickListener(
                view -> openCircleDetail(circleList, view));
    }

    /**
     * Every position uses the same layout; attachToRoot is false because RecyclerView adds the
     * view to the parent itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hot_recommend_follow, parent, false);
        return new ViewHolder(view);
    }

    // 设置数据数量
    @Override
    public int getItemCount() {
        // The null check lets the adapter be built before data arrives.
        return circles == null ? 0 : circles.size();
    }

    /**
     * Looks up the three views once per inflated item, so each bind only assigns values to them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 圆圈标题
        public TextView titleView;
        // 圆角图片
        public CornerImageView coverView;
        // 容器
        public RelativeLayout container;

        // 构造ViewHolder
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 通过findViewById获取各个控件
            titleView = itemView.findViewById(R.id.tv_title);
            coverView = itemView.findViewById(R.id.civ);
            container = itemView.findViewById(R.id.container);
        }
    }
}
