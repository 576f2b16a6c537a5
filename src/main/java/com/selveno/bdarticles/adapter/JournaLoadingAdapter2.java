/*
 * Shows the reporters the user follows and keeps their follow state locally. A reporter is treated
 * as followed unless its id is in unfollowed. A tap sends that state to a shared ReportPresenter,
 * whose success posts an event; update then moves the id in or out of the set and redraws. setData
 * starts a new list and forgets earlier unfollows, while addData keeps them.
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
import com.selveno.bdarticles.entity.ReporterList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.article.presenter.ReportPresenter;
import app.entity.ReadOnlyRecord;
import app.glide.ImageLoader;
import app.toast.ToastUtil;

/**
 * Rows of the reporters the user follows (portrait, name) with a follow button: a tap unfollows
 * the reporter, or follows again, and posts the new state as a ReadOnlyRecord (id, following).
 */
public class JournaLoadingAdapter2 extends RecyclerView.Adapter<JournaLoadingAdapter2.ReporterHolder> {
    public final Activity activity;
    public final List<ReporterList> reporters = new ArrayList<>();
    /** Reporters unfollowed from this list. */
    public final Set<String> unfollowed = new HashSet<>();
    /**
     * Built on the first follow tap and reused afterwards, so every tap shares one presenter and
     * callback.
     */
    public ReportPresenter presenter;

    public JournaLoadingAdapter2(Activity activity) {
        this.activity = activity;
    }

    public void setData(List list) {
        reporters.clear();
        // A fresh list clears the set, so every reporter in it starts out shown as followed.
        unfollowed.clear();
        if (list != null) {
            reporters.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List list) {
        // Empty or null pages are ignored; otherwise only the appended range is announced.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = reporters.size();
        reporters.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Reporter record.id is now followed (selected) or not. */
    public void update(ReadOnlyRecord record) {
        // Selected means followed again, so the id leaves the set; otherwise it joins it. Adding
        // an id already present or removing one that is absent changes nothing.
        if (record.isSelected()) {
            unfollowed.remove(record.getId());
        } else {
            unfollowed.add(record.getId());
        }
        // The whole list is redrawn because the set holds ids, not positions.
        notifyDataSetChanged();
    }

    void toggleFollow(ReporterList reporter) {
        if (presenter == null) {
            presenter = new ReportPresenter(activity, null, new ReportPresenter.ReportView2() {
                @Override
                public void onReported(String id, boolean following) {
                    EventBus.getDefault().post(new ReadOnlyRecord(id, following));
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
        // Passes whether the reporter is followed now. The button changes only when the posted
        // ReadOnlyRecord reaches update.
        presenter.report(reporter.getId(), !unfollowed.contains(reporter.getId()));
    }

    @NonNull
    @Override
    public ReporterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReporterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reporter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReporterHolder holder, int position) {
        ReporterList reporter = reporters.get(position);
        // The follow state comes from the set, not from the ReporterList item, so it survives
        // rebinding.
        boolean following = !unfollowed.contains(reporter.getId());
        holder.name.setText(reporter.getName());
        holder.follow.setSelected(following);
        holder.follow.setText(following ? "已关注" : "关注");
        ImageLoader.loadRounded(activity, reporter.getHeadImg(), holder.head, com.selveno.bdviews.R.mipmap.pic_loading, 40);
        holder.follow.setOnClickListener(v -> toggleFollow(reporter));
    }

    @Override
    public int getItemCount() {
        return reporters.size();
    }

    public static class ReporterHolder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final TextView follow;

        ReporterHolder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.reporter_head);
            name = itemView.findViewById(R.id.reporter_name);
            follow = itemView.findViewById(R.id.reporter_follow);
        }
    }
}
