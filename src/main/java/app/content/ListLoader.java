/*
 * Loads the elements of a channel tab and, for elements with element id 1, fills in their banners
 * before the list is reported. Each id-1 element raises pendingCount. loadElementConfig then
 * either starts loadBannerData or settles the element, and reaching 0 hands the shared list to
 * onElementsLoaded. Both requests go through AutoDisposeConverters.autoDisposable with a scope built
 * from lifecycleOwner.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.selveno.bdbase.entity.Banner;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import reactive.AutoDisposeConverters;
import reactive.Subscribable;

public class ListLoader {
    public final Context context;
    public final ListCallback callback;
    /**
     * Counts the id-1 elements still waiting on their config or banner request; every path that
     * settles one decrements it, and reaching 0 triggers the report.
     */
    public int pendingCount = 0;
    /**
     * Holds the list last received from loadElements; banner loads write into its elements, and
     * this same list is what onElementsLoaded receives.
     */
    public List<Element> elements;
    public final int channelId;
    public final LifecycleOwner lifecycleOwner;

    public ListLoader(int channelId, Context context, LifecycleOwner lifecycleOwner, ListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.channelId = channelId;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void loadElements(int tabId) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(PageApi.class).fetchElements(tabId, channelId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ApiObserver(context) {
                    private boolean configsStarted = false;

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (callback != null) {
                            callback.onLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Once config loads have started, finish is left to whichever path brings
                        // pendingCount to 0.
                        if (!configsStarted && pendingCount == 0 && callback != null)
                            callback.finish();
                    }

                    private void handleResult(Result response) {
                        if (response.getCode() == 200) {
                            elements = (List<Element>) response.getData();
                            // A null payload becomes an empty list, which has no id-1 elements and
                            // so is reported at once.
                            if (elements == null) {
                                elements = new ArrayList<>();
                            }

                            // All id-1 elements are counted before any config load starts, because
                            // loadElementConfig can decrement synchronously and would otherwise
                            // reach 0 early. Example: A (id 1, banner_ids "3,4"), B (id 1,
                            // banner_ids "") and C (id 2) give a count of 2. B drops it to 1, and
                            // A's banner response brings it to 0.
                            for (Element element : elements) {
                                if (element.getElementid() == 1) {
                                    pendingCount++;
                                }
                            }

                            if(pendingCount > 0){
                                configsStarted = true;
                                for (Element element : elements) {
                                    if(element.getElementid() == 1)
                                        loadElementConfig(element);
                                }
                            }else{
                                if (callback != null) {
                                    callback.onElementsLoaded(elements);
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.error(response.getCode(), response.getMsg());
                            }
                        }
                    }
                });
    }

    public final void loadElementConfig(Element element) {
        try {
            JSONObject json = new JSONObject(element.getConfig());
            // banner_ids is required, because getString throws JSONException when it is missing
            // and that lands in the catch; region is optional and stays null when absent.
            String bannerIds = json.getString("banner_ids");
            String region = json.has("region") ? json.getString("region") : null;

            // Blank or whitespace-only ids need no request, so the element is settled here; if it
            // was the last one, the list and finish are sent directly.
            if(!"".equals(bannerIds.trim())) {
                loadBannerData(bannerIds, region, element);
            }else{
                if (--pendingCount == 0) {
                    if (callback != null) {
                        callback.onElementsLoaded(elements);
                        callback.finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

            if (--pendingCount == 0) {
                if (callback != null) {
                    callback.onElementsLoaded(elements);
                    callback.finish();
                }
            }
        }
    }

    private void loadBannerData(String ids, String region, final Element element) {
        Observable<Result<List<Banner>>> request = ApiClient.getInstance(context).getRetrofit(false, false).create(BannerApi.class)
                .getBanners(ids, region);
        Subscribable subscribable = request.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)));
        subscribable.subscribe(new ApiObserver(context) {
                    private boolean settled = false;

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        super.onFailure(errorType, msg);
                        // A request that fails settles the element as a non-200 answer does; a
                        // failure thrown after handleResult settled it is not counted again.
                        if (!settled && --pendingCount == 0 && callback != null)
                            callback.onElementsLoaded(elements);
                    }

                    @Override
                    public void onFinish() {
                        // finish is sent only by an observer that completes once pendingCount is
                        // 0, after its onSuccess or onFailure has delivered the list.
                        if (pendingCount == 0 && callback != null)
                            callback.finish();
                    }

                    private void handleResult(Result response) {
                        // Banners are attached only on code 200 with a non-empty list; any other
                        // response leaves the element unchanged but still settles it below.
                        if (response.getCode() == 200) {
                            List<Banner> banners = (List<Banner>) response.getData();

                            if(banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }

                        settled = true;
                        pendingCount--;

                        if (pendingCount == 0 && callback != null) {
                            callback.onElementsLoaded(elements);
                        }
                    }
                });
    }

    public interface ListCallback {
        void onElementsLoaded(List elements);
        void error(int errorCode, String msg);
        void onLoading();
        void finish();
    }
}
