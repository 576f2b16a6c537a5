package app.circle3;

import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CircleThemeListParam;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.CommonParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 圈API
 */
public interface CircleApi {

    /**
     * 获取圈列表
     *
     * @return 结果
     */
    @GET("circle/api/circle/all")
    Observable<Result<List<CircleDetail>>> getCircleList();

    /**
     * 获取圈详情
     *
     * @param id ID
     * @return 结果
     */
    @GET("circle/api/circle/one")
    Observable<Result<CircleDetail>> getCircleDetail(@Query("id") String id);

    /**
     * 获取圈话题列表
     *
     * @return 结果
     */
    @POST("circle/api/theme/list")
    Observable<Result<PageItem<CircleTheme>>> getThemeList(@Body CircleThemeListParam param);

    /**
     * 发动态
     *
     * @param param SendCircleParam
     * @return 结果
     */
    @POST("circle/api/theme/save")
    Observable<Result> sendTheme(@Body SendCircleParam param);

    /**
     * 获取动态详情
     *
     * @param id     动态ID
     * @return 结果
     */
    @GET("circle/api/theme/one")
    Observable<Result<CircleTheme>> getThemeDetail(@Query("id") String id,
                                           @Query("divcol") String divcol);

    /**
     * 获取评论列表(带分页)
     *
     * @param id       话题ID
     * @param pageNum  当前页
     * @param pageSize 分页大小
     * @return 结果
     */
    @GET("circle/api/theme/commentListApp")
    Observable<Result<PageItem<CommentItem>>> getCommentList(@Query("id") String id,
                                                     @Query("divcol") String divcol,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize);

    /**
     * 获取评论的回复列表(带分页)
     *
     * @param id       ID
     * @param pageNum  当前页
     * @param pageSize 分页大小
     * @return 结果
     */
    @GET("circle/api/theme/getCommentChild")
    Observable<Result<PageItem<CommentItem>>> getCommentChildren(@Query("id") String id,
                                                         @Query("divcol") String divcol,
                                                         @Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);

    /**
     * 动态评论或回复
     *
     * @param param 评论或回复参数
     * @return 结果
     */
    @POST("circle/api/theme/comment")
    Observable<Result> commentTheme(@Body CommentAndReplyParam param);

    /**
     * 喜欢或取消喜欢动态
     *
     * @param param CommonParam
     * @return 结果
     */
    @POST("circle/api/theme/like")
    Observable<Result> likeTheme(@Body CommonParam param);

    /**
     * 收藏或取消收藏动态
     *
     * @param param CommonParam
     * @return 结果
     */
    @POST("circle/api/theme/collection")
    Observable<Result> collectTheme(@Body CommonParam param);
}
