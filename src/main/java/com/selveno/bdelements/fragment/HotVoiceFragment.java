/*
 * Lists up to ten recommended DigitalServices titles and opens HotVoiceReadActivity to read them.
 * initView sets up the list and calls loadData. loadData's RecommendPresenter, created on first
 * use, delivers a list that is appended to items and redrawn through HotTextAdapter. The read
 * button passes the whole items list, and tapping a row passes the same list with that row's
 * position. Both cast items to ArrayList, which holds because items is created as one.
 */
package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.HotVoiceReadActivity;
import com.selveno.bdelements.entity.DigitalServices;
import com.selveno.bdviews.image.CornerImageView;

import app.content.RecommendPresenter;
import app.toast.ToastUtil;

import callbacks.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class HotVoiceFragment extends BaseFragment implements View.OnClickListener {
    public CornerImageView cover;
    public RecyclerView textList;
    public HotTextAdapter adapter;
    public boolean loading = false;
    public LinearLayout voiceTextButton;
    public LinearLayout voiceReadButton;
    public RecommendPresenter dataLoader;
    /**
     * Shared by the adapter and both launch paths; it can hold more entries than the list shows.
     */
    public List<DigitalServices> items = new ArrayList<>();

    public HotVoiceFragment() {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_hot_voice;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        adapter = new HotTextAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        textList.setLayoutManager(linearLayoutManager);
        textList.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(textList.getContext(), linearLayoutManager.getOrientation());
        textList.addItemDecoration(dividerItemDecoration);
        // Only the read button gets a click listener here; onClick compares the clicked view
        // against it.
        voiceReadButton.setOnClickListener(this);

        // BaseFragment runs loadData right after initData, so it is not called here as well.
    }

    @Override
    public void initView(View parent) {
        cover = parent.findViewById(R.id.cover);
        textList = parent.findViewById(R.id.hot_text_list);
        voiceReadButton = parent.findViewById(R.id.hot_voice_read);
        voiceTextButton = parent.findViewById(R.id.hot_voice_text);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (v == voiceReadButton) {
            // An empty list shows a toast instead of opening the reader.
            if (items.size() > 0) {
                HotVoiceReadActivity.start(activity, (ArrayList<DigitalServices>) items);
            } else {
                ToastUtil.show("暂无数据，无法播报");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void loadData() {
        if (null == dataLoader) {
            // The presenter and callback are created once. Each loadRecommend result is appended,
            // not swapped in, so calling loadData again adds its results after the current items.
            dataLoader = new RecommendPresenter(activity, this, new ListCallback() {
                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onListLoaded(List datas) {
                    // A null result is ignored and leaves the list as it was.
                    if (null != datas) {
                        getItems().addAll(datas);
                        getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        dataLoader.loadRecommend();
    }

    private List<DigitalServices> getItems() {
        return items;
    }

    private HotTextAdapter getAdapter() {
        return adapter;
    }

    public class HotTextAdapter extends RecyclerView.Adapter {
        public HotTextAdapter() {

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_voice_item, parent, false);

            return new HotTextViewHolder(view);
        }

        public void bindItem(HotTextViewHolder holder, int position) {
            DigitalServices service = items.get(position);
            // Titles longer than 14 characters are shortened
            if (service.getArticleTitle().length() > 14) {
                // Example: a 20-character title shows its first 14 characters plus three dots, 17
                // in all; a title of exactly 14 characters is kept whole.
                holder.title.setText(service.getArticleTitle().substring(0, 14) + "...");
            } else {
                holder.title.setText(service.getArticleTitle());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 means the holder is no longer bound, so the tap is ignored; otherwise the
                    // reader starts at the tapped row with the full list.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos != -1) {
                        HotVoiceReadActivity.startAtPosition(getBaseActivity(), (ArrayList) getItems(), pos);
                    }
                }
            });

        }

        private BaseActivity getBaseActivity() {
            return activity;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            HotTextViewHolder hotTextViewHolder = (HotTextViewHolder) holder;
            bindItem(hotTextViewHolder, position);
        }

        @Override
        public int getItemCount() {
            if (null == getItems()) {
                return 0;
            }

            // Caps the rows at 10. Example: with 25 loaded items the list shows 10 rows, while the
            // read button and row taps still pass all 25.
            return Math.min(getItems().size(), 10);
        }
    }

    /**
     * Static because it needs nothing from the fragment, only the title view in its own item.
     */
    public static class HotTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public HotTextViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.hot_title);
        }
    }
}
