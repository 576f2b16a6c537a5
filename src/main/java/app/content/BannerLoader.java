/*
 * Fetches banners for a set of ids and an optional region, then reports them through
 * BannerCallback. The request is subscribed on IoSchedulers.io() and observed on
 * MainSchedulers.mainThread(), and unlike ListLoader it is not bound to a lifecycle scope. onSuccess
 * delivers either the list or an error, and onFinish sends finish afterwards.
 */
package app.content;

import android.content.Context;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

public class BannerLoader {
    public final Context context;
    public final BannerCallback callback;

    public BannerLoader(Context context, BannerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface BannerCallback {
        void onBannersLoaded(List<Banner> banners);
        void error(int errorCode, String msg);
        void finish();
    }

    /**
     * A null region goes straight to BannerApi, where Retrofit leaves out null query parameters.
     */
    public void loadBanners(String ids, String region) {
        Observable<Result<List<Banner>>> request = ApiClient.getInstance(context).getRetrofit(false, false).create(BannerApi.class)
                .getBanners(ids, region);
        request.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        if(callback != null)
                            callback.finish();
                    }

                    private void handleResult(Result response) {
                        if (response.getCode() == 200) {
                            // The list is forwarded as received, so a 200 response with null data
                            // reaches onBannersLoaded as null.
                            List<Banner> banners = (List<Banner>) response.getData();

                            if (callback != null) {
                                callback.onBannersLoaded(banners);
                            }
                        } else {
                            if (callback != null) {
                                callback.error(response.getCode(), response.getMsg());
                            }
                        }
                    }
                });
    }
}
