/*
 * Receives the activity picked in ChooseActivityDialog and writes it back into PublishActivity. It
 * shows the activity's name, reveals the clear button and stores the id, which is later copied
 * into the post only when non-empty.
 */
package com.selveno.newcircle.activity.two;

import android.view.View;

import com.selveno.newcircle.bean.CircleActivity;

import app.circle.dialog.ChooseActivityDialog;

public class CircleActivitySelectListener implements ChooseActivityDialog.ActivityClickListener {
    public final PublishActivity activity;

    public CircleActivitySelectListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityClick(CircleActivity circleActivity) {
        PublishActivity.getActivityNameText(activity).setText(circleActivity.getName());
        PublishActivity.getClearActivityView(activity).setVisibility(View.VISIBLE);
        PublishActivity.setActivityId(activity, circleActivity.getId());
    }
}
