/*
 * Loads one page of conferences through ConferenceApi.listConferences and hands the records to a
 * ConferenceListView. The request runs on the IO scheduler and results are observed on the main
 * thread; a result code of 200 counts as success, anything else goes to onLoadingFailed with the
 * server code and message.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.ConferenceSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class ConferenceListPresenter {

    private final Context context;
    private final ConferenceListView view;

    public ConferenceListPresenter(Context context, ConferenceListView view) {
        this.context = context;
        this.view = view;
    }

    public interface ConferenceListView {
        void onConferencesLoaded(List conferences);

        void onLoadingComplete();

        void onLoadingFailed(int code, String msg);
    }

    /**
     * Page number and size go unchanged into the ConferenceSearch body; no other search fields are
     * set here.
     */
    public void loadConferences(int pageNum, int pageSize) {
        ConferenceSearch search = new ConferenceSearch();
        search.setPageSize(pageSize);
        search.setPageNum(pageNum);
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .listConferences(search)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<ConferenceItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<ConferenceItem>> datas) {
                        // On 200 with null data neither onConferencesLoaded nor onLoadingFailed is
                        // called, so only onFinish reaches the view.
                        if (datas.getCode() == 200) {
                            if (datas.getData() != null) {
                                view.onConferencesLoaded(datas.getData().getRecords());
                            }
                        } else {
                            view.onLoadingFailed(datas.getCode(), datas.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onLoadingComplete();
                    }
                });
    }
}
