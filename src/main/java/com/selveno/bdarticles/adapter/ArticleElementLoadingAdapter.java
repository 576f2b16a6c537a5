/*
 * Extends the article rows with a second row kind for page elements mixed into the same list. An
 * ElementWithView item gets an empty vertical container, whose content the ElementViewBuilder
 * rebuilds on each bind. Every other item goes to the parent class's article row code.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.entity.ElementWithView;

import java.util.ArrayList;

import app.view.ElementViewBuilder;

/**
 * A mixed feed: article rows with page elements (ElementWithView) between them, each element
 * built by the registered element creators. withElements false leaves the elements out (their
 * rows stay empty). style is the card style of the page; only the default rows are built.
 */
public class ArticleElementLoadingAdapter extends ArticleLoadingAdapter {
    static final int TYPE_ELEMENT = 1;
    public final boolean withElements;
    public final int style;
    public final ElementViewBuilder builder = new ElementViewBuilder();

    public ArticleElementLoadingAdapter(Context context, boolean withElements, int style) {
        // context must be an Activity, or the cast fails. The list starts empty, with covers and
        // info lines shown.
        super(new ArrayList<>(), (Activity) context, false, false);
        this.withElements = withElements;
        this.style = style;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the parent's only row type, so non-element items fall through to its holder.
        return items.get(position) instanceof ElementWithView ? TYPE_ELEMENT : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_ELEMENT) {
            return super.onCreateViewHolder(parent, viewType);
        }
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ELEMENT) {
            super.onBindViewHolder(holder, position);
            return;
        }
        LinearLayout container = (LinearLayout) holder.itemView;
        // A recycled container still holds the previous element's view, so it is emptied before
        // the new view is built.
        container.removeAllViews();
        if (withElements) {
            View view = builder.createElement(((ElementWithView) items.get(position)).getElement(), activity, container);
            // A creator may return null, as the unsupported element kinds do; the row then stays
            // empty.
            if (view != null) {
                container.addView(view);
            }
        }
    }
}
