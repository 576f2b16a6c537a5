/*
 * Shows the mission centre screen: initView builds the views and an inline list adapter over the
 * missions field, and onLoginReady fetches the points count and the missions through IntegralApi.
 * Both requests go through request, which runs them on the IO scheduler, delivers on the main
 * thread, ties them to this activity's lifecycle and hands a 200 answer with data to a small
 * OnData callback. The missions callback refills the shared list and tells the adapter, so the
 * list and the adapter must stay in step.
 */
package com.selveno.bdintegral.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.adapter.IntegralRecordAdapter;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;

import java.util.ArrayList;
import java.util.List;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import integral.reward.IntegralApi;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import statusbar.StatusBarUtil;

/**
 * The mission centre: the user's points, the way to the points log, the exchange and the invite
 * screens, and today's missions with how often each was done of its limit.
 */
public class MissionActivity extends NeedLoginActivity {
    private LinearLayout pageLayout;
    private TextView scoreCount;
    /**
     * Read by the adapter below on every bind and count; it is changed only on the main thread,
     * followed by notifyDataSetChanged.
     */
    private final List<IntegralConfig> missions = new ArrayList<>();
    private RecyclerView.Adapter<IntegralRecordAdapter.Holder> adapter;

    /**
     * A flags value of 0 or less adds no flags, so callers pass 0 for a plain start.
     */
    public static void start(Context context, int flags) {
        Intent intent = new Intent(context, MissionActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // The translucent status bar lets the page draw under it; onStatusBarHeight then pushes
        // the content down by the bar's height.
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_mission);
        pageLayout = findViewById(R.id.page_out);
        scoreCount = findViewById(R.id.score_count);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.score_detail).setOnClickListener(v -> IntegralRecordActivity2.start(this, 0));
        findViewById(R.id.score_exchange).setOnClickListener(v -> ChangeMoneyActivity.start(this));
        findViewById(R.id.invite).setOnClickListener(v -> InviteActivity.startWithFlags(this, 0));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Reuses IntegralRecordAdapter.Holder and its item_integral_record row, putting the
        // mission title, its progress and its state into the three texts.
        adapter = new RecyclerView.Adapter<IntegralRecordAdapter.Holder>() {
            @NonNull
            @Override
            public IntegralRecordAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new IntegralRecordAdapter.Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_integral_record, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull IntegralRecordAdapter.Holder holder, int position) {
                IntegralConfig mission = missions.get(position);
                holder.title.setText(mission.getTitle());
                // Progress as done/limit, e.g. 2 of a limit of 5 shows "2/5".
                holder.time.setText(mission.getCompleteNum() + "/" + mission.getToplimit());
                // The state text follows the completed flag alone, not a comparison of the two
                // counts.
                holder.value.setText(mission.getCompleted() ? "已完成" : "未完成");
            }

            @Override
            public int getItemCount() {
                return missions.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Top padding only, so the page starts just below the status bar that it draws under.
        pageLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void onLoginReady() {
        // Builds one IntegralApi and starts two independent requests; their answers may come in
        // either order, since each updates only its own view.
        IntegralApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(IntegralApi.class);
        request(api.getIntegralCounts(), count -> scoreCount.setText(String.valueOf(count.getAll())));
        request(api.getMissions(), list -> {
            // Clearing before adding makes each answer replace the list rather than append to it.
            missions.clear();
            missions.addAll(list);
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Receives the data of a successful answer on the main thread.
     */
    private interface OnData<T> {
        void show(T data);
    }

    /** Runs request for this screen; a 200 answer with data is shown, anything else is dropped. */
    private <T> void request(Observable<Result<T>> request, OnData<T> onData) {
        // AutoDispose bound to this activity drops the subscription with its lifecycle, so a late
        // answer does not reach destroyed views.
        request.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<Result<T>>(this) {
                    @Override
                    public void onSuccess(Result<T> result) {
                        // The code is checked for null before it is compared with 200, so an
                        // answer without a code is dropped instead of being unboxed.
                        if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                            onData.show(result.getData());
                        }
                    }
                });
    }
}
