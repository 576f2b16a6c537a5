package navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import model.TypedIdItem;

import com.selveno.bdarticles.ArticleOpener;
import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.activity.NewsDateActivity;
import com.selveno.bdarticles.service.ArticleSessionPlayerService;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.qttrack.TrackParam;
import com.selveno.bdelements.activity.ElementPageActivity;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.activity.VideoViewActivity;

import com.selveno.bdarticles.activity.MyMessageActivity;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdprofile.activity.ForgetPhoneCheckActivity;
import com.selveno.bdprofile.activity.UserProfileActivity;
import com.selveno.newcircle.activity.two.CircleDetailsActivity;
import com.selveno.newcircle.entity.CircleDetailData;
import app.login.AccountDeleteHelper;
import app.toast.ToastUtil;
import app.router.MainRouter;
import app.router.RouteManager;
import router.IntegralRouter;
import app.session.ActivityStack;

/**
 * The app's router: opens the screen for a link or a named destination. Links are routed by
 * scheme: http(s) opens the web page screen, bdyProgram://host/path the full-screen web page of
 * https://host/path, bdy://invite the invite screen, bdy://page?id= the page of that id; the app's
 * own bdy:// links never leave the app, and a link of another scheme
 * goes to the system (the dialer, another app). Screens that only the app
 * knows (main, settings) are reached through the callbacks MyApplication registers in RouteManager
 * and MainRouter.
 */
public class AppNavigator {
    private static final String LOGIN_SCREEN = "com.selveno.bdprofile.activity.LoginActivity";

