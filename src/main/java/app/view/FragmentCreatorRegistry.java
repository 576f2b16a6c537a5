/*
 * Holds the fragment creators that feature modules register and FragmentFactory later queries.
 * getInstance creates one instance on first use and returns it on later calls. A creator stored
 * through its setter is returned by the matching getter, which gives null until then, so every
 * lookup needs a null check. The class also keeps a fixed static list of type numbers and a
 * per-instance list that addTypes extends.
 */
package app.view;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment构造函数集中注册
 * 所有模块的Fragment创建回调接口都可以在此类中注册，
 * 由对应的组件进行实现
 */
public class FragmentCreatorRegistry {
    /**
     * 文章相关Fragment构造接口
     */
    public ArticleFragmentCreator articleCreator;

    /**
     * 圈子相关Fragment构造接口
     */
    public CircleFragmentCreator circleCreator;

    /**
     * Element相关Fragment构造接口
     */
    public ElementFragmentCreator elementCreator;

    /**
     * 直播相关Fragment构造接口
     */
    public LiveFragmentCreator liveCreator;

    /**
     * Fixed when the class loads. Arrays.asList gives a list whose size cannot change, so adding
     * to it throws. It is static, so all code shares it.
     */
    public static List<Integer> fragmentTypes = Arrays.asList(23, 24, 25, 27, 28, 19);

    /**
     * Starts empty on each new instance and grows through addTypes, keeping duplicates and order.
     */
    public List<Integer> typeIds = new ArrayList();

    /**
     * 新版圈子相关Fragment构造接口
     */
    public NewCircleFragmentCreator newCircleCreator;

    /**
     * Public, so it can be read or replaced directly; getInstance creates an instance only while
     * this is still null.
     */
    public static FragmentCreatorRegistry instance;

    public static FragmentCreatorRegistry getInstance() {
        if (instance == null) {
            instance = new FragmentCreatorRegistry();
        }
        return instance;
    }

    /**
     * Appends every given id in argument order; for example, addTypes(3, 3, 5) adds three entries,
     * and a call with no arguments changes nothing.
     */
    public void addTypes(Integer... ids) {
        typeIds.addAll(Arrays.asList(ids));
    }

    /**
     * A later call replaces the earlier creator. Passing null unregisters it, and FragmentFactory
     * then returns a blank page for the article types.
     */
    public void setArticleCreator(ArticleFragmentCreator articleCreator) {
        this.articleCreator = articleCreator;
    }

    public void setRegionLiveCreator(RegionLiveFragmentCreator regionLiveCreator) {
    }

    public void setRegionCircleCreator(RegionCircleFragmentCreator regionCircleCreator) {
    }


    public void setElementCreator(ElementFragmentCreator elementCreator) {
        this.elementCreator = elementCreator;
    }

    public void setCircleCreator(CircleFragmentCreator circleCreator) {
        this.circleCreator = circleCreator;
    }

    public void setLiveCreator(LiveFragmentCreator liveCreator) {
        this.liveCreator = liveCreator;
    }

    public void setNewCircleCreator(NewCircleFragmentCreator newCircleCreator) {
        this.newCircleCreator = newCircleCreator;
    }

    public ArticleFragmentCreator getArticleCreator() {
        return articleCreator;
    }

    public RegionLiveFragmentCreator getRegionLiveCreator() {
        return null;
    }

    public RegionCircleFragmentCreator getRegionCircleCreator() {
        return null;
    }

    public CircleFragmentCreator getCircleCreator() {
        return circleCreator;
    }

    public ElementFragmentCreator getElementCreator() {
        return elementCreator;
    }

    public LiveFragmentCreator getLiveCreator() {
        return liveCreator;
    }

    public NewCircleFragmentCreator getNewCircleCreator() {
        return newCircleCreator;
    }

    /**
     * 新版圈子Fragment创建回调函数接口
     */
    public interface NewCircleFragmentCreator {
        /**
         * Receives the bundle built by FragmentFactory, which carries the id, config, tab id, back
         * flag, tab name and page name.
         */
        BaseFragment createNewCirclePage(Bundle args);
    }

    /**
     * 直播Fragment创建回调函数接口
     */
    public interface LiveFragmentCreator {

        BaseFragment createLiveRoomPage(Bundle args);

        BaseFragment createLivePlayback(Bundle args);

        BaseFragment createLiveSchedule(Bundle args);

        BaseFragment createLiveChat(Bundle args);

        BaseFragment createLiveGift(Bundle args);

        BaseFragment createLiveRank(Bundle args);

        BaseFragment createLiveAnchor(Bundle args);

        BaseFragment createLiveReport(Bundle args);

        BaseFragment createLiveSearch(Bundle args);

        BaseFragment createLiveHome(Bundle args);

        BaseFragment createLiveSettings(Bundle args);
    }

    /**
     * 文章Fragment创建回调函数接口
     */
    public interface ArticleFragmentCreator {
        BaseFragment createArticleComments(Bundle args);

        BaseFragment createArticleShare(Bundle args);

        BaseFragment createArticleDetail(Bundle args);

        BaseFragment createArticleList(Bundle args);

        BaseFragment createArticleSearch(Bundle args);

        BaseFragment createArticleFeed(Bundle Args);

        BaseFragment createArticleTopic(Bundle Args);

        BaseFragment createArticleTag(Bundle Args);

        BaseFragment createArticleAuthor(Bundle Args);

        BaseFragment createArticleHistory(Bundle Args);

        /**
         * The only creator method here that takes a String rather than a Bundle.
         */
        BaseFragment createArticleByUrl(String params);

        BaseFragment createArticleFavorites(Bundle args);

        BaseFragment createArticleRank(Bundle args);

        BaseFragment createArticleHome(Bundle args);

        BaseFragment createArticleCategory(Bundle args);

        BaseFragment createArticleGallery(Bundle args);

        BaseFragment createArticleVideo(Bundle args);

        BaseFragment createArticleAudio(Bundle args);

        BaseFragment createArticleNotice(Bundle args);

        BaseFragment createArticleSettings(Bundle args);
    }

    public interface RegionLiveFragmentCreator {

    }

    public interface RegionCircleFragmentCreator {

    }

    /**
     * 圈子Fragment创建回调函数接口
     */
    public interface CircleFragmentCreator {
    }

    /**
     * Element Fragment创建回调函数接口
     */
    public interface ElementFragmentCreator {
        /**
         * FragmentFactory uses createElementList for type 27 and createElementPage for type 3
         * links that do not point at the live-studio page.
         */
        BaseFragment createElementList(Bundle args);

        BaseFragment createElementPage(Bundle args);
    }
}
