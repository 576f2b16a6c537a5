/*
 * Shows followed users as avatar-and-name items. The left and right padding of each item depends
 * on its place in the list: the ends get a wider edge padding and inner items a narrower one. Both
 * sizes are resolved to pixels once, in the constructor. A tap on an item opens that user's home
 * page by id.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.FollowUser;

import java.util.List;

public class FollowedUserListAdapter extends RecyclerView.Adapter<FollowedUserListAdapter.ViewHolder> {
    public List items;
    public Context context;
    /**
     * Pixel size of the dp12 dimension, used on the outer side of the first and last items.
     */
    public final int edgePadding;
    /**
     * Pixel size of the dp6 dimension, used between items; two neighbours together leave a gap of
     * twice this value.
     */
    public final int innerPadding;

    public FollowedUserListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
        edgePadding = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);
        innerPadding = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FollowUser user = (FollowUser) items.get(position);

        // First and last items get the wider edge padding
        int paddingLeft = position == 0 ? edgePadding : innerPadding;
        // With three items the paddings are (edge, inner), (inner, inner) and (inner, edge). A
        // single item is both first and last, so it gets edge padding on both sides.
        int paddingRight = position == items.size() - 1 ? edgePadding : innerPadding;

        // Set on every bind because recycled holders still carry the padding of their previous
        // position.
        holder.container.setPadding(paddingLeft, 0, paddingRight, 0);

        ImageLoader.loadPlaceholder(context, user.getPhoto(), holder.avatar, R.mipmap.new_circle_head);
        holder.name.setText(user.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHomePageActivity.start(context, user.getId());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView name;
        public LinearLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            avatar = itemView.findViewById(R.id.civ_header);
            container = itemView.findViewById(R.id.container);
        }
    }
}
