/*
 * Turns configured Element records into Android views and broadcasts page events to the views it
 * has built. createElement picks a creator from the shared ViewCreatorRegistry by the element's
 * numeric id and returns the view that creator builds, or null. addElement does the same and also
 * records the view in the views list. The single listener object walks that list and calls into
 * each view only when it implements the matching ViewCreatorRegistry callback interface, so views
 * must be added before events are fired; clearViews removes them from later broadcasts. The two
 * static helpers build optional spacer or divider views from an element's top and bottom settings.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.view.DividerLineView;
import com.selveno.bdbase.view.TopBlankView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据数据生成View
 */
public class ElementViewBuilder {

    /**
     * Holds the registry singleton obtained when the builder is constructed; creators are looked
     * up on it at each createElement call, so creators registered after this builder exists are
     * still used.
     */
    public final ViewCreatorRegistry         registry = ViewCreatorRegistry.getInstance();
    /**
     * Holds only the non-null views returned through addElement, in insertion order; the listener
     * broadcasts to exactly these, and clearViews empties the list.
     */
    public final List<View>                  views    = new ArrayList();
    /**
     * Each callback loops over every tracked view and casts only those implementing the relevant
     * interface, so a view implementing none of them receives nothing; event names do not match
     * the view callback names one to one.
     */
    public final ElementListener             listener = new ElementListener() {
        @Override
        public void onPrepare() {
            for (View view : views) {
                if (view instanceof ViewCreatorRegistry.ViewStateListener) {
                    ((ViewCreatorRegistry.ViewStateListener) view).onDetached(view);
                }
            }
        }

        @Override
        public void onData(Object data) {
            for (View view : views) {
                if (view instanceof ViewCreatorRegistry.DataBindListener) {
                    ((ViewCreatorRegistry.DataBindListener) view).onDataBound(data, view);
                }
            }
        }

        @Override
        public void onStart() {
            for (View view : views) {
                if (view instanceof ViewCreatorRegistry.ViewClickListener) {
                    ((ViewCreatorRegistry.ViewClickListener) view).onClicked(view);
                }
            }
        }

        @Override
        public void onBind() {
            for (View view : views) {
                if (view instanceof ViewCreatorRegistry.ViewStateListener) {
                    ((ViewCreatorRegistry.ViewStateListener) view).onAttached(view);
                }
            }
        }

        @Override
        public void onLayout() {
            for (View view : views) {
                if (view instanceof ViewCreatorRegistry.ViewStateListener) {
                    ((ViewCreatorRegistry.ViewStateListener) view).onRefreshed(view);
                }
            }
        }

        @Override
        public void onSize(int size) {
            for (View view : views) {
                registry.getViewSizeListener().notifySizeChanged(view, size);
            }
        }
    };

    /**
     * 根据元素的底部配置创建分隔线或留白View
     */
    public static View createBottomView(Element e, Context a) {
        // Stays null for a null element, a null bottom setting, or any setting other than 1 or 2,
        // so callers must check the result before adding it to a layout.
        View view = null;
        if (e != null) {
            if (e.getBottomView() != null) {
                // The setting is a boxed value compared with an int literal, which unboxes it;
                // this is why the null check above must come first. Setting 2 builds a divider
                // whose top and bottom spacing are the configured values halved, e.g. 20 and 10
                // become 10 and 5.
                if (e.getBottomView() == 2) {
                    view = new DividerLineView(e.getBottomLineSpaceTop() / 2, e.getBottomLineSpaceBottom() / 2, a);
                } else if (e.getBottomView() == 1) {
                    // Setting 1 builds blank space of half the configured height, e.g. 30 gives
                    // 15.
                    view = new TopBlankView(e.getBottomSpaceHeight() / 2, a);
                }
            }
        }
        return view;
    }

    /**
     * 根据元素的顶部配置创建分隔线或留白View
     */
    public static View createTopView(Element e, Context a) {
        // Mirrors createBottomView using the top settings: null unless the top setting is 2
        // (divider with halved spacing) or 1 (blank space with halved height).
        View view = null;
        if (e != null) {
            if (e.getTopView() != null) {
                if (e.getTopView() == 2) {
                    view = new DividerLineView(e.getTopLineSpaceTop() / 2, e.getTopLineSpaceBottom() / 2, a);
                } else if (e.getTopView() == 1) {
                    view = new TopBlankView(e.getTopSpaceHeight() / 2, a);
                }
            }
        }
        return view;
    }

    /**
     * Delegates to createElement and tracks only a non-null result, so an element whose id has no
     * registered creator adds nothing and receives no listener events. This method does not attach
     * the view to parent itself; it only passes parent on and returns the view to the caller.
     */
    public View addElement(Element element, Activity a, LinearLayout parent) {
        View view = createElement(element, a, parent);
        if (view != null) {
            views.add(view);
        }
        return view;
    }

