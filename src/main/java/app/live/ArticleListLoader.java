/*
 * Fetches one page of channel articles through ArticleApi and reports the outcome to a Callback.
 * The request runs on the IO scheduler and its answer arrives on the main thread. There the
 * anonymous observer turns it into a showArticles, error or finish call.
 */
package app.live;

import android.content.Context;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.ArtListParam;

import java.util.List;

import mainthread.MainSchedulers;
import background.IoSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class ArticleListLoader {
    public final Context context;
    public final Callback callback;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void showArticles(List articles, int channelId, int page);
    }

    public ArticleListLoader(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Channel id and page number are read back from param, so showArticles can tell which request
     * the records answer.
     */
    public void loadArticles(ArtListParam param) {
        // Unlike ElementBannerLoader's requests, this subscription is not bound to any lifecycle.
        ApiClient.getInstance(context).getRetrofit().create(ArticleApi.class).fetchArticleList(param).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onFinish() {
                if (ArticleListLoader.this.callback != null) {
                    ArticleListLoader.this.callback.finish();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((Result) o);
            }

            public void onResult(Result result) {
                // Success needs both code 200 and non-null data; a 200 with null data falls to the
                // error branch as error(200, msg).
                if (result.getCode().intValue() == 200 && result.getData() != null) {
                    if (ArticleListLoader.this.callback != null) {
                        ArticleListLoader.this.callback.showArticles(((PageItem) result.getData()).getRecords(), param.getChannelid(), param.getPage());
                    }
                } else if (ArticleListLoader.this.callback != null) {
                    ArticleListLoader.this.callback.error(result.getCode(), result.getMsg());
                }
            }
        });
    }
}
