/*
 * Displays a list of articles as rows and opens the one tapped. The list passed in is kept, and
 * setData and addData edit it in place, so whoever holds it sees the same items. pageName,
 * itemWidth and playingId are display state read on every bind, and their setters refresh the
 * rows. updateReadState and setPlayingItem let outside events change a shown row without reloading
 * the list.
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

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.R;
import com.selveno.bdbase.entity.Article;

import java.util.List;

import app.glide.ImageLoader;
import model.IdItem;
import model.TypedIdItem;
import time.TimeFormatter;

/**
 * Rows of articles: title, a line with the publishing time and the read count, and the cover on
 * the right (a third of the item width). The article now playing in the background is shown
 * selected. A tap opens the article (ArticleOpener), with the page name as the title of a web
 * page.
 */
public class ArticleLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as given rather than copied, and raw-typed so that subclasses can hold non-article
     * items in it.
     */
    public final List items;
    public final Activity activity;
    public final boolean noCover;
    public final boolean noInfo;
    public String pageName;
    public int itemWidth;
    public String playingId;

    public ArticleLoadingAdapter(List items, Activity activity, boolean noCover, boolean noInfo) {
        this.items = items;
        this.activity = activity;
        this.noCover = noCover;
        this.noInfo = noInfo;
    }

    /**
     * Clears and refills the same list object rather than replacing it; a null list leaves it
     * empty.
     */
    public void setData(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The new rows start at the old size: with 10 items and 5 added, rows 10 to 14 are
        // reported inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<Article> getData() {
        return items;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    /** The article id was read once more: its read count goes up. */
    public void updateReadState(IdItem item) {
        // Every row with that id is bumped, so an article listed twice counts up in both rows;
        // non-article items are skipped.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Article && item.getId().equals(((Article) items.get(i)).getClientContentId())) {
                Article article = (Article) items.get(i);
                article.setReadedNum(article.getReadedNum() + 1);
                notifyItemChanged(i);
            }
        }
    }

    /** The article the background player now plays. */
    public void setPlayingItem(TypedIdItem item) {
        // A null item clears the selection. Every row is redrawn, since the old and new playing
        // rows are not tracked.
        playingId = item == null ? null : item.getId();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = (Article) items.get(position);
        ArticleHolder h = (ArticleHolder) holder;
        h.title.setText(article.getTitle());
        // An article with a null id is never shown selected, even when playingId is null too.
        h.title.setSelected(article.getClientContentId() != null && article.getClientContentId().equals(playingId));
        h.info.setVisibility(noInfo ? View.GONE : View.VISIBLE);
        // A null publishing time leaves only the two spaces and the read count.
        String time = article.getPublishedTime() == null ? "" : new TimeFormatter(article.getPublishedTime()).format();
        h.info.setText(time + "  " + article.getReadedNum() + "阅读");
        if (noCover || article.getFirstCover() == null) {
            h.cover.setVisibility(View.GONE);
        } else {
            h.cover.setVisibility(View.VISIBLE);
            // Sizes the cover at 4:3 from the item width: 900 gives 300 by 225. While itemWidth is
            // 0, the layout's own size is kept.
            if (itemWidth > 0) {
                h.cover.getLayoutParams().width = itemWidth / 3;
                h.cover.getLayoutParams().height = itemWidth / 4;
            }
            ImageLoader.loadRounded(activity, article.getFirstCover(), h.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, 8);
        }
        // The article is captured at bind time but the position is read at tap time, so the
        // position reflects inserts made since.
        h.itemView.setOnClickListener(v -> onArticleClick(article, holder.getBindingAdapterPosition()));
    }

    /**
     * A hook for subclasses. Here position is unused, and a null pageName falls back to the
     * article's title.
     */
    public void onArticleClick(Article article, int position) {
        ArticleOpener.openArticle(article, activity, pageName == null ? article.getTitle() : pageName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ArticleHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView info;
        public final ImageView cover;

        public ArticleHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            info = itemView.findViewById(R.id.article_info);
            cover = itemView.findViewById(R.id.article_cover);
        }
    }
}
