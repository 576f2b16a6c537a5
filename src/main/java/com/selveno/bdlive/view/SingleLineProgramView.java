/*
 * A vertical card with an optional title above a RecyclerView of channel cells, each showing a
 * cover and name. setData asks a CategoryListPresenter for a group's channels, which come back
 * through showList, the Callback this view implements. A tap opens that channel by
 * LiveConfig.launchDomain with the whole list and the program flag. Subclasses change the line's
 * layout by overriding createLayoutManager.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LifecycleOwner;

import app.live.CategoryListPresenter;
import live.LiveConfig;

/**
 * Live room card (element type 28): the channels of a domain group in one scrolling line under the
 * element's title. A tap opens the channel by LiveConfig.launchDomain; program tells it whether the
 * channel has a program list.
 */
public class SingleLineProgramView extends LinearLayout implements CategoryListPresenter.Callback {
    public final List<Domain> domains = new ArrayList<>();
    public final RecyclerView list;
    public final TextView title;
    public boolean program;

    public SingleLineProgramView(Context context) {
        this(context, null);
    }

    public SingleLineProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_program_line, this);
        title = findViewById(R.id.program_line_title);
        list = findViewById(R.id.program_line_list);
        // createLayoutManager runs inside this constructor, before a subclass's own fields are
        // initialized, so an override should use only its context argument.
        list.setLayoutManager(createLayoutManager(context));
        list.setAdapter(new Adapter());
    }

    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    public void setData(String group, boolean program, String name) {
        this.program = program;
        title.setText(name);
        // A null or empty name hides the title and frees its space.
        title.setVisibility(name == null || name.isEmpty() ? GONE : VISIBLE);
        LifecycleOwner owner = getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null;
        // The context becomes the presenter's lifecycle owner only when it is one; otherwise null
        // is passed.
        new CategoryListPresenter(getContext(), owner, this).loadCategories(group);
    }

    @Override
    public void showList(List list) {
        // The list is replaced, never merged, so repeated loads do not duplicate cells; a null
        // list leaves the line empty.
        domains.clear();
        if (list != null) domains.addAll(list);
        this.list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void error(int code, String msg) {
    }

    @Override
    public void finish() {
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_program_line, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Domain domain = domains.get(position);
            ImageView cover = holder.itemView.findViewById(R.id.program_line_cover);
            TextView name = holder.itemView.findViewById(R.id.program_line_name);
            // The show name is preferred and the plain name used only when it is null; an empty
            // show name is still shown.
            name.setText(domain.getShowName() != null ? domain.getShowName() : domain.getName());
            Glide.with(cover).load(domain.getCover()).into(cover);
            // The list is copied at tap time so a later showList does not alter what launchDomain
            // gets; program is also read then, so a change made after binding, as
            // ChannelScrollView does, takes effect.
            holder.itemView.setOnClickListener(v ->
                    LiveConfig.launchDomain(domain, new ArrayList<>(domains), getContext(), program));
        }

        @Override
        public int getItemCount() {
            return domains.size();
        }
    }
}
