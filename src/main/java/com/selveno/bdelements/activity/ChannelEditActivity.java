/*
 * Loads the channels through PageDataSource into the pages list. When loading finishes, whether or
 * not any channels arrived, showChannels draws each one as a row in one of two containers, chosen
 * by isMine. A click changes a page's commended value, writes it through PageStore and redraws.
 * The editing flag, toggled by the edit button, decides whether a tap on one of my channels
 * removes it or selects it. Choosing a channel, the back button and the back gesture all end in
 * finishWithResult, which reads the same pages list.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;

import java.util.ArrayList;
import java.util.List;

import channel.PageDataSource;
import channel.PageStore;

/**
 * The home tab's channel editor (the "+" of the channel strip). It lists the stored channels:
 * "my channels" (commended 1, or 2 for channels that cannot be taken off) and "more channels"
 * (commended 0). Tapping a more channel adds it; in edit mode tapping one of my channels takes it
 * off, otherwise it is chosen. Each change is stored. Leaving answers RESULT_CODE with my channels
 * ("mychannels") and the chosen channel's id ("selected", -1 for none).
 */
public class ChannelEditActivity extends BaseActivity {
    /**
     * The same code is returned whether or not a channel was chosen, so the caller tells the two
     * apart by "selected".
     */
    public static final int RESULT_CODE = 200;

    private final List<Page> pages = new ArrayList<>();
    private PageStore store;
    private LinearLayout myChannels;
    private LinearLayout moreChannels;
    private TextView editButton;
    private boolean editing;

    @Override
    public void initView() {
        setContentView(R.layout.activity_channel_edit);
        myChannels = findViewById(R.id.my_channels);
        moreChannels = findViewById(R.id.more_channels);
        editButton = findViewById(R.id.edit_btn);
    }

    @Override
    public void initListener() {
        // -1 means no channel was chosen, but the edited list of my channels is still returned.
        findViewById(R.id.back_btn).setOnClickListener(v -> finishWithResult(-1));
        editButton.setOnClickListener(v -> {
            editing = !editing;
            // The button reads "完成" (done) while editing and "编辑" (edit) otherwise.
            editButton.setText(editing ? "完成" : "编辑");
        });
        // Taking over the back gesture means leaving that way also hands back my channels.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishWithResult(-1);
            }
        });
    }

    @Override
    public void initData() {
        // The store has to exist before any click, because onChannelClick writes through it. Rows
        // only appear after finish, which comes after this assignment.
        store = new PageStore(this);
        new PageDataSource(this).requestChannels(new PageDataSource.PageDataCallback() {
            @Override
            public void onLoaded(List<Page> list) {
                // addAll makes repeated onLoaded calls add up. error adds nothing, and finish
                // still draws whatever has arrived.
                pages.addAll(list);
            }

            @Override
            public void error() {
            }

            @Override
            public void finish() {
                showChannels();
            }
        });
    }

    private static boolean isMine(Page page) {
        // Both null and any value other than 0 count as mine, so only commended 0 lands in more
        // channels.
        return page.getCommended() == null || page.getCommended() != 0;
    }

    private void showChannels() {
        // Both containers are cleared first, so a redraw does not duplicate rows.
        myChannels.removeAllViews();
        moreChannels.removeAllViews();
        for (Page page : pages) {
            TextView row = new TextView(this);
            row.setText(page.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Converts 10 dp to pixels; for example, a density of 3.0 gives 30 px.
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            // Channels with commended 2 are drawn grey as the ones that cannot be taken off.
            boolean fixed = page.getCommended() != null && page.getCommended() == 2;
            row.setTextColor(fixed ? Color.GRAY : Color.parseColor("#FF333333"));
            // The listener holds this Page instance, so a click changes the same object that pages
            // and the result list hold.
            row.setOnClickListener(v -> onChannelClick(page));
            (isMine(page) ? myChannels : moreChannels).addView(row);
        }
    }

    private void onChannelClick(Page page) {
        if (!isMine(page)) {
            // A tap on a more channel adds it with 1, whether or not editing is on.
            page.setCommended(1);
        } else if (editing) {
            // A fixed channel ignores removal: nothing is stored and nothing is redrawn.
            if (page.getCommended() != null && page.getCommended() == 2) return;
            page.setCommended(0);
        } else {
            finishWithResult(page.getId());
            return;
        }
        // The store is written only after a commended value has actually changed.
        store.update(page);
        showChannels();
    }

    private void finishWithResult(long selectedId) {
        // putParcelableArrayListExtra needs an ArrayList, and the channels keep the order of
        // pages.
        ArrayList<Page> mine = new ArrayList<>();
        for (Page page : pages) {
            if (isMine(page)) mine.add(page);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("mychannels", mine);
        data.putExtra("selected", selectedId);
        setResult(RESULT_CODE, data);
        finish();
    }
}
