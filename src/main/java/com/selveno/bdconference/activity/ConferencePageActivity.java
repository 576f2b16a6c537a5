/*
 * Shows the name of one conference. start puts the id under "id", initParams reads it, and
 * loadData hands it to a ConferenceDetailPresenter. The presenter answers through
 * onConferenceLoaded, which fills the name view, or through error, which shows a toast. The name
 * view has to be bound in initView before an answer arrives, and conferenceId has to be read
 * before loadData runs.
 */
package com.selveno.bdconference.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceItem;

import app.conference.ConferenceDetailPresenter;
import app.toast.ToastUtil;

/**
 * One conference, opened by its id ("id" extra) from a conference push or the conference router.
 */
public class ConferencePageActivity extends BaseActivity implements ConferenceDetailPresenter.ConferenceDetailView {
    String conferenceId;
    TextView nameView;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ConferencePageActivity.class);
        intent.putExtra("id", id);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the context MessageClickReceiver gets.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initParams() {
        // This is null when the extra is missing, and it goes to the presenter unchanged.
        conferenceId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_conference_page);
        nameView = findViewById(R.id.conference_name);
    }

    @Override
    public void loadData() {
        // Each call makes a new presenter, and the activity, as the ConferenceDetailView, receives
        // its answer.
        new ConferenceDetailPresenter(this, this).loadConference(conferenceId);
    }

    @Override
    public void onConferenceLoaded(ConferenceItem item) {
        nameView.setText(item.getName());
    }

    @Override
    public void error(int code, String msg) {
        // The error code is dropped and only the message is shown.
        ToastUtil.show(msg);
    }
}
