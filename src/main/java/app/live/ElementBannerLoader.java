/*
 * Loads a page's elements, then fills in banner data for every element whose element id is 1
 * before showing the page. loadElements fetches the list, and each banner element then gets its
 * own request through loadBannerIds. pendingCount tracks how many of these are still outstanding,
 * and whichever path brings it to zero calls showElements with the shared elements list. Both
 * requests are bound with AutoDispose to owner's lifecycle, so they are disposed when it reaches
 * the matching end event.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import mainthread.MainSchedulers;
import background.IoSchedulers;
import reactive.AutoDisposeConverters;
import reactive.Subscribable;
import network.ApiClient;
import network.ApiObserver;

public class ElementBannerLoader {
    public final Context context;
    public final Callback callback;
    /**
     * Sent to getPageElements along with each page id.
     */
    public final int type;
    public final LifecycleOwner owner;
    public List elements;
    /**
     * Outstanding banner loads. It is never reset, so a new loadElements should start only after
     * the previous one reaches zero.
     */
    public int pendingCount = 0;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void showElements(List list);

        void showLoading();
    }

    public ElementBannerLoader(int type, Context context, LifecycleOwner owner, Callback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
        this.type = type;
    }

    public final void loadBannerIds(Element element) {
        String regionCode = null;
        String bannerIds;

        try {
            JSONObject config = new JSONObject(element.getConfig());
            // banner_ids is required: if it is missing, getString throws and the catch path counts
            // this element as done. region is optional and stays null.
            bannerIds = config.getString("banner_ids");
            if (config.has("region")) {
                regionCode = config.getString("region");
            }
            // Blank ids skip the request but still count as done; if this was the last pending
            // element, the page is shown here.
            if ("".equals(bannerIds.trim())) {
                pendingCount--;
                if (pendingCount == 0 && callback != null) {
                    callback.showElements(elements);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pendingCount--;
            if (pendingCount == 0 && callback != null) {
                callback.showElements(elements);
            }
            return;
        }

        Observable observable = ApiClient.getInstance(context).getRetrofit()
                .create(ElementApi.class)
                .getBanners(bannerIds, regionCode)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread());

        Subscribable s = (Subscribable) observable.to(
                AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)));
        s.subscribe(new ApiObserver(context) {
            private boolean settled = false;

            @Override
            public void onFinish() {
                // finish waits until every banner load has settled, not just this one.
                if (pendingCount == 0 && callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((Result) o);
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                super.onFailure(errorType, msg);
                // A failed request counts as done like a non-200 answer; a failure thrown after
                // onResult counted it is not counted again.
                if (!settled && --pendingCount == 0 && callback != null) {
                    callback.showElements(elements);
                }
            }

            public void onResult(Result result) {
                if (result.getCode().intValue() == 200) {
                    List banners = (List) result.getData();
                    // An empty list or a non-200 answer leaves the element's data as it was, yet
                    // the count still drops, so one failed banner never blocks the page.
                    if (banners != null && banners.size() > 0) {
                        element.setData(banners);
                    }
                }
                settled = true;
                pendingCount--;
                if (pendingCount == 0 && callback != null) {
                    callback.showElements(elements);
                }
            }
        });
    }

    public void loadElements(int pageId) {
        Observable observable = ApiClient.getInstance(context).getRetrofit()
                .create(ElementApi.class)
                .getPageElements(pageId, type)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread());

        Subscribable s = (Subscribable) observable.to(
                AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(owner)));
        s.subscribe(new ApiObserver(context) {
            @Override
            public void onFinish() {
                if (pendingCount == 0 && callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // showLoading is sent as soon as the page request starts.
                if (callback != null) {
                    callback.showLoading();
                }
            }

            @Override
            public void onSuccess(Object o) {
                onResult((Result) o);
            }

            public void onResult(Result result) {
                if (result.getCode().intValue() == 200) {
                    elements = (List) result.getData();
                    // Null data becomes an empty list, so the loops and showElements never see
                    // null.
                    if (elements == null) {
                        elements = new ArrayList();
                    }

                    // Count banner elements first; each one loads its banners separately.
                    for (Object obj : elements) {
                        Element element = (Element) obj;
                        if (element.getElementid().intValue() == 1) {
                            pendingCount++;
                        }
                    }

                    // Counting everything first matters. With a blank-ids banner A and a normal
                    // banner B, pendingCount is 2; A drops it to 1 and B's answer drops it to 0,
                    // so the page shows once. Counting as each load starts would reach 0 after A
                    // and show the page too early.
                    if (pendingCount > 0) {
                        for (Object obj : elements) {
                            Element element = (Element) obj;
                            if (element.getElementid().intValue() == 1) {
                                loadBannerIds(element);
                            }
                        }
                    } else if (callback != null) {
                        callback.showElements(elements);
                    }
                } else if (callback != null) {
                    callback.error(result.getCode(), result.getMsg());
                }
            }
        });
    }
}
