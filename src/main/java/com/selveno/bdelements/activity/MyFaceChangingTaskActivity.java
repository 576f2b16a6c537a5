/*
 * Shows the user's own face-swap tasks in a grid backed by the tasks list, which the adapter reads
 * directly. initView builds the adapter, and initData creates the loader and calls loadTasks. Each
 * load replaces the whole list and redraws the grid. Tapping a cell passes that task's fields to
 * the detail screen as extras, and the detail screen's result decides whether the list reloads.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;

import java.util.ArrayList;
import java.util.List;

import app.content.FaceswapRecordLoader;
import app.glide.ImageLoader;

/**
 * The user's face-swap results (operatingtools/api/faceSwapSource/getMyTask), newest page of 50,
 * as a two-column grid. A tapped result opens FunServiceDetailActivity as the user's own item
 * (share, download, delete); after a delete the list loads again.
 */
public class MyFaceChangingTaskActivity extends BaseActivity {
    /**
     * Only onRecordsLoaded fills this list. The adapter indexes it by position, so every change
     * must be followed by a notify call.
     */
    private final List<Faceswap> tasks = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private FaceswapRecordLoader loader;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_face_changing_task);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.task_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);
                // The item layout is shared with other screens; this grid hides its convert_text
                // view.
                view.findViewById(R.id.convert_text).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Faceswap task = tasks.get(position);
                ImageView cover = holder.itemView.findViewById(R.id.fun_video);
                ImageLoader.loadWithTimeout(MyFaceChangingTaskActivity.this, task.getCover(), cover);
                // The listener captures the task bound at this moment, so a recycled cell opens
                // the task it currently shows.
                holder.itemView.setOnClickListener(v -> openTask(task));
            }

            @Override
            public int getItemCount() {
                return tasks.size();
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loader = new FaceswapRecordLoader(this, this, new FaceswapRecordLoader.RecordCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onRecordsLoaded(List records) {
                // Clearing first makes every load a full replacement rather than an append; a null
                // result leaves the grid empty.
                tasks.clear();
                if (records != null) tasks.addAll(records);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int errorCode, String msg) {
            }

            @Override
            public void finish() {
            }
        });
        loadTasks();
    }

    private void loadTasks() {
        Faceswap query = new Faceswap();
        // Always requests page 1 with 50 items, so at most the first 50 tasks can appear.
        query.setPageNum(1);
        query.setPageSize(50);
        loader.loadRecords(query);
    }

    private void openTask(Faceswap task) {
        Intent intent = new Intent(this, FunServiceDetailActivity.class);
        // A null type becomes 0, because unboxing a null Integer directly would throw.
        intent.putExtra("type", task.getType() == null ? 0 : task.getType());
        intent.putExtra("url", task.getLink());
        intent.putExtra("cover", task.getCover());
        intent.putExtra("id", task.getId());
        intent.putExtra("my", true);
        launchForResult(intent, result -> {
            // Only RESULT_OK triggers a reload; any other result, such as backing out, keeps the
            // current list.
            if (result.getResultCode() == RESULT_OK) loadTasks();
        });
    }
}
