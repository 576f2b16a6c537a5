package com.selveno.bdlive.activity;

import android.content.Context;
import android.content.Intent;

import com.selveno.bdbase.entity.Domain;

import java.util.ArrayList;

/**
 * Radio channel screen that LiveConfig.launchDomain opens for audioLiveType 3: the audio channel
 * screen of LiveTopActivity (cover, service player, date grid and program lists).
 */
public class BroadcastActivity extends LiveTopActivity {
    public static void start(Domain item, ArrayList list, Context context, boolean hasProgram) {
        Intent intent = new Intent(context, BroadcastActivity.class);
        intent.putExtra("data", item);
        intent.putParcelableArrayListExtra("list", (ArrayList<Domain>) list);
        intent.putExtra("hasProgram", hasProgram);
        context.startActivity(intent);
    }
}
