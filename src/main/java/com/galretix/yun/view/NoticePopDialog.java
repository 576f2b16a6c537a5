/*
 * Shows a notice dialog whose text is set on each call; tapping the text opens a link and closes
 * the dialog, tapping the close icon only closes it. init must run before showNotice, which uses
 * the views and context that init stores.
 */
package com.galretix.yun.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdviews.dialog.BaseDialog;
import com.galretix.yun.R;

import navigation.AppNavigator;

public class NoticePopDialog extends BaseDialog {

    public Context context;
    public TextView textView;
    public ImageView closeView;

    public NoticePopDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout and caches both views; the constructor calls it once.
     */
    public void init(Context context) {
        this.context = context;
        setContentView(R.layout.notice_pop_layout);
        this.textView = (TextView) findViewById(R.id.text);
        this.closeView = (ImageView) findViewById(R.id.close);
    }

    public void showNotice(String text, String url) {
        this.textView.setText(text);
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context saved in init and opens the link before dismissing.
                AppNavigator.openUrl(url, context);
                dismiss();
            }
        });
    }
}
