/*
 * Retrofit declarations for two article endpoints that each take a JSON body. Both return an Observable
 * stream of Result; the list endpoint wraps a PageItem page of Article, the element endpoint a
 * plain List.
 */
package app.live;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.ElemArtParam;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ArticleApi {
    @POST("cms/app/channel/artlistNoElem")
    Observable<Result<PageItem<Article>>> fetchArticleList(@Body ArtListParam param);

    @POST("cms/app/channel/elemarts")
    Observable<Result<List<Article>>> fetchElemArticles(@Body ElemArtParam param);
}
