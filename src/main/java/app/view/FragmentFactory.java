/*
 * Maps a numeric page type to a fragment built by the creators registered in
 * FragmentCreatorRegistry. Both entry points pack the element id, its config string, the page type
 * and the display options into one Bundle under the public key names. A switch on type then picks
 * the creator and the method to call. Config JSON is read only for type 3, where the page's link
 * chooses between the live anchor page and a generic element page. When the chosen creator is not
 * registered, the type is unknown or the config cannot be read, a BlankFragment is returned, so
 * callers always receive a fragment.
 */
package app.view;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment构造工厂类
 */
public abstract class FragmentFactory {
    /**
     * Keys under which buildFragment stores its arguments. They are not final, so reassigning one
     * changes the key used in every bundle built afterwards.
     */
    public static String keyId = "id";
    public static String keyConfig = "config";
    public static String keyTabId = "tabId";
    public static String keyShowBack = "showBack";
    public static String keyTabName = "tabName";
    public static String keyPageName = "pageName";

    /**
     * 根据配置构造Fragment，并返回结果
     *
     * @param id       配置元素的id
     * @param type     配置元素的type
     * @param config   配置元素的config
     * @param pageType 页面id
     * @return 构造的Fragment
     */
    public static BaseFragment createFragment(int id, int type, String config, int pageType) {
        // Convenience entry that shows the back button and sets no tab or page name; both names
        // are stored in the bundle as null.
        return buildFragment(id, type, config, pageType, true,null, null);
    }

    public static BaseFragment buildFragment(int id, int type, String config, int pageType, boolean showBack,
                                             String tabName, String pageName) {
        // Looked up on every call, so a creator registered after startup is used by the next call.
        FragmentCreatorRegistry registry = FragmentCreatorRegistry.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt(keyId, id);
        bundle.putString(keyConfig, config);
        // The page type argument is stored under keyTabId; for example, pageType 4 is read back as
        // getInt(keyTabId) == 4.
        bundle.putInt(keyTabId, pageType);
        bundle.putBoolean(keyShowBack, showBack);
        bundle.putString(keyTabName, tabName);
        bundle.putString(keyPageName, pageName);
        // Stays null when the chosen creator is missing or the type has no case; the fallback at
        // the end turns this into a blank page.
        BaseFragment fragment = null;
        // These type numbers are separate from the element ids in ElementViewBuilder; for example,
        // type 9 here gives an article detail page, while element id 9 there builds an article
        // list view.
        switch (type) {
            case 9:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleDetail(bundle);
                }
                break;
            case 3:
                // Type 3 needs a JSON config with a link string. A missing link or config that
                // cannot be parsed makes the parser throw, the stack trace is printed and the
                // result becomes a blank page.
                try {
                    JSONObject json = new JSONObject(config);
                    String url = json.getString("link");
                    if (url.indexOf("lib/Livestudio/index3.html") > 0 && registry.getLiveCreator() != null) {
                        fragment = registry.getLiveCreator().createLiveAnchor(bundle);
                    } else if (registry.getElementCreator() != null) {
                        fragment = registry.getElementCreator().createElementPage(bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleList(bundle);
                }
                break;
            case 15:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleTag(bundle);
                }
                break;
            case 10:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleVideo(bundle);
                }
                break;
            case 23:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleAudio(bundle);
                }
                break;
            case 8:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleNotice(bundle);
                }
                break;
            case 17:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleComments(bundle);
                }
                break;
            case 5:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleFeed(bundle);
                }
                break;
            // Types routed to the live creator are 2, 11, 13, 19, 22, 25, 26, 28, 29 and 30, plus
            // type 3 for live-studio links.
            case 25:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveHome(bundle);
                }
                break;
            case 28:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveSettings(bundle);
                }
                break;
            case 26:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveRoomPage(bundle);
                }
                break;
            case 29:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLivePlayback(bundle);
                }
                break;
            case 30:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveSchedule(bundle);
                }
                break;
            case 21:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleCategory(bundle);
                }
                break;
            case 16:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleGallery(bundle);
                }
                break;
            case 14:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleAuthor(bundle);
                }
                break;
            case 24:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleShare(bundle);
                }
                break;
            case 18:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleFavorites(bundle);
                }
                break;
            case 20:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleHistory(bundle);
                }
                break;
            case 12:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleTopic(bundle);
                }
                break;
            case 4:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleRank(bundle);
                }
                break;
            case 6:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleSearch(bundle);
                }
                break;
            case 7:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleSettings(bundle);
                }
                break;

            // Type 0, and type -1 with id 2, both open the article home page.
            case 0:
                if (registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleHome(bundle);
                }
                break;
            // Type 31 is the only route to the new-circle creator.
            case 31:
                if (registry.getNewCircleCreator() != null) {
                    fragment = registry.getNewCircleCreator().createNewCirclePage(bundle);
                }
                break;
            case 13:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveGift(bundle);
                }
                break;
            case 11:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveReport(bundle);
                }
                break;
            case 19:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveRank(bundle);
                }
                break;
            case 27:
                if (registry.getElementCreator() != null) {
                    fragment = registry.getElementCreator().createElementList(bundle);
                }
                break;
            case 2:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveChat(bundle);
                }
                break;
            case 22:
                if (registry.getLiveCreator() != null) {
                    fragment = registry.getLiveCreator().createLiveSearch(bundle);
                }
                break;
            // Type -1 depends on the element id as well as the type: only id 2 gives a page, and
            // any other id with type -1 ends as a blank page.
            case -1:
                if (id == 2 && registry.getArticleCreator() != null) {
                    fragment = registry.getArticleCreator().createArticleHome(bundle);
                }
                break;
        }
        // Guarantees a non-null return; for example, type 14 with no article creator registered,
        // or an unlisted type such as 32, yields a new BlankFragment.
        if (fragment == null) {
            fragment = new BlankFragment();
        }
        return fragment;
    }

}
