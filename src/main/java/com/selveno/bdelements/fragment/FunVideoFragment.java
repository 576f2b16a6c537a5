/*
 * Shows face-swap records of type 1 as a two-column grid of cover images and opens
 * FunServiceDetailActivity for a tapped record. onRefresh and onLoadMore both go through
 * loadVideos, which asks a FaceswapRecordLoader, created on first use, for page pageNum. Its
 * callback replaces or appends to the shared videos list that VideoAdapter reads, then advances
 * pageNum. initView must run before initData and before any holder is created, because it assigns
 * the views and computes itemHeight, which every VideoViewHolder applies.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.adapter.decoration.VertSpaceItemDecoration;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import app.content.FaceswapRecordLoader;
import app.glide.ImageLoader;
import app.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FunVideoFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    public RecyclerView videoList;
    /**
     * Backing list read by VideoAdapter; only the adapter's replaceVideos and appendVideos change
     * it, so the item count follows each page delivered.
     */
    public List<Faceswap> videos = new ArrayList<>();
    public CustomSmartRefreshLayout refreshLayout;
    public boolean loading = false;

    public VideoAdapter adapter;
    /**
     * Next page to request, starting at 1; onRefresh resets it, and it advances only after a page
     * arrives with at least one record.
     */
    public int pageNum = 1;
    public int pageSize = 20;
    public FaceswapRecordLoader loader;
    /**
     * Pixel height of every grid cell, set in initView and read by each VideoViewHolder
     * constructor.
     */
    public int itemHeight;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the loader callback replace the list instead of appending to it.
        pageNum = 1;
        loadVideos();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load more keeps the current pageNum, which the last non-empty page already advanced.
        loadVideos();
    }

    private void loadVideos() {
        // The loader and its callback are built once and reused for all later pages; the callback
        // reads pageNum when records are delivered, not when they were requested.
        if (null == loader) {
            loader = new FaceswapRecordLoader(activity, this, new FaceswapRecordLoader.RecordCallback() {
                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onRecordsLoaded(List records) {
                    // Page 1 means a refresh, so the old rows are dropped; any later page is added
                    // after the existing rows.
                    if (pageNum == 1) {
                        adapter.replaceVideos(records);
                    } else {
                        adapter.appendVideos(records);
                    }

                    // An empty page leaves pageNum unchanged, so the next load more asks for the
                    // same page again. Example: a refresh loads 20 records and pageNum becomes 2;
                    // a load more that returns 0 records keeps it at 2.
                    if (records.size() > 0) {
                        pageNum++;
                    }
                }
            });
        }

        // Each request builds a fresh Faceswap as the query, fixed to type 1 with the current page
        // and page size.
        Faceswap param = new Faceswap();
        param.setType(1);
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);

        loader.loadHistory(param);
    }

    public FunVideoFragment() {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_fun_video;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        adapter = new VideoAdapter();
        // Two columns, with spacing decorations of 12 between columns and 15 between rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        videoList.setLayoutManager(gridLayoutManager);
        videoList.addItemDecoration(new HoriSpaceItemDecoration(12));
        videoList.addItemDecoration(new VertSpaceItemDecoration(15));
        videoList.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView(View parent) {
        videoList = parent.findViewById(R.id.fun_video_list);
        refreshLayout = parent.findViewById(R.id.fun_list_refresh);
        // Two columns; item height keeps a 159:221 cover ratio
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int horiMargin = ScreenUtils.dpToPx(activity, 36.0F);
        // Multiplying before dividing keeps integer precision. Example: a 1080 px screen with 36
        // dp equal to 108 px gives (1080 - 108) / 2 = 486 px per column, and 486 * 221 / 159
        // truncates to 675 px.
        int itemWidth = (screenWidth - horiMargin) / 2;
        itemHeight = itemWidth * 221 / 159;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private List getVideos() {
        return videos;
    }

    @Override
    public void onRefreshError(String msg) {
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter {
        public VideoAdapter() {

        }

        /**
         * Replaces all rows and redraws the whole list; a null page is ignored and the current
         * rows stay.
         */
        public void replaceVideos(List<Faceswap> data) {
            if (null == data) {
                return;
            }

            videos.clear();
            videos.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Adds a page after the existing rows; a null page is ignored.
         */
        public void appendVideos(List<Faceswap> data) {
            if (null == data) {
                return;
            }

            videos.addAll(data);
            notifyItemRangeInserted(videos.size() - data.size(), data.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_video_item, parent, false);

            return new VideoViewHolder(view);
        }

        /**
         * The record is captured when the holder is bound, so a tap opens the record shown at bind
         * time. A null record gets no cover load, and tapping it does nothing.
         */
        public void bindVideo(VideoViewHolder holder, int position) {
            Faceswap faceswap = videos.get(position);
            if (null != faceswap) {
                ImageLoader.loadWithTimeout(activity, faceswap.getCover(), holder.coverImage);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getBindingAdapterPosition();
                    // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound to an
                    // item, so the tap is dropped.
                    if (pos != -1) {
                        if (null != faceswap) {
                            int type = faceswap.getType();
                            String link = faceswap.getLink();
                            String cover = faceswap.getCover();
                            FunServiceDetailActivity.start(getContextActivity(), type, link, cover);
                        }
                    }
                }
            });
        }

        private BaseActivity getContextActivity() {
            return activity;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            bindVideo(videoViewHolder, position);
        }

        @Override
        public int getItemCount() {
            if (null == getVideos()) {
                return 0;
            }

            return getVideos().size();
        }
    }

    /**
     * An inner class, not a static one, because it reads itemHeight from the fragment.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView convertText;
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.fun_video);
            convertText = itemView.findViewById(R.id.convert_text);
            // The convert label in the item layout stays hidden in this grid.
            convertText.setVisibility(View.GONE);

            // Layout params exist here because onCreateViewHolder inflates with the parent and
            // attachToRoot false. The fixed height makes every cell follow the cover ratio from
            // initView.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemHeight;
        }
    }
}
