/*
 * Shared lookup point where feature modules register the view creators that ElementViewBuilder
 * asks to build views for elements. getInstance creates one instance on first use, which holds the
 * article, profile, element and live creators; each of these is returned by its getter, or null
 * until set. The class also defines the callback interfaces views can implement to receive the
 * builder's broadcast events. It provides a ready-made size listener that passes size changes on
 * to ViewSizeAware views.
 */
package app.view;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbase.entity.Element;

/**
 * View创建回调接口集中注册
 * 所有模块的View创建回调接口都可以在此类中注册，
 * 由对应的组件进行实现
 */
public class ViewCreatorRegistry {

    /**
     * 文章View创建接口
     */
    public ArticleViewCreator articleCreator;

    /**
     * 个人资料View创建接口
     */
    public ProfileViewCreator profileCreator;

    /**
     * Element View 创建接口
     */
    public ElementViewCreator elementCreator;

    public LiveViewCreator liveCreator;

    /**
     * Public, so it can be read or replaced directly; getInstance creates an instance only while
     * this is still null and otherwise returns the same object.
     */
    public static ViewCreatorRegistry instance;

    public static ViewCreatorRegistry getInstance() {
        if (instance == null) {
            instance = new ViewCreatorRegistry();
        }
        return instance;
    }

    /**
     * A later call replaces the earlier creator. Passing null unregisters it, and
     * ElementViewBuilder then returns null for the article element ids.
     */
    public void setArticleCreator(ArticleViewCreator articleCreator) {

        this.articleCreator = articleCreator;
    }

    public void setProfileCreator(ProfileViewCreator profileCreator) {
        this.profileCreator = profileCreator;
    }

    public void setElementCreator(ElementViewCreator elementCreator) {
        this.elementCreator = elementCreator;
    }

    public void setLiveCreator(LiveViewCreator liveCreator) {
        this.liveCreator = liveCreator;
    }

    public void setWenLvCreator(WenLvViewCreator wenLvCreator) {
    }

    public void setGridCreator(GridViewCreator gridCreator) {
    }

    public void setRegionCircleCreator(RegionCircleViewCreator regionCircleCreator) {
    }

    public void setRegionLiveCreator(RegionLiveViewCreator regionLiveCreator) {
    }

    public ArticleViewCreator getArticleCreator() {
        return articleCreator;
    }

    public ProfileViewCreator getProfileCreator() {
        return profileCreator;
    }

    public ElementViewCreator getElementCreator() {
        return elementCreator;
    }

    public LiveViewCreator getLiveCreator() {
        return liveCreator;
    }

    public WenLvViewCreator getWenLvCreator() {
        return null;
    }

    public GridViewCreator getGridCreator() {
        return null;
    }

    public RegionCircleViewCreator getRegionCircleCreator() {
        return null;
    }

    public RegionLiveViewCreator getRegionLiveCreator() {
        return null;
    }

    /**
     * Created once per registry and handed out by getViewSizeListener, so all callers share this
     * one stateless instance. Views that do not implement ViewSizeAware, including a null view,
     * are ignored because instanceof is false for them.
     */
    public final ViewSizeListener viewSizeListener = (view, size) -> {
        if (view instanceof ViewSizeAware) {
            ((ViewSizeAware) view).onSizeChanged(size);
        }
    };

    public ViewSizeListener getViewSizeListener() {
        return viewSizeListener;
    }

    /**
     * 创建View，根据Element类型进行判断，调用不同View的实现
     */
    public interface ArticleViewCreator {
        View createSingleArticle(Element e, Activity a);

        View createArticleCard(Element e, Activity a);

        View createArticleSummary(Element e, Activity a);

        /**
         * The list, tab list and grid list variants receive the parent layout, which
         * ElementViewBuilder passes as its LinearLayout; the other methods get only the element
         * and the activity.
         */
        View createArticleList(Element e, Activity a, View parent);

        View createArticleBanner(Element e, Activity a);

        View createArticleGallery(Element e, Activity a);

        View createArticleTabList(Element e, Activity a, View parent);

        View createArticleGridList(Element e, Activity a, View parent);

        View createArticleHeader(Element e, Activity a);

        View createArticleFooter(Element e, Activity a);
    }

    /**
     * 创建View，根据Element类型进行判断，调用不同View的实现
     */
    public interface ProfileViewCreator {
        View createProfileView(Element e, Activity a);
    }

    /**
     * 创建View，根据Element类型进行判断，调用不同View的实现
     */
    public interface ElementViewCreator {
        View createTextElement(Element element, Activity a);

        View createImageElement(Element element, Activity a);

        View createButtonElement(Element element, Activity a);

        /**
         * The only element creator method given a parent view; ElementViewBuilder uses it for
         * element id 1.
         */
        View createLinearElement(Element element, Activity a, View parent);

        View createTitleElement(Element element, Activity a);

        View createDividerElement(Element element, Activity a);

        View createTabElement(Element element, Activity a);

        View createSearchElement(Element element, Activity a);

        View createBannerElement(Element element, Activity a);

        View createCarouselElement(Element element, Activity a);

        View createVideoElement(Element element, Activity a);

        View createMapElement(Element element, Activity a);

        View createNoticeElement(Element element, Activity a);

        View createRatingElement(Element element, Activity a);

        View createCountdownElement(Element element, Activity a);

        View createPollElement(Element element, Activity a);

        View createQrElement(Element element, Activity a);

        View createShareElement(Element element, Activity a);

        View createFormElement(Element element, Activity a);

        View createHeaderElement(Element element, Activity a);

        View createFooterElement(Element element, Activity a);

        View createAdElement(Element element, Activity a);
    }

    public interface LiveViewCreator {
        View createLiveRoom(Element element, Activity a);

        View createLiveReplay(Element element, Activity a);

        View createLiveSchedule(Element element, Activity a);
    }

    public interface WenLvViewCreator {

    }

    public interface GridViewCreator {

    }

    public interface RegionCircleViewCreator {

    }

    public interface RegionLiveViewCreator {

    }

    /*
     * 元素点击
     * */
    public interface ViewClickListener {
        /**
         * ElementViewBuilder delivers its onStart event through this callback.
         */
        void onClicked(View view);
    }

    /*数据绑定*/
    public interface DataBindListener {
        /**
         * Receives the payload of the builder's onData event; the same object goes to every view
         * that implements this interface.
         */
        void onDataBound(Object data, View view);
    }

    /*尺寸修改*/
    public interface ViewSizeListener {
        /**
         * The builder's onSize calls this for every tracked view, whatever its type.
         */
        void notifySizeChanged(View view, int size);
    }

    /*视图状态监听*/
    public interface ViewStateListener {
        /**
         * The builder maps its onLayout event here, onBind to onAttached and onPrepare to
         * onDetached.
         */
        void onRefreshed(View view);

        void onAttached(View view);

        void onDetached(View view);
    }
}
