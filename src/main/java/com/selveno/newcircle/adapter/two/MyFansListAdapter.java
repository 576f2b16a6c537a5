/*
 * Binds a list of FollowUser records into rows that show an avatar and a name, and tapping a row
 * opens that user's home page through MyHomePageActivity.start. getItemViewType returns a layout
 * resource id, and onCreateViewHolder inflates that id directly, so every row uses one layout. The
 * constructor reads the saved user and keeps its id only when a login is also reported.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;

import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.FollowUser;

import java.util.List;

/**
 * @Description: 我的粉丝列表适配器
 */
public class MyFansListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose elements are cast to FollowUser when bound, so any other element type throws
     * ClassCastException at bind time.
     */
    public List fans;
    public final Context context;
    /**
     * Stays the empty string unless a saved user exists and ConnectorDataUtil reports a login.
     */
    public String userId = "";

    public MyFansListAdapter(Context context, List fans) {
        this.fans = fans;
        this.context = context;

        User mUser = UserSave.getUser(context);
        if (mUser != null && ConnectorDataUtil.isLoggedIn(context)) {
            userId = mUser.getId();
        }
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id itself serves as the view type, which is what lets onCreateViewHolder
        // inflate viewType without a lookup.
        return R.layout.item_my_fans;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever builds this nested ViewHolder.
        ViewHolder h = (ViewHolder) holder;
        FollowUser fan = (FollowUser) fans.get(position);
        // The mipmap head resource is passed to the loader as the placeholder for the avatar.
        ImageLoader.loadPlaceholder(context, fan.getPhoto(), h.avatar, R.mipmap.new_circle_head);
        h.nameView.setText(fan.getName());
        // A new listener is set on every bind, so a recycled row always opens the fan it currently
        // shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHomePageActivity.start(context, fan.getId());
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView stateView;
        public TextView nameView;

        public ViewHolder(@NonNull View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_cover);
            stateView = view.findViewById(R.id.tv_state);
            nameView = view.findViewById(R.id.tv_name);
        }
    }

}
