/*
 * Lists circle members with an avatar, a name and a follow/unfollow button, and opens a member's
 * home page when the row is tapped. The constructor reads the saved user once; when that user is
 * logged in, currentUserId holds their id, and binding hides the button on the row with that id.
 * Only members with role 2 show their real name, avatar and button. The button sends a follow or
 * unfollow request through CircleApi on the IO scheduler, observed on the main thread. A reply
 * code of 200 flips the item's isFollowed flag and rebinds the row; any other code shows the
 * server message as a toast.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.ConnectorDataUtil;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.activity.two.MyHomePageActivity;
import com.selveno.newcircle.bean.CircleMemberList;

import app.circle3.CircleApi;
import app.glide.ImageLoader;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import app.toast.ToastUtil;

import java.util.List;

import network.ApiClient;
import network.ApiObserver;

public class CircleMasterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Elements must be CircleMemberList objects, because onBindViewHolder casts each one to that
     * type.
     */
    public List items;
    /**
     * Starts non-null, so the equals call in onBindViewHolder cannot throw even when no user is
     * logged in.
     */
    public String currentUserId = "";

    public CircleMasterListAdapter(Context context, List list) {
        this.items = list;
        this.context = context;
        User user = UserSave.getUser(context);
        // A saved user and a logged-in state are both required. This is checked only here, so a
        // later login or logout has no effect until a new adapter is created.
        if (user != null && ConnectorDataUtil.isLoggedIn(context)) {
            currentUserId = user.getId();
        }
    }

    /**
     * Returns the row layout id as the view type for every position; onCreateViewHolder inflates
     * it straight from viewType.
     */
    @Override
    public int getItemViewType(int viewType) {
        return R.layout.item_circle_master;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CircleMasterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        CircleMasterViewHolder holder = (CircleMasterViewHolder) viewholder;
        final CircleMemberList circleMemberList = (CircleMemberList) items.get(i);
        final int position = i;
        // A role of 2 shows the member's name and avatar; any other role shows "--", the default
        // avatar and a hidden button. INVISIBLE keeps the button's space, so rows stay aligned.
        if (circleMemberList.getRole() == 2) {
            holder.nameView.setText(circleMemberList.getUserName());
            // The button is hidden on the logged-in user's own row, so they cannot follow
            // themselves from this list.
            if (currentUserId.equals(circleMemberList.getUserId())) {
                holder.stateView.setVisibility(View.INVISIBLE);
            } else {
                holder.stateView.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadPlaceholder(context, circleMemberList.getUserPhoto(), holder.headImage, R.mipmap.new_circle_head);
        } else {
            holder.nameView.setText("--");
            holder.stateView.setVisibility(View.INVISIBLE);
            holder.headImage.setImageResource(R.mipmap.new_circle_head);
        }
        // The label and style are set for every row, even when the button is hidden, so a recycled
        // holder that becomes visible again shows the right state.
        if (circleMemberList.getIsFollowed() == 0) {
            holder.stateView.setText("关注");
            holder.stateView.setTextColor(Color.parseColor("#E13844"));
            holder.stateView.setBackgroundResource(R.drawable.shape_no_join);
        } else {
            holder.stateView.setText("已关注");
            holder.stateView.setTextColor(Color.parseColor("#A4AFC2"));
            holder.stateView.setBackgroundResource(R.drawable.shape_join);
        }
        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFollowed is read at click time, so the action always matches the item's
                // current flag.
                if (circleMemberList.getIsFollowed() == 0) {
                    follow(position, circleMemberList);
                } else {
                    unfollow(position, circleMemberList);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty also treats null as empty, so rows without a user id do not
                // open a home page.
                if (!TextUtils.isEmpty(circleMemberList.getUserId())) {
                    MyHomePageActivity.start(context, circleMemberList.getUserId());
                }
            }
        });
    }

    private void handleUnfollowResult(Result result, int position, CircleMemberList circleMemberList) {
        int code = result.getCode();
        // Only code 200 counts as success; setting 0 and rebinding turns the button back to the
        // follow style. The payload 0 is ignored by the two-argument onBindViewHolder, so the
        // whole row rebinds.
        if (code == 200) {
            circleMemberList.setIsFollowed(0);
            notifyItemChanged(position, 0);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    //取关
    public final void unfollow(int position, CircleMemberList circleMemberList) {
        // Sends the unfollow request by user id on the IO scheduler and handles the reply on the
        // main thread, where the adapter can be notified; onFinish does nothing.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).unfollow(circleMemberList.getUserId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleUnfollowResult((Result) o, position, circleMemberList);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void handleFollowResult(Result result, int position, CircleMemberList circleMemberList) {
        int code = result.getCode();
        // On success the flag becomes 1, so the rebind shows the followed style.
        if (code == 200) {
            circleMemberList.setIsFollowed(1);
            notifyItemChanged(position, 0);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    //关注用户
    public final void follow(int position, CircleMemberList circleMemberList) {
        // Sends the follow request the same way as unfollow, keyed by the member's user id.
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class).follow(circleMemberList.getUserId())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleFollowResult((Result) o, position, circleMemberList);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public int getItemCount() {
        // There is no null check here, so items must be non-null.
        return items.size();
    }

    /**
     * Looks up the avatar, button and name views once per inflated row, so binding does not search
     * the view tree again.
     */
    public static class CircleMasterViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headImage;
        public TextView stateView;
        public TextView nameView;

        public CircleMasterViewHolder(View itemView) {
            super(itemView);
            headImage = (CircleImageView) itemView.findViewById(R.id.master_head);
            stateView = (TextView) itemView.findViewById(R.id.master_state);
            nameView = (TextView) itemView.findViewById(R.id.master_name);
        }
    }
}
