/*
 * Shows an article's albums as one row of names. loadAlbum hands the article id and divcol to
 * FollowListPresenter. Its onLoaded callback rebuilds the row in showAlbums, and its error
 * callback hides the row.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.entity.Album;

import java.util.List;

import app.article.presenter.FollowListPresenter;

/**
 * The albums (栏目) an article belongs to, by name, under the article; hidden when it belongs to
 * none.
 */
public class AlbumView extends LinearLayout {
    public final FollowListPresenter presenter;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Starts hidden, so nothing shows until a load yields at least one album.
        setVisibility(GONE);
        presenter = new FollowListPresenter(context, null, new FollowListPresenter.FollowListView() {
            @Override
            public void onLoaded(List data) {
                showAlbums(data);
            }

            @Override
            public void error(int code, String msg) {
                setVisibility(GONE);
            }
        });
    }

    /** Loads the albums of the article id in divcol. */
    public void loadAlbum(String id, String divcol) {
        presenter.loadFollowList(id, divcol);
    }

    void showAlbums(List albums) {
        removeAllViews();
        if (albums != null) {
            for (Object item : albums) {
                TextView name = new TextView(getContext());
                // Each item must be an Album; the list is untyped, so any other type fails here
                // with a ClassCastException.
                name.setText(((Album) item).getName());
                name.setPadding(0, 0, 24, 0);
                addView(name);
            }
        }
        // A null or empty list leaves no children and hides the row; a later load can show it
        // again.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
