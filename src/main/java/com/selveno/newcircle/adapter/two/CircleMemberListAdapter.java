/*
 * Shows circle members as rows with an avatar, a name and a follow toggle. A tap on the toggle
 * sends a follow or unfollow request through CircleApi on the IO scheduler and handles the result
 * on the main thread. Only a response with code 200 changes the member's isFollowed flag; the
 * adapter then rebinds that row, which redraws the button from the new flag. The viewer's id is
 * read once at construction and hides the toggle on the viewer's own row. A tap on the row opens
 * the member's home page.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.glide.ImageLoader;
import app.toast.ToastUtil;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.CircleMemberList;

import java.util.List;

import app.circle3.CircleApi;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class CircleMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements onBindViewHolder casts to CircleMemberList, so it must hold only
     * that type; getItemCount reads its size directly, so it must not be null.
     */
    public List items;
    public final Context context;
    /**
     * Set only when a saved user exists and the session is logged in, and only once in the
     * constructor, so a later login or logout is not picked up by an existing adapter.
     */
    public String currentUserId = "";

    public CircleMemberListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
        User user = UserSave.getUser(context);
        if (user!=null && ConnectorDataUtil.isLoggedIn(context)){
            currentUserId=user.getId();
        }
    }

    /**
     * Sends the unfollow request for this member's user id; a failed response shows the server
     * message and leaves the model and the row unchanged.
     */
    private void unfollow(int position,CircleMemberList u) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unfollow(u.getUserId())
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        handleResult(objectResult);
                    }

                    @Override
                    public void onFinish() {

                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            u.setIsFollowed(0);
                            // This adapter has no payload-aware bind, so RecyclerView's default
                            // falls back to the full onBindViewHolder, which redraws the button
                            // text, colour and background from the flag just set.
                            notifyItemChanged(position,0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Mirror of unfollow: a response with code 200 sets the flag to 1, so the row switches to the
     * grey "已关注" state.
     */
    private void follow(int position,CircleMemberList u) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).follow(u.getUserId())
                .subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<Object>>(context) {
                    @Override
                    public void onSuccess(Result<Object> objectResult) {
                        handleResult(objectResult);
                    }

                    @Override
                    public void onFinish() {

                    }

                    private void handleResult(Result<Object> result) {
                        if (result.getCode() == 200) {
                            u.setIsFollowed(1);
                            notifyItemChanged(position,0);
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }



    /**
     * Attached to the whole row in onBindViewHolder; only the member's user id is passed on.
     */
    public final void openHomePage(CircleMemberList user, View view) {
        MyHomePageActivity.start(context,user.getUserId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly; every row uses the same layout.
        return R.layout.item_circle_member;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder vh = ((MemberViewHolder) holder);
        CircleMemberList user = (CircleMemberList) items.get(position);
        ImageLoader.loadPlaceholder(context, user.getUserPhoto(), vh.avatar, com.selveno.newcircle.R.mipmap.new_circle_head);
        vh.nameView.setText(user.getUserName());
        // 0 means not followed and gives the red "关注" button; any other value is treated as
        // followed.
        if (user.getIsFollowed()==0){
            vh.stateButton.setText("关注");
            vh.stateButton.setTextColor(Color.parseColor("#E13844"));
            vh.stateButton.setBackgroundResource(R.drawable.shape_no_join);
        }else {
            vh.stateButton.setText("已关注");
            vh.stateButton.setTextColor(Color.parseColor("#A4AFC2"));
            vh.stateButton.setBackgroundResource(R.drawable.shape_join);
        }
        // The flag is read at click time, not bind time, so after a successful follow the next tap
        // unfollows even before the row is rebound.
        vh.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getIsFollowed()==0){
                    follow(position,user);
                }else {
                    unfollow(position,user);
                }
            }
        });
        // The current user cannot follow themselves
        if (currentUserId.equals(user.getUserId())){
            // Hidden with INVISIBLE rather than GONE, so the button still takes up its space in
            // the row.
            vh.stateButton.setVisibility(View.INVISIBLE);
        }else {
            // Visibility must be reset here because recycled holders may come from the viewer's
            // own row.
            vh.stateButton.setVisibility(View.VISIBLE);
        }
        vh.itemView.setOnClickListener(v -> openHomePage(user, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType.
        return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false));
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nameView;
        public TextView stateButton;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_cover);
            stateButton = itemView.findViewById(R.id.tv_state);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
