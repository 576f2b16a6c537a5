/*
 * Keeps its own list of users and shows one row per user. setData replaces the list for the first
 * page and addData appends further pages, each telling the RecyclerView only what changed. Row
 * taps go to MainRouter's callback, and nothing happens when no callback is set.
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
import com.selveno.bdprofile.entity.UserSimple;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import app.router.MainRouter;

/**
 * The rows of a user list (fans or follows): avatar, name and signature. A tap opens that user's
 * home page.
 */
public class FansAdapter extends RecyclerView.Adapter<FansAdapter.Holder> {
    private final Context context;
    private final List<UserSimple> users = new ArrayList<>();

    public FansAdapter(Context context) {
        this.context = context;
    }

    /** The first page: replaces the rows. */
    public void setData(List<UserSimple> data) {
        // Copies the elements in, so later changes to the caller's list don't show; data must not
        // be null.
        users.clear();
        users.addAll(data);
        notifyDataSetChanged();
    }

    /** A further page: appended to the rows. */
    public void addData(List<UserSimple> data) {
        // start is the old size, so 20 rows plus a page of 10 are reported as inserted at
        // positions 20 to 29; an empty page inserts nothing.
        int start = users.size();
        users.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, because RecyclerView attaches the row
        // itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UserSimple user = users.get(position);
        holder.name.setText(user.getName());
        holder.signature.setText(user.getAutograph());
        ImageLoader.loadImage(context, user.getPhoto(), holder.photo, com.selveno.bdviews.R.color.gray_3);
        // The listener holds the user bound here, so a recycled row always opens the user it now
        // shows.
        holder.itemView.setOnClickListener(v -> {
            MainRouter.MainCallback callback = MainRouter.getInstance().getMainCallback();
            if (callback != null) callback.openUser(context, user.getId());
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView name;
        final TextView signature;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.user_photo);
            name = itemView.findViewById(R.id.user_name);
            signature = itemView.findViewById(R.id.user_signature);
        }
    }
}