    /**
     * element must not be null. Returns null when the id has no mapping or its creator is not
     * registered. Unlike addElement, the result is not tracked.
     */
    public View createElement(Element element, Activity a, LinearLayout parent) {
        // Each id maps to one creator method; when that creator is not registered, the case breaks
        // to the final return null. Ids with no case at all, such as 14, 17, 19 or 24, also end in
        // null.
        switch (element.getElementid()) {
            // Ids 1, 3, 8 and 9 are the only cases that hand the parent layout to their creator.
            case 1:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createLinearElement(element, a, parent);
                }
                break;
            case 2:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createHeaderElement(element, a);
                }
                break;
            case 3:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleTabList(element, a, parent);
                }
                break;
            case 4:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createSearchElement(element, a);
                }
                break;
            case 5:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createFormElement(element, a);
                }
                break;
            case 6:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createShareElement(element, a);
                }
                break;
            case 7:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createFooterElement(element, a);
                }
                break;
            case 8:
                // Id 8 reads the element's config as JSON. When data_source is absent or is
                // neither 1 nor 2, the article grid list is built if the article creator is
                // registered; for example, {} or {"data_source":0} gives the grid list.
                try {
                    JSONObject config = new JSONObject(element.getConfig());
                    if (config.has("data_source") && config.getInt("data_source") == 1) {
                        registry.getGridCreator();
                    } else if (config.has("data_source") && config.getInt("data_source") == 2) {
                        registry.getWenLvCreator();
                    } else if (registry.getArticleCreator() != null) {
                        return registry.getArticleCreator().createArticleGridList(element, a, parent);
                    }
                } catch (JSONException e) {
                    return null;
                }
                break;
            case 9:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleList(element, a, parent);
                }
                break;
            case 10:
                // Id 10 is the only id served by the profile creator.
                if (registry.getProfileCreator() != null) {
                    return registry.getProfileCreator().createProfileView(element, a);
                }
                break;
            case 11:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createSingleArticle(element, a);
                }
                break;
            case 12:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createCountdownElement(element, a);
                }
                break;
            case 13:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createPollElement(element, a);
                }
                break;
            case 15:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createTextElement(element, a);
                }
                break;
            case 16:
                registry.getRegionLiveCreator();
                break;
            case 18:
                registry.getRegionCircleCreator();
                break;
            case 20:
                registry.getRegionCircleCreator();
                break;
            case 21:
                registry.getRegionLiveCreator();
                break;
            case 22:
                registry.getRegionLiveCreator();
                break;
            case 23:
                registry.getRegionLiveCreator();
                break;
            case 25:
                registry.getRegionCircleCreator();
                break;
            case 26:
                registry.getRegionCircleCreator();
                break;
            case 27:
                // Ids 27, 28 and 48 are the ones served by the live creator.
                if (registry.getLiveCreator() != null) {
                    return registry.getLiveCreator().createLiveReplay(element, a);
                }
                break;
            case 28:
                if (registry.getLiveCreator() != null) {
                    return registry.getLiveCreator().createLiveRoom(element, a);
                }
                break;
            case 29:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleHeader(element, a);
                }
                break;
            case 30:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createDividerElement(element, a);
                }
                break;
            case 31:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createMapElement(element, a);
                }
                break;
            case 32:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createNoticeElement(element, a);
                }
                break;
            case 33:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createTitleElement(element, a);
                }
                break;
            case 34:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createQrElement(element, a);
                }
                break;
            case 35:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createTabElement(element, a);
                }
                break;
            case 36:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createVideoElement(element, a);
                }
                break;
            case 37:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createImageElement(element, a);
                }
                break;
            case 38:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleSummary(element, a);
                }
                break;
            case 39:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleCard(element, a);
                }
                break;
            case 40:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createBannerElement(element, a);
                }
                break;
            case 41:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createAdElement(element, a);
                }
                break;
            case 42:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createRatingElement(element, a);
                }
                break;
            case 43:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createCarouselElement(element, a);
                }
                break;
            case 44:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleFooter(element, a);
                }
                break;
            case 45:
                if (registry.getElementCreator() != null) {
                    return registry.getElementCreator().createButtonElement(element, a);
                }
                break;
            case 46:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleBanner(element, a);
                }
                break;
            case 47:
                if (registry.getArticleCreator() != null) {
                    return registry.getArticleCreator().createArticleGallery(element, a);
                }
                break;
            case 48:
                if (registry.getLiveCreator() != null) {
                    return registry.getLiveCreator().createLiveSchedule(element, a);
                }
                break;
        }
        return null;
    }

    /**
     * Only drops the views from later broadcasts; it sends them no detach or other event.
     */
    public void clearViews() {
        views.clear();
    }

    /**
     * Returns the one listener created with this builder. It acts on the current contents of
     * views, so events sent after clearViews reach no view until elements are added again.
     */
    public ElementListener getListener() {
        return listener;
    }

    /**
     * Events an owner fires to fan out to the tracked views; onData carries a payload, onSize
     * carries an integer, and the rest carry nothing.
     */
    public interface ElementListener {

        void onPrepare();

        void onData(Object data);

        void onStart();

        void onBind();

        void onLayout();

        void onSize(int size);
    }
}
