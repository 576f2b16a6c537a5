/*
 * Shows the titles of the user's meetings in a plain list. initView sets up an empty adapter and
 * an empty view. loadData asks MemberListPresenter for page 1, and its callbacks either fill the
 * adapter or show the error in a toast.
 */
package com.selveno.bdrtc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingItem;

import java.util.List;

import app.toast.ToastUtil;
import meeting.MemberListPresenter;

/**
 * The user's video meetings (My tab, "meetings"): the first page of the meetings the user takes
 * part in, by title.
 */
public class OnlineMeetingActivity extends BaseActivity {
    static final int PAGE_SIZE = 20;
    ArrayAdapter<String> adapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, OnlineMeetingActivity.class);
        // From a non-Activity context, startActivity needs NEW_TASK or it throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_online_meeting);
        ListView list = findViewById(R.id.meeting_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // The empty view shows whenever the adapter is empty, including before the first load.
        list.setEmptyView(findViewById(R.id.meeting_empty));
    }

    @Override
    public void loadData() {
        // The view is its own object: MemberListView's finish() is not the Activity's.
        new MemberListPresenter(this, new MemberListPresenter.MemberListView() {
            @Override
            public void onMembersLoaded(List items) {
                // Clearing first makes a repeated load replace the list instead of appending to
                // it; the adapter must already exist from initView.
                adapter.clear();
                for (Object item : items) {
                    // Each item must be a MeetingItem, or the cast throws.
                    adapter.add(((MeetingItem) item).getTitle());
                }
            }

            @Override
            public void error(int code, String msg) {
                // On error the list is left as it was.
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        }).loadMembers(1, PAGE_SIZE);
    }
}
