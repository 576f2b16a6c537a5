package com.selveno.bdelements.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.SearchActivity;

/**
 * The search tab of the synthesis-service screen: a search box whose word (by the button or the
 * keyboard's search key) opens the search screen searching it at once.
 */
public class FictionSearchFragment extends BaseFragment {
    private EditText searchText;

    @Override
    public int getLayout() {
        return R.layout.fragment_fiction_search;
    }

    @Override
    public void initView(View view) {
        searchText = view.findViewById(R.id.fiction_search_text);
        view.findViewById(R.id.fiction_search_btn).setOnClickListener(v -> search());
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search();
            return true;
        });
    }

    private void search() {
        String word = searchText.getText().toString().trim();
        if (!TextUtils.isEmpty(word)) {
            SearchActivity.startWithSynonym(activity, word, 0);
        }
    }
}
