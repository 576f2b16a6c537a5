/*
 * Lists search words through WordAdapter, which SearchKeyWordFragment also uses. initView creates
 * the adapter with a listener that forwards taps to the host activity. Each onResume rebuilds the
 * word list from SearchHistoryDao and replaces the adapter's data, so words saved on another
 * screen appear when this one comes back.
 */
package com.selveno.bdelements.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.search.Search;

import java.util.ArrayList;
import java.util.List;

import dao.SearchHistoryDao;

/**
 * The search screen's history: the words searched before, latest first, read again each time
 * the page shows. Tapping a word hands it to the host activity, which must implement
 * OnWordClickListener.
 */
public class SearchWordsFragment2 extends BaseFragment {
    private WordAdapter adapter;

    public interface OnWordClickListener {
        void onWordClick(String keyWord);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_words;
    }

    @Override
    public void initView(View view) {
        RecyclerView list = view.findViewById(R.id.word_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The cast runs at tap time, so a host that does not implement OnWordClickListener fails
        // with ClassCastException on the first tap, not here.
        adapter = new WordAdapter(word -> ((OnWordClickListener) activity).onWordClick(word));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Depends on initView having created the adapter before the fragment resumes.
        super.onResume();
        List<String> words = new ArrayList<>();
        // Opens a new DAO on each resume and keeps only each record's keyword; record ids are
        // dropped.
        for (Search search : new SearchHistoryDao(activity).getAll()) {
            words.add(search.getKeyword());
        }
        adapter.setWords(words);
    }

    /** A list of words, one text row each; a tap hands the row's word to the listener. */
    public static class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final OnWordClickListener listener;
        private List<String> words = new ArrayList<>();

        public WordAdapter(OnWordClickListener listener) {
            this.listener = listener;
        }

        public void setWords(List<String> words) {
            // Stores the given list itself, not a copy, so later changes to it appear only after
            // another setWords or notify call; null becomes an empty list.
            this.words = words == null ? new ArrayList<>() : words;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView row = new TextView(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 12dp to pixels; at density 3 this gives 36 pixels above and below each row.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(0, pad, 0, pad);
            row.setTextColor(Color.parseColor("#FF333333"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String word = words.get(position);
            ((TextView) holder.itemView).setText(word);
            // Each bind replaces the listener, so a recycled row hands on the word it now shows.
            holder.itemView.setOnClickListener(v -> listener.onWordClick(word));
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
