/*
 * Hosts the live list in one container and, when started with refresh 1, asks the hosted list to
 * refresh itself on each restart. start adds FLAG_ACTIVITY_NEW_TASK only for a context that is not
 * an Activity, since starting an activity from such a context needs a new task.
 */
package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdlive.R;
import com.selveno.bdlive.fragment.LiveListFragment;

/**
 * Full-screen list of live activities (LiveListFragment), which loads itself when first shown;
 * with refresh 1 it is refreshed again each time the user comes back to the screen.
 */
public class LiveListActivity extends BaseActivity {
    public static void start(Context context, int refresh) {
        Intent intent = new Intent(context, LiveListActivity.class).putExtra("refresh", refresh);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away the restored list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_list_container, LiveListFragment.newInstance(new Bundle())).commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The instanceof check also rejects a null lookup, so no refresh is tried while the
        // container holds no list fragment.
        if (getIntent().getIntExtra("refresh", 0) == 1
                && getSupportFragmentManager().findFragmentById(R.id.live_list_container) instanceof LiveListFragment) {
            ((LiveListFragment) getSupportFragmentManager().findFragmentById(R.id.live_list_container)).autoRefresh();
        }
    }
}
