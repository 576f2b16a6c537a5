/*
 * Requests search suggestions for a text through SearchApi.fetchSearchSuggest and hands the list
 * or the failure to a SearchSuggestView. onStart is overridden as empty and does not call the
 * inherited onStart. onFinish forwards to the view's finish.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;

public class SearchSuggestPresenter extends BasePresenter {

    public final SearchSuggestView view;

    public SearchSuggestPresenter(Context mContext, LifecycleOwner owner, SearchSuggestView view) {
        super(mContext, owner);
        this.view = view;
    }

    public void loadSuggestions(String text) {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(SearchApi.class).fetchSearchSuggest(text));
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(Result result) {
        // Suggestions go out only for code 200 with non-null data. Anything else goes to error
        // with the code and message, including a 200 with no data.
        if (result.getCode().equals(200) && result.getData() != null) {
            if (view != null) {
                view.onSuggestions((List<?>) result.getData());
            }
        } else if (view != null) {
            view.error(result.getCode(), result.getMsg());
        }
    }

    public interface SearchSuggestView {

        void onSuggestions(List<?> list);

        void error(int code, String msg);

        void finish();
    }
}
