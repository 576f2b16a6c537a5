/*
 * Displays one service entry as an icon and label taken from XML attributes, and opens its link
 * when tapped. Every constructor funnels into the four-argument one. It reads the attributes
 * before initView inflates the layout, so the values are ready when the views are filled.
 */
package com.galretix.yun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.image.BaseImageView;
import com.galretix.yun.R;

import navigation.AppNavigator;

public class MyServiceItemView extends LinearLayout implements View.OnClickListener {
    public TextView label;
    public BaseImageView icon;
    public String serviceName;
    public String jumpUrl;
    public int iconResId;

    public MyServiceItemView(Context context) {
        this(context, null);
    }

    public MyServiceItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyServiceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MyServiceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // try-with-resources closes the TypedArray once both attributes are read, which returns it
        // for reuse.
        try (TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MyServiceItemView, defStyleAttr, 0)) {
            serviceName = attr.getString(R.styleable.MyServiceItemView_my_service_name);

            // 0 is the default when no icon attribute is set, and initView treats it as no icon.
            iconResId= attr.getResourceId(R.styleable.MyServiceItemView_my_service_pic,0);
        }

        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_my_page_service, this);
        icon = findViewById(R.id.my_page_item_icon);
        label = findViewById(R.id.my_page_item_text);
        // An empty or missing name leaves the label text that the inflated layout provides.
        if(!TextUtils.isEmpty(serviceName)){
            label.setText(serviceName);
        }
        if(iconResId>0){
            icon.setImageResource(iconResId);
        }
        // The whole item is clickable, not just the icon or the label.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens whatever jumpUrl holds at tap time.
        AppNavigator.openUrl(jumpUrl,getContext());
    }
}
