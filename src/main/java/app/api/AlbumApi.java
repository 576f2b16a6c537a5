package app.api;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description：栏目相关接口
 */

public interface AlbumApi {

    //id获取栏目详情
    @GET("cms/app/album/info")
    Observable<Result<Album>> getAlbum(@Query("id") int id);

    //id获取栏目列表
    @GET("cms/app/album/list")
    Observable<Result<List<Album>>> listAlbums(@Query("ids") String id);
    //栏目分页
    @GET("cms/app/album/artsByPage")
    Observable<Result<List<Article>>> listAlbumArticles(@Query("id") int id,
                                       @Query("page") int page, @Query("size") int size);

    //根据文章id和所在divcol获取所有栏目
    @GET("cms/app/album/album")
    Observable<Result<List<Album>>> getAlbumByDivcol(@Query("id") String id, @Query("divcol") String divcol);
}
