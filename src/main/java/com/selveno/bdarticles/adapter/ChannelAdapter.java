/*
 * Shows a list of channels and lets the user subscribe from it. setData replaces the rows. The
 * subscribe button goes through toggleSubscribe, which sends the channel's current state to a
 * shared ToggleRequester. On success it posts an event instead of changing the row, so a row's
 * look only changes when updateItem is called with that event. onBindViewHolder reads every label
 * from the Channel objects held in channels.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.entity.Channel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.article.presenter.ToggleRequester;
import app.entity.ActiveRecord;
import app.glide.ImageLoader;
import app.session.LoginManager;
import app.toast.ToastUtil;
import navigation.AppNavigator;

/**
 * Rows of channels (icon, name, description) with a subscribe button. A tap opens the channel's
 * article list; the button subscribes or unsubscribes (sign-in needed) and posts the new state as
 * an ActiveRecord, which every channel list applies through updateItem.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    public final Activity activity;
    /**
     * Owned by the adapter: setData copies the given items in rather than keeping the caller's
     * list, so later changes to that list do not reach the rows.
     */
    public final List<Channel> channels = new ArrayList<>();
    /**
     * Created on the first subscribe tap and reused for every later one, so all taps share one
     * requester and one callback.
     */
    public ToggleRequester requester;

    public ChannelAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Raw list: its items must be Channel objects, or binding the row fails. A null list leaves
     * the adapter empty.
     */
    public void setData(List list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Applies a subscription change of channel record.id. */
    public void updateItem(ActiveRecord record) {
        // Checks every row rather than stopping at the first match, so a channel listed twice is
        // updated in each place; an id not in the list changes nothing.
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getColumnId() == record.getId()) {
                channels.get(i).setSubscribe(record.isActive());
                notifyItemChanged(i);
            }
        }
    }

    void toggleSubscribe(Channel channel) {
        // A signed-out user is sent to login and nothing is requested; the tap has to be repeated
        // after signing in.
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            AppNavigator.toLogin(activity);
            return;
        }
        if (requester == null) {
            requester = new ToggleRequester(activity, null, new ToggleRequester.ToggleCallback() {
                @Override
                public void onToggled(int channelId, boolean subscribed) {
                    EventBus.getDefault().post(new ActiveRecord(channelId, subscribed));
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }
            });
        }
        // Passes the current subscribed flag, not the wanted one. The row is left unchanged here
        // and only changes once the posted ActiveRecord comes back through updateItem.
        requester.toggle(channel.getColumnId(), channel.isSubscribe());
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        Channel channel = channels.get(position);
        holder.name.setText(channel.getColumnName());
        holder.description.setText(channel.getDescription());
        // The selected state and the label both follow isSubscribe, so the button's drawable state
        // and text stay in step.
        holder.subscribe.setSelected(channel.isSubscribe());
        holder.subscribe.setText(channel.isSubscribe() ? "已订阅" : "订阅");
        ImageLoader.loadRounded(activity, channel.getIcon(), holder.icon, com.selveno.bdviews.R.drawable.pic_loading_r4, 8);
        // The listeners capture this row's Channel; a recycled holder gets fresh ones on its next
        // bind.
        holder.subscribe.setOnClickListener(v -> toggleSubscribe(channel));
        holder.itemView.setOnClickListener(v -> ArticleListActivity.start(activity, channel.getColumnId()));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView description;
        final TextView subscribe;

        ChannelHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.channel_icon);
            name = itemView.findViewById(R.id.channel_name);
            description = itemView.findViewById(R.id.channel_description);
            subscribe = itemView.findViewById(R.id.channel_subscribe);
        }
    }
}
