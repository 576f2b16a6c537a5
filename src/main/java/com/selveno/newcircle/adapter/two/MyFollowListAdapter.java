/*
 * Binds the list of followed users as rows with an avatar and a name; tapping a row opens that
 * user's home page through openHomePage. getItemViewType returns a layout id, and
 * onCreateViewHolder inflates that id directly, so every row shares one layout. The constructor
 * keeps the saved user's id only when a login is also reported, and the id stays empty otherwise.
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
 * @Description: 我的关注列表
 */
public class MyFollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose elements are cast to FollowUser in onBindViewHolder, so any other element
     * type throws ClassCastException there.
     */
    public List follows;
    public final Context context;
    /**
     * Empty string unless a saved user exists and ConnectorDataUtil reports a login.
     */
    public String userId = "";


    public MyFollowListAdapter(Context context, List follows) {
        this.follows = follows;
        this.context = context;

        User mUser = UserSave.getUser(context);
        if (mUser != null && ConnectorDataUtil.isLoggedIn(context)) {
            userId = mUser.getId();
        }
    }

    @Override
    public int getItemCount() {
        return follows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type and is handed straight to the inflater in
        // onCreateViewHolder.
        return R.layout.item_my_follow;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // The cast relies on every list element being a FollowUser.
        FollowUser follow = (FollowUser) follows.get(position);
        ImageLoader.loadPlaceholder(context, follow.getPhoto(), h.avatar, R.mipmap.new_circle_head);
        h.nameView.setText(follow.getName());
        // The lambda captures this bind's follow object, and rebinding a recycled row replaces the
        // listener, so the tap always targets the shown user.
        h.itemView.setOnClickListener(view -> openHomePage(follow, view));
    }

    /**
     * Only the id of the followed user is passed on; the tapped view is not used.
     */
    public final void openHomePage(FollowUser follow, View view) {
        MyHomePageActivity.start(context, follow.getId());
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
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
