package com.selveno.bdviews.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * Notice that the web page asks for (showDBCUnCompleteDialog) when the function it links to is
 * not open yet; one button closes it.
 */
public class DBCUnCompleteDialog extends BaseDialog {

    public DBCUnCompleteDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_layout);
        ((TextView) findViewById(R.id.title)).setText("提示");
        ((TextView) findViewById(R.id.message)).setText("该功能暂未开放，敬请期待");
        findViewById(R.id.cancel).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.confirm);
        confirm.setText("我知道了");
        confirm.setOnClickListener(v -> dismiss());
        initWindow(false, Gravity.CENTER);
    }
}