    public static void openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (scheme.equals("bdy") && "article".equals(uri.getHost())) {
            ArticleOpener.open(uri.getQueryParameter("id"), uri.getQueryParameter("divcol"), context);
            return;
        }
        if (scheme.equals("http") || scheme.equals("https")) {
            LinkActivity.startLink(context, 0, url, null);
            return;
        }
        if (scheme.equals("bdyprogram")) {
            // bdyProgram://host/path is the full-screen web page of https://host/path.
            LinkFullActivity.startLinkFull(context, 0, "https" + url.substring(scheme.length()));
            return;
        }
        if (scheme.equals("bdy") && "invite".equals(uri.getHost())) {
            // The invite screen is opened by the callback InviteConfig registers.
            IntegralRouter.IntegralCallback integral = IntegralRouter.getInstance().getCallback();
            if (integral != null) {
                integral.openInvite(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return;
        }
        if (scheme.equals("bdy") && "page".equals(uri.getHost())) {
            // bdy://page?id= opens the page of that id; a link without a numeric id has none.
            try {
                ElementPageActivity.start(context, Integer.parseInt(uri.getQueryParameter("id")));
            } catch (NumberFormatException ignored) {
            }
            return;
        }
        if (scheme.equals("bdy") && "live".equals(uri.getHost())) {
            // bdy://live?id=&style=1 opens the live room through the live module (LiveConfig);
            // style 1 asks for the portrait room.
            LiveLauncher.Callback live = LiveLauncher.getInstance().getCallback();
            if (live != null) {
                live.openLive(context, context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK,
                        uri.getQueryParameter("id"), "1".equals(uri.getQueryParameter("style")) ? 1 : 0, 0);
            }
            return;
        }
        if (scheme.equals("bdy")) {
            // An app link of another kind has no screen.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Scanned text that is no link has no screen; it is dropped.
        }
    }

    /**
     * Opens the login screen, named by class: it enters the build with LoginPresenter.
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent().setClassName(context.getPackageName(), LOGIN_SCREEN);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * After a login: the app's route callback opens the main screen, from the activity on top.
     */
    public static void toMain() {
        RouteManager.RouterCallback callback = RouteManager.getInstance().getCallback();
        List<Activity> activities = ActivityStack.getInstance().getActivityList();
        if (callback != null && !activities.isEmpty()) {
            callback.onLogin(activities.get(activities.size() - 1), true);
        }
    }

    public static void openMySetting(Context context) {
        MainRouter.MainCallback callback = MainRouter.getInstance().getMainCallback();
        if (callback != null) callback.openSettings(context);
    }

    /**
     * Logs the user out as the settings screen does (the server's logout, after which the local
     * session ends), then opens the login screen; a refused logout is shown.
     */
    public static void logout(Context context) {
        new AccountDeleteHelper(context, null, new AccountDeleteHelper.Callback() {
            @Override
            public void onSuccess() {
                toLogin(context);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(context, msg, Toast.LENGTH_SHORT);
            }
        }).requestBind();
    }

    /** Account and security: the profile and the password. */
    public static void openAccountPage(Context context) {
        start(context, new Intent(context, AccountAndSaveActivity.class));
    }

    public static void openMessagePage(Context context) {
        MyMessageActivity.start(context);
    }

    public static void openUserInfoEdit(Context context) {
        UserProfileActivity.start(context);
    }

    /** The phone is changed from account and security, the page that holds the account's details. */
    public static void openPhoneEdit(Context context) {
        openAccountPage(context);
    }

    /** A new password after an SMS check of the user's phone. */
    public static void openPassEdit(Context context) {
        start(context, new Intent(context, ForgetPhoneCheckActivity.class));
    }

    /** The home page of the circle with this id. */
    public static void openCircleMain(Context context, int circleId) {
        CircleDetailData data = new CircleDetailData();
        data.setCircleId(String.valueOf(circleId));
        start(context, new Intent(context, CircleDetailsActivity.class).putExtra("data", data));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens url in the web page screen, with title until the page tells its own. */
    public static void openWebPage(String url, Context context, String title) {
        LinkActivity.startLink(context, 0, url, title);
    }

    /** Shows the images, starting at url. */
    public static void openImages(Context context, String url, String[] images) {
        ImageViewActivity.launch(context, url, images);
    }

    public static void openVideo(Context context, String url) {
        VideoViewActivity.start(context, url);
    }

    public static void openSearch(Context context) {
        SearchActivity.start(context);
    }

    /** Opens the article of id and divcol in the screen of its kind. */
    public static void openArticle(String id, String divcol, Context context) {
        ArticleOpener.open(id, divcol, context);
    }

    /** Opens a channel's news by date, under title. */
    public static void openChannelNews(Context context, int channelId, String title) {
        NewsDateActivity.startWithExtras(context, channelId, title, null, 0);
    }

    /** Opens a channel's article list. */
    public static void openChannel(int channelId, Context context) {
        ArticleListActivity.start(context, channelId);
    }

    /** Share item 11 of an article's share sheet: posts the article to the app's circle. */
    public static void handleShareItem(Context context, Article article) {
        CircleNavigator.Callback callback = CircleNavigator.getInstance().getCallback();
        if (callback != null) callback.openPublish(context, article);
    }

    /** What the app plays in the background (the article audio session), or null. */
    public static TypedIdItem getPlayingItem(Context context) {
        ArticleSessionPlayerService service = ArticleSessionPlayerService.getInstance();
        Article article = service == null || !service.isPlaying() ? null : service.getPlayingArticle();
        return article == null ? null : new TypedIdItem(article.getClientContentId(), article.getType());
    }

    /**
     * The study record list and the study statistics are screens of the study module, which is
     * not in the build: nothing opens.
     */
    public static void openRecordList(Context context, List list) {
    }

    public static void openStudyStats(Context context) {
    }

    /**
     * A video that goes on playing while its screen is away (when AppFlags.isMuted): its url,
     * position and statistics parameters are kept until the screen takes the playback back.
     */
    private static String savedUrl;
    private static long savedPosition;
    private static TrackParam savedParams;

    public static void savePlayState(Context context, String url, long position, TrackParam params) {
        savedUrl = url;
        savedPosition = position;
        savedParams = params;
    }

    public static long getSavedPosition(Context context) {
        return savedUrl == null ? 0 : savedPosition;
    }

    public static void clearSavedPosition(Context context) {
        savedUrl = null;
        savedPosition = 0;
        savedParams = null;
    }

    /** A screen that plays opens: playback kept for another screen (savePlayState) ends. */
    public static void attach(Context context) {
        clearSavedPosition(context);
    }

    /** A channel's stream goes on in the floating player over other apps (FloatPlayerWindow). */
    public static void showFloatWindow(Context context, Domain domain, String url, long position, boolean live) {
        FloatPlayerWindow.show(context, domain, url, position, live);
    }

    public static void closeFloatWindow(Context context) {
        FloatPlayerWindow.close(context);
    }

    public static long getFloatPosition(Context context) {
        return FloatPlayerWindow.getPosition();
    }
}
