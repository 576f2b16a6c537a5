/*
 * Shows the user's missions as plain text rows in a ListView: initView attaches an empty
 * ArrayAdapter of strings and loadData fills it from IntegralApi.getMissions.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import app.toast.ToastUtil;
import background.IoSchedulers;
import integral.reward.IntegralApi;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * The second layout of the mission screen (InviteConfig.missionActivityType 1): the user's
 * missions as a list, each with how often it is done of its daily limit.
 */
public class MissionActivity2 extends BaseActivity {
    /**
     * Holds one display string per mission, built in loadData.
     */
    ArrayAdapter<String> adapter;

    public static void start(Context context, int flags) {
        Intent intent = new Intent(context, MissionActivity2.class);
        if (flags > 0) intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mission2);
        // simple_list_item_1 shows one line of text per row, so each mission becomes one string.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.mission_list)).setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // The request runs on the IO scheduler and its answer is handled on the main thread, where
        // the adapter may be changed.
        ApiClient.getInstance(this).getRetrofit(false, false).create(IntegralApi.class).getMissions()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<IntegralConfig>>>(this) {
                    @Override
                    public void onSuccess(Result<List<IntegralConfig>> result) {
                        // A code other than 200, or no data, shows the server's message as a toast
                        // and leaves the current rows as they are.
                        if (result.getCode() != 200 || result.getData() == null) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Clearing first makes each answer replace the rows instead of adding to
                        // them.
                        adapter.clear();
                        for (IntegralConfig config : result.getData()) {
                            // E.g. a mission titled "Share" done twice of a limit of 5 becomes
                            // "Share  2/5".
                            adapter.add(config.getTitle() + "  " + config.getCompleteNum() + "/" + config.getToplimit());
                        }
                    }
                });
    }
}
