/*
 * Retrofit declarations for two article endpoints that each take a JSON body. Both return a y_2
 * stream of Result; the list endpoint wraps a PageItem page of Article, the element endpoint a
 * plain List.
 */
package app.live;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.ArtListParam;
import com.selveno.bdlive.entity.ElemArtParam;

import io.reactivex.rxjava3.core.y_2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ArticleApi {
    @POST("cms/app/channel/artlistNoElem")
    y_2<Result<PageItem<Article>>> fetchArticleList(@Body ArtListParam param);

    @POST("cms/app/channel/elemarts")
    y_2<Result<List<Article>>> fetchElemArticles(@Body ElemArtParam param);
}
