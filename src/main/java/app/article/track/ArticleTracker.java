/*
 * Turns an Article into a TrackParam and passes it to TrackAgent for like, collect, forward, share
 * and page statistics. buildParams is the only place that copies article fields. buildDetailParams
 * fixes the detail-page name and id. Each article method then also sets the caller's page name
 * through setPageName before sending. The article methods do nothing for a null article, while the
 * page methods pass the name straight to TrackAgent.
 */
package app.article.track;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.ArticleParamSaver;
import com.selveno.bdbase.qttrack.TrackAgent;
import com.selveno.bdbase.qttrack.TrackParam;

/**
 * 新闻内容统计工具类
 */
public abstract class ArticleTracker {

    /**
     * 构建稿件详情统计参数
     *
     * @param article 稿件
     * @return 统计参数
     */
    public static TrackParam buildDetailParams(Article article) {
        // Every article event below starts from these detail-page values and then adds its own
        // page name with setPageName.
        return buildParams(article, "稿件详情⻚", "article_details_pg");
    }

    /**
     * 构建统计参数
     *
     * @param article 稿件
     * @return 统计参数
     */
    public static TrackParam buildParams(Article article, String pageName, String pageId) {
        TrackParam params = new TrackParam();
        params.setId(article.getId());
        params.setAuthor(article.getAuthor());
        params.setTitle(article.getTitle());
        // String concatenation turns the type into text, e.g. 3 becomes "3".
        params.setType(article.getType() + "");
        params.setPublishTime(article.getPublishedTime());
        params.setPAGE_NAME(pageName);
        params.setPAGE_ID(pageId);
        // The null check runs first, so an unset flag takes the second string instead of failing
        // on unboxing; only a value of exactly 1 selects the first string.
        params.setIsOrigin(article.getIsoriginal() != null && article.getIsoriginal() == 1 ? "\u662f" : "\u5426");
        return params;
    }

    /**
     * 统计点赞
     *
     * @param context 上下文
     * @param article 稿件
     */
    public static void trackLike(Context context, Article article, String pageName) {
        // A null article sends no event.
        if (article != null) {
            TrackParam params = buildDetailParams(article);
            params.setPageName(pageName);
            TrackAgent.onEvent(context, params, "点赞");
        }
    }

    /**
     * 统计点赞或取消点赞
     *
     * @param context 上下文
     * @param article 稿件
     */
    public static void trackLikeToggle(Context context, Article article, String pageName, boolean like) {
        if (article != null) {
            TrackParam params = buildDetailParams(article);
            params.setPageName(pageName);
            // The event name is fixed, and the action label is chosen from like.
            TrackAgent.onToggleEvent(context, params, "点赞", like ? "点赞" : "取消点赞");
        }
    }

    /**
     * 统计收藏
     *
     * @param context 上下文
     * @param article 稿件
     */
    public static void trackCollect(Context context, Article article, String pageName) {
        if (article != null) {
            TrackParam params = buildDetailParams(article);
            params.setPageName(pageName);
            TrackAgent.onCollect(context, params);
        }
    }

    public static void flushEvents() {
        TrackAgent.flush();
    }

    /**
     * 统计转发
     *
     * @param context 上下文
     * @param article 稿件
     */
    public static void trackForward(Context context, Article article, String pageName) {
        if (article != null) {
            TrackParam params = buildDetailParams(article);
            params.setPageName(pageName);
            TrackAgent.onEvent(context, params, "转发");
            // A forward is both reported as an event and stored through ArticleParamSaver with the
            // same params.
            ArticleParamSaver.save(context, params);
        }
    }

    public static void trackShare(Context context, Article article, String pageName) {
        if (article != null) {
            TrackParam params = buildDetailParams(article);
            params.setPageName(pageName);
            TrackAgent.onShare(context, params);
        }
    }

    /**
     * 开始页面统计
     *
     * @param pageName 页面名称
     */
    public static void startPageStat(String pageName) {
        TrackAgent.onPageStart(pageName);
    }

    public static void endPageStat(String pageName) {
        TrackAgent.onPageEnd(pageName);
    }

    public static void pageStatEvent(String pageName) {
        TrackAgent.onPageEvent(pageName);
    }

    public static String encodeParams(Context context, Article article, String pageName, String pageId) {
        // Returns null for a null article, so callers must handle a null result.
        if (article == null)
            return null;

        // Uses the caller's page name and id rather than the detail-page defaults.
        return TrackAgent.encodeParams(context, buildParams(article, pageName, pageId));
    }
}
