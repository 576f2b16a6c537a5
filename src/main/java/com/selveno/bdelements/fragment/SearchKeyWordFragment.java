package com.selveno.bdelements.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen's suggestions for the text being typed; a tapped suggestion goes to the
 * listener. Words given before the view exists show once it is made.
 */
public class SearchKeyWordFragment extends BaseFragment {
    private final SearchWordsFragment2.WordAdapter adapter;
    private List<String> keyWords = new ArrayList<>();

    public SearchKeyWordFragment() {
        this(null, null);
    }

    public SearchKeyWordFragment(Context context, SearchWordsFragment2.OnWordClickListener listener) {
        adapter = new SearchWordsFragment2.WordAdapter(listener);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_key_word;
    }

    @Override
    public void initView(View view) {
        RecyclerView list = view.findViewById(R.id.word_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setWords(keyWords);
    }

    public void setKeyWords(List<String> keyWords) {
        this.keyWords = keyWords == null ? new ArrayList<>() : keyWords;
        adapter.setWords(this.keyWords);
    }
}
