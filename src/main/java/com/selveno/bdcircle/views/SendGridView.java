package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.glide.ImageLoader;

/**
 * The media of a post being written, three to a row: up to nine pictures, or one video (shown by
 * its cover), then an add tile while there is room, whose tap goes to the listener.
 */
public class SendGridView extends GridLayout {
    public static final int MAX_COUNT = 9;

    /** One tile: type 0 a picture, 1 a video (with its cover), 2 the add tile. */
    public static class GridItem {
        public int type;
        public Uri uri;
        public Uri cover;

        public GridItem(int type, Uri uri, Uri cover) {
            this.type = type;
            this.uri = uri;
            this.cover = cover;
        }
    }

    public interface Listener {
        void onAddClick();
    }

    private final List<GridItem> items = new ArrayList<>();
    private Listener listener;
    private int maxWidth;

    public SendGridView(Context context) {
        this(context, null);
    }

    public SendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        render();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The width the three columns share. */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        render();
    }

    public void addImage(Uri uri) {
        if (getLastCount() > 0) {
            items.add(new GridItem(0, uri, null));
            render();
        }
    }

    public void addImages(List<Uri> uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            if (getLastCount() > 0) {
                items.add(new GridItem(0, uri, null));
            }
        }
        render();
    }

    /** A video takes the place of everything picked before. */
    public void addVideo(Uri uri, Uri cover) {
        items.clear();
        items.add(new GridItem(1, uri, cover));
        render();
    }

    public boolean hasMedia() {
        return !items.isEmpty();
    }

    /** How many more pictures fit: none once a video is picked. */
    public int getLastCount() {
        if (!items.isEmpty() && items.get(0).type == 1) {
            return 0;
        }
        return MAX_COUNT - items.size();
    }

    /** The tiles in order: the picked media, then the add tile (type 2) while there is room. */
    public List<GridItem> getFileList() {
        List<GridItem> tiles = new ArrayList<>(items);
        if (getLastCount() > 0) tiles.add(new GridItem(2, null, null));
        return tiles;
    }

    private void render() {
        removeAllViews();
        int side = maxWidth > 0 ? maxWidth / 3 : (int) (100 * getResources().getDisplayMetrics().density);
        for (GridItem item : items) {
            ImageView tile = new ImageView(getContext());
            tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadNoAnimate(getContext(), item.type == 1 && item.cover != null ? item.cover : item.uri, tile);
            addView(tile, tileParams(side));
        }
        if (getLastCount() > 0) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#F2F3F5"));
            add.setOnClickListener(v -> {
                if (listener != null) listener.onAddClick();
            });
            addView(add, tileParams(side));
        }
    }

    private LayoutParams tileParams(int side) {
        LayoutParams lp = new LayoutParams();
        lp.width = side;
        lp.height = side;
        return lp;
    }
}
