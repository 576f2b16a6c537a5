/*
 * Shows recommended users from a list the adapter owns. setData copies the given users in, binding
 * fills each row and wires its taps, and a follow tap goes through one FollowRequest that the
 * adapter creates on first use and keeps. That request's success callback finds the user by id and
 * flips the stored follow flag, so a row's label changes only after that callback, not on the tap
 * itself.
 */
package com.selveno.bdprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CommendUserItem;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import app.login.FollowRequest;
import app.router.MainRouter;
import app.toast.ToastUtil;

/**
 * The recommended users of a feed card. style 1 lays them out as narrow columns of a horizontal
 * row, any other style as full-width rows. With showFollow each user gets a follow button that
 * follows or unfollows at once; a tap elsewhere opens the user's home page.
 */
public class CommendAdapter extends RecyclerView.Adapter<CommendAdapter.Holder> {
    private final Context context;
    private final int style;
    private final boolean showFollow;
    private final List<CommendUserItem> users = new ArrayList<>();
    /**
     * Created lazily by follow and reused for every later tap, so all rows share one callback.
     */
    private FollowRequest followRequest;

    public CommendAdapter(Context context, int style, boolean showFollow) {
        this.context = context;
        this.style = style;
        this.showFollow = showFollow;
    }

    /**
     * The elements are copied into users, so later changes to the caller's list don't show until
     * setData is called again; data must not be null.
     */
    public void setData(List<CommendUserItem> data) {
        users.clear();
        users.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_simple, parent, false);
        // Inflating against parent without attaching gives the view layout params, which this
        // width change needs. 180 is in dp: at density 3 it becomes 540 px, and at 2.625 the cast
        // truncates 472.5 to 472.
        if (style == 1) {
            view.getLayoutParams().width = (int) (180 * context.getResources().getDisplayMetrics().density);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CommendUserItem user = users.get(position);
        holder.name.setText(user.getName());
        ImageLoader.loadImage(context, user.getPhoto(), holder.photo, com.selveno.bdviews.R.color.gray_3);
        holder.itemView.setOnClickListener(v -> {
            MainRouter.MainCallback callback = MainRouter.getInstance().getMainCallback();
            if (callback != null) callback.openUser(context, user.getId());
        });
        holder.follow.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        holder.follow.setText(user.getFollow() == 1 ? "已关注" : "关注");
        // The user captured here is the same object onFollowed updates, so the next tap sends the
        // new state.
        holder.follow.setOnClickListener(v -> follow(user));
    }

    /** Asks for the opposite of the user's follow state; the row flips once the server agrees. */
    private void follow(CommendUserItem user) {
        if (followRequest == null) {
            followRequest = new FollowRequest(new FollowRequest.FollowCallback() {
                @Override
                public void onFollowed(String userId, int followType) {
                    for (int i = 0; i < users.size(); i++) {
                        if (users.get(i).getId().equals(userId)) {
                            // 1 - follow turns 1 into 0 and 0 into 1. Every row whose id matches
                            // is flipped, so a user listed twice changes in both rows.
                            users.get(i).setFollow(1 - users.get(i).getFollow());
                            notifyItemChanged(i);
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            }, null, context);
        }
        // The last argument asks for the opposite state: 0 when follow is 1, and 1 for any other
        // value.
        followRequest.follow(user.getId(), -1, user.getFollow() == 1 ? 0 : 1);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView follow;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.user_photo);
            name = itemView.findViewById(R.id.user_name);
            follow = itemView.findViewById(R.id.user_follow);
        }
    }
}
