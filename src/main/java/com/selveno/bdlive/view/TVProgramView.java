/*
 * Shows a titled grid of program covers fetched from an API. After construction, setup must be
 * called: it creates the list and adapter, installs a grid with the requested column count, posts
 * the item-height calculation until after layout, and starts the loader. The loader callback
 * either hides the whole view on an empty result or replaces the list contents and refreshes the
 * adapter. Each bound cell loads its cover, shows or hides an animated playing icon by mode, takes
 * the shared itemHeight, and on click opens its program together with the whole list.
 */
package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdlive.R;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.list.NoScrollListview;

import app.glide.ImageLoader;

import live.LiveConfig;

import loader.ProgramLoader;

import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情视频栏目
 */
public class TVProgramView extends LinearLayout {
    public String iconName = "playing_pic.png";// 播放图标资源名称
    public int mode;// 显示模式，0不显示播放图标，1使用playing_pic，其他使用playing_white
    public int itemHeight;// Program高度
    /**
     * Created in setup; the loader callback and the adapter both read it, so it stays null until
     * setup has run.
     */
    public List programs;
    public ProgramAdapter adapter;// Program列表适配
    public TextView titleView;
    public NoScrollListview programList;
    public int spacing;
    public Context context;
    public ProgramLoader loader;// Program数据加载
    public boolean playable;// Program是否可以打开播放

    public TVProgramView(Context context) {
        super(context);
        init(context);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TVProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor; the loader is built here with its callback but is only started
     * by setup.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tv_program, this);
        titleView = findViewById(R.id.program_double_title);
        programList = findViewById(R.id.program_double_list);
        spacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);

        loader = new ProgramLoader(context, null, new ProgramLoader.Callback() {
            @Override
            public void onLoaded(List list) {
                // A null or empty result hides the whole view; error and finish do nothing, so a
                // failed load leaves visibility unchanged.
                if (list == null || list.size() == 0) {
                    setVisibility(GONE);
                    return;
                }
                setVisibility(VISIBLE);
                // Clearing and refilling keeps the same list instance that the adapter and click
                // handler read.
                programs.clear();
                programs.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int result, String msg) {
            }

            @Override
            public void finish() {
            }
        });
    }

    /**
     * Worked example at a density of 1 (dp equals px) with width 364 and two columns: imageWidth =
     * (364-4)/2 = 180, imageHeight = (180-20)*107/170 = 100 after integer division, so itemHeight
     * = 120. Any other column count gives (364-4)/3 = 120. Multiplying by 107 before dividing by
     * 170 keeps integer precision.
     */
    public final void computeItemHeight(int spanCount) {
        int padding = DisplayUtils.dpToPx(context, 10f);
        // getWidth returns 0 before the view is laid out, which is why setup posts this call.
        int width = getWidth();

        if (spanCount == 2) {
            int imageWidth = (width - DisplayUtils.dpToPx(context, 4f)) / 2;
            int imageHeight = (imageWidth - padding * 2) * 107 / 170;
            itemHeight = imageHeight + padding * 2;
        } else {
            itemHeight = (width - DisplayUtils.dpToPx(context, 4f)) / 3;
        }
    }

    public void setup(String api, boolean playable, int spanCount, int mode) {
        this.playable = playable;
        this.mode = mode;
        if (mode == 1) {
            iconName = "playing_pic.png";
        } else {
            iconName = "playing_white.png";
        }
        programs = new ArrayList();
        adapter = new ProgramAdapter();
        programList.setAdapter(adapter);
        programList.setLayoutManager(new GridLayoutManager(context, spanCount));
        // Posted so that it runs after the view has been measured and getWidth returns its real
        // width.
        post(() -> {
            computeItemHeight(spanCount);
        });
        loader.load(api);
    }

    public class ProgramAdapter extends RecyclerView.Adapter<ProgramViewHolder> {
        @NonNull
        @Override
        public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_program_list_item, parent, false);
            return new ProgramViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ProgramViewHolder holder, int position) {
            Domain program = (Domain) programs.get(position);
            ImageLoader.loadRounded(context, program.getCover(), holder.logoView, com.selveno.bdviews.R.drawable.pic_loading_r6, spacing);
            if (mode == 0) {
                holder.playingView.setVisibility(GONE);
            } else {
                holder.playingView.setVisibility(VISIBLE);
                // A new drawable is decoded from the asset on every bind and kept on the holder so
                // that recycleItem can stop it.
                APNGDrawable apngDrawable = APNGDrawable.fromAsset(context, iconName);
                holder.animation = apngDrawable;
                holder.playingView.setImageDrawable(apngDrawable);
            }
            // The existing LayoutParams object is changed in place, so each cell takes the height
            // most recently computed in itemHeight.
            final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = itemHeight;
            holder.itemView.setOnClickListener(v -> {
                onItemClick(program, v);
            });
        }

        private void onItemClick(Domain program, View v) {
            // The whole list goes along with the clicked program; the cast holds because setup
            // always creates an ArrayList.
            LiveConfig.launchDomain(program, (ArrayList) programs, context, playable);
        }

        @Override
        public int getItemCount() {
            return programs.size();
        }

        @Override
        public void onViewRecycled(@NonNull ProgramViewHolder holder) {
            recycleItem(holder);
        }

        /**
         * Stops the animation and clears the image so that a reused holder does not keep running
         * the previous cell's drawable.
         */
        public void recycleItem(ProgramViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder.animation != null) {
                holder.animation.stop();
                holder.animation = null;
            }
            holder.playingView.setImageDrawable(null);
        }
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView logoView, playingView;
        public APNGDrawable animation;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.tv_list_logo);
            playingView = itemView.findViewById(R.id.tv_list_playing);
        }
    }
}
