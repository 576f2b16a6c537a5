/*
 * Shows up to five member avatars in one overlapping strip. Every avatar after the first gets a
 * negative start margin, so it slides under the previous one. Tapping any avatar calls the
 * listener's onMoreClick without saying which member was tapped. The item count is capped, so
 * members after the fifth are never bound.
 */
package com.selveno.newcircle.adapter.two;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CircleImageView;
import com.selveno.newcircle.R;
import com.selveno.newcircle.bean.CiecleDetailsCircleMemberList;

import app.glide.ImageLoader;

import java.util.List;

public class CircleDetailCircleMemberListAdapter extends RecyclerView.Adapter<CircleDetailCircleMemberListAdapter.ViewHolder> {


    public Context context;
    /**
     * Elements must be CiecleDetailsCircleMemberList objects, because onBindViewHolder casts each
     * one to that type.
     */
    public List members;

    public CircleDetailCircleMemberListAdapter(Context context, List list) {
        this.members = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_detail_circle_member, parent, false);
        return new CircleDetailCircleMemberListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final CiecleDetailsCircleMemberList member = (CiecleDetailsCircleMemberList) members.get(position);
        ImageLoader.loadPlaceholder(context, member.getUserPhoto(), holder.avatar, R.mipmap.new_circle_head);
        // RecyclerView gives rows RecyclerView.LayoutParams, which extends MarginLayoutParams, so
        // this cast holds for rows created by onCreateViewHolder.
        final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // This local hides the context field and takes the row's own context, which is used to
        // read the screen density.
        final Context context = holder.itemView.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // Avatars after the first overlap the previous one by 12dp
        int redPx = (int) (-12 * density);
        // The first position is reset to 0 explicitly because holders are recycled; a holder last
        // used at a later position would otherwise keep the negative margin.
        if (position == 0) {
            marginParams.setMarginStart(0);
        } else {
            marginParams.setMarginStart(redPx);
        }
        // Setting the params again applies the changed margin to the row.
        holder.itemView.setLayoutParams(marginParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is read at click time; with none set, taps are ignored.
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        if(null == members){
            return 0;
        }else if(members.size()>5){
            return 5;
        }else {
            return members.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ);
        }
    }

    public MoreClickListener listener;

    public void setOnItemClickListener(MoreClickListener listener) {
        this.listener = listener;
    }

    public interface MoreClickListener {
        void onMoreClick();
    }
}
