/*
 * Declares Retrofit endpoints for tab pages and page elements, each returning an Observable of a
 * Result envelope. The loaders and presenters in this package call fetchTabPageWithInit,
 * fetchTabPages and fetchTab.
 */
package app.content;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PageApi {

    @GET("facade/app/tab/pageWithInit")
    Observable<Result<PageWithInit>> fetchTabPageWithInit(@Query("tabId") Integer tabId);

    @GET("facade/app/tab/page")
    Observable<Result<List<Page>>> fetchTabPages(@Query("tabId") Integer tabId);

    @GET("facade/app/tab/single")
    Observable<Result<Page>> fetchTab(@Query("id") Integer id);

    /**
     * pageId and type are boxed Integers, and Retrofit leaves out a query parameter whose value is
     * null.
     */
    @GET("facade/app/elements/page")
    Observable<Result<List<Element>>> fetchElements(@Query("pageId") Integer pageId,
                                                                   @Query("type") Integer type);

}
