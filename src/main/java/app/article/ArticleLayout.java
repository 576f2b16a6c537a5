package app.article;

/**
 * Layout style of the article pages, set by MyApplication (the app uses 2).
 */
public abstract class ArticleLayout {
    public static int style = 1;
}
