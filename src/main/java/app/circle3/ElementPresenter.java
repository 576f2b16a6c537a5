/*
 * Loads one page of module elements, then fills every element with elementid 1 with banner data
 * before handing the whole list to the view. pendingCount holds the banner loads still
 * outstanding. It is raised once per banner element and lowered when a banner's config is blank or
 * unreadable, or when its request returns or fails. onElementsLoaded fires when the count reaches
 * zero, or at once if the page has no banners. Each banner completion reads the shared items
 * field, so all of them deliver the same list with data set on its elements.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 模块Presenter
 */
public class ElementPresenter {

    public final ElementView view;
    public final Context context;

    /**
     * loadElements does not reset this count, so a new load starts from whatever the previous one
     * left. That is zero once all of the previous load's banners have counted down.
     */
    public int pendingCount = 0;

    public final int pageSize;
    /**
     * This holds the latest successful page. Banner callbacks read this field rather than a local
     * copy, so a newer load changes the list they deliver.
     */
    public List items;

    public interface ElementView {
        /**
         * 元素加载完毕回调
         *
         * @param items 元素列表
         */
        void onElementsLoaded(List items);

        /**
         * 加载开始回调
         */
        void onLoadStart();

        void error(int code, String msg);

        /**
         * 结束
         */
        void finish();
    }

    public ElementPresenter(int pageSize, Context context, ElementView view) {
        this.context = context;
        this.view = view;
        this.pageSize = pageSize;
    }

    /**
     * 加载模块列表
     *
     * @param pageNo 页码
     */
    public void loadElements(int pageNo) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ElementApi.class)
                .getElements(pageNo, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // While banners are pending the count is above zero, so finish is left to
                        // the banner completions.
                        if (pendingCount == 0) {
                            if (view != null) {
                                view.finish();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        // ApiObserver's own start handling runs before the view is told that
                        // loading has begun.
                        super.onStart();
                        if (view != null) {
                            view.onLoadStart();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            items = (List) result.getData();

                            // Null data becomes an empty list, so the view receives an empty list
                            // rather than null.
                            if (items == null) {
                                items = new ArrayList();
                            }
                            // All banners are counted before any is loaded. Example: with two
                            // banners where the first has blank ids, counting one at a time would
                            // go 1 to 0 and deliver the list before the second was loaded.
                            for (Element item : (List<Element>)items) {
                                if (item.getElementid() == 1) { // Banner
                                    pendingCount++;
                                }
                            }

                            if (pendingCount > 0) {
                                for (Element item : (List<Element>)items) {
                                    if (item.getElementid() == 1) {
                                        loadBannerElement(item);
                                    }
                                }
                            } else {
                                if (view != null) {
                                    view.onElementsLoaded(items);
                                }
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 加载Banner
     *
     * @param element 元素
     */
    public final void loadBannerElement(Element element) {
        String bannerIds;
        try {
            // The config must be JSON with a banner_ids string. Bad JSON or a missing key throws
            // JSONException, which is counted as a finished banner.
            JSONObject object = new JSONObject(element.getConfig());
            bannerIds = object.getString("banner_ids");
            // Ids made only of whitespace send no request. No observer will run for this banner,
            // so the list is delivered here if it was the last one.
            if ("".equals(bannerIds.trim())) {
                pendingCount--;
                if (pendingCount == 0) {
                    if (view != null) {
                        view.onElementsLoaded(items);
                    }
                }
                return;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            pendingCount--;
            // A config that cannot be read still counts down, so one bad element cannot hold back
            // the list.
            if (pendingCount == 0) {
                if (view != null) {
                    view.onElementsLoaded(items);
                }
            }
            return;
        }

        // bannerIds is sent as read, without trimming.
        ApiClient.getInstance(context).getRetrofit(false, false).create(ElementApi.class)
                .getBanners(bannerIds)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    private boolean settled = false;

                    @Override
                    public void onFinish() {
                        // finish is sent once the count has reached zero.
                        if (pendingCount == 0) {
                            if (view != null) {
                                view.finish();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        super.onFailure(errorType, msg);
                        // A failed request counts down like a failed code; a failure thrown after
                        // handleResult counted down is not counted again.
                        if (!settled && --pendingCount == 0) {
                            if (view != null) {
                                view.onElementsLoaded(items);
                            }
                        }
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            List banners = (List) result.getData();
                            // Data is set only for a non-empty banner list; a failed code leaves
                            // the element unchanged but still counts down below.
                            if (banners != null && banners.size() > 0) {
                                element.setData(banners);
                            }
                        }

                        settled = true;
                        // The count is decremented first: from 2 it drops to 1 and nothing is
                        // delivered; from 1 it drops to 0 and the full items list goes to the
                        // view.
                        if (--pendingCount == 0) {
                            if (view != null) {
                                view.onElementsLoaded(items);
                            }
                        }
                    }
                });
    }
}
