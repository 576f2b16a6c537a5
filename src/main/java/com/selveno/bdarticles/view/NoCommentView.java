/*
 * Builds a centred vertical layout once, in the constructor: an optional picture taken from
 * ArticleSdkConfig, then a fixed line of text.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.ArticleSdkConfig;

/**
 * Shown in place of an empty comment list: the app's "no comment" picture
 * (ArticleSdkConfig.setArticleCommentNoComment), when set, over the words "暂无评论".
 */
public class NoCommentView extends LinearLayout {
    public NoCommentView(Context context) {
        this(context, null);
    }

    public NoCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The picture is read only at construction, so setting it later in ArticleSdkConfig
        // affects only views created after that.
        Bitmap picture = ArticleSdkConfig.getInstance().getArticleCommentNoComment();
        // Without a picture, the layout holds only the text.
        if (picture != null) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(picture);
            addView(image);
        }
        TextView text = new TextView(context);
        text.setText("暂无评论");
        addView(text);
    }
}
