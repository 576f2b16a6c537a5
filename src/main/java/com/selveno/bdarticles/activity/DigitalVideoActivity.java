package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdbase.fragment.BaseFragment;

import app.view.FragmentFactory;

/**
 * The videos of a channel of the digital page ("more"), played in their rows (VideoFragment),
 * under the channel's name. from names the block that opened it (1 a dark channel block, 2 and 3
 * the digital page's two lists).
 */
public class DigitalVideoActivity extends ArticleListActivity {
    public int from;

    public static void launch(Context context, int channelId, int from) {
        Intent intent = new Intent(context, DigitalVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("channelId", channelId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment createFragment() {
        from = getIntent().getIntExtra("from", 0);
        Bundle bundle = new Bundle();
        bundle.putString(FragmentFactory.keyConfig, "{\"ids\":" + channelId + "}");
        return VideoFragment.newInstance(bundle);
    }
}
