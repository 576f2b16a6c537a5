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
import com.selveno.newcircle.bean.AllCircleList;
import com.selveno.newcircle.bean.CiecleDetailsCircleMemberList;
import com.selveno.newcircle.bean.CircleActivity;
import com.selveno.newcircle.bean.CircleMemberList;
import com.selveno.newcircle.bean.FollowUser;
import com.selveno.newcircle.bean.Goods;
import com.selveno.newcircle.bean.HomePageInfor;
import com.selveno.newcircle.bean.HotRecommendOrFollowedList;
import com.selveno.newcircle.bean.NewOneComment;
import com.selveno.newcircle.bean.NewTwoComment;
import com.selveno.newcircle.bean.PublishParam;
import com.selveno.newcircle.bean.SavaCircleParam;
import com.selveno.newcircle.bean.TopIcDetailNew;
import com.selveno.newcircle.bean.UserCircleRole;
import com.selveno.newcircle.entity.HotRecommendList;
import com.selveno.newcircle.entity.JoinCircleParam;
import com.selveno.newcircle.entity.OneComment;
import com.selveno.newcircle.entity.SaveThemeParam;
import com.selveno.newcircle.entity.SendCommentParam;
import com.selveno.newcircle.entity.TopIcDetail;
import com.selveno.newcircle.entity.TwoComment;
import com.selveno.newcircle.entity.VideoStatus;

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

    // The community screens (com.selveno.newcircle). Paged lists take pageNum and pageSize (from 1) and answer a
    // PageItem; a keyword of "" lists everything. The first-generation screens read themes as TopIcDetail and
    // comments as OneComment/TwoComment, the second as TopIcDetailNew and NewOneComment/NewTwoComment, so the same
    // list has one method per kind of card.

    // Circles


    /** All circles (joined or not) for the first-generation lists and the circle chooser. */
    @GET("circle/api/circle/page")
    Observable<Result<PageItem<CircleDetail>>> getCircleList(@Query("name") String keyword,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    /** All circles as rows of the all-circles screen. */
    @GET("circle/api/circle/page")
    Observable<Result<PageItem<AllCircleList>>> getAllCircles(@Query("name") String keyword,
                                                             @Query("pageNum") int pageNum,
                                                             @Query("pageSize") int pageSize);

    /** The circles the viewer joined (empty: the viewer may not publish). */
    @GET("circle/api/circle/joined")
    Observable<Result<List<CircleDetail>>> getJoinedCircles(@Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    /** The hot circles, or the viewer's joined circles once there are some (joined != "0"). */
    @GET("circle/api/circle/hotOrJoined")
    Observable<Result<HotRecommendOrFollowedList>> getHotRecommendOrFollowData();

    @POST("circle/api/circle/join")
    Observable<Result<Object>> joinCircle(@Body JoinCircleParam param);

    @GET("circle/api/circle/quit")
    Observable<Result<Object>> quitCircle(@Query("circleId") String circleId);

    /** Applies for a new circle. */
    @POST("circle/api/circle/apply")
    Observable<Result<Object>> saveCircle(@Body SavaCircleParam param);

    /** The owner first, then the first members, for a circle's header. */
    @GET("circle/api/circle/members")
    Observable<Result<List<CiecleDetailsCircleMemberList>>> getCircleMembers(@Query("circleId") String circleId);

    @GET("circle/api/circle/memberPage")
    Observable<Result<PageItem<CircleMemberList>>> getCircleMemberPage(@Query("circleId") String circleId,
                                                                      @Query("pageNum") int pageNum,
                                                                      @Query("pageSize") int pageSize);

    /** The activities of a circle that a post may be tied to. */
    @GET("circle/api/circle/activities")
    Observable<Result<PageItem<CircleActivity>>> getActivityList(@Query("circleId") String circleId,
                                                                @Query("name") String keyword,
                                                                @Query("pageNum") int pageNum,
                                                                @Query("pageSize") int pageSize);

    /** The goods of a shop, all at once. */
    @GET("circle/api/shop/goods")
    Observable<Result<List<Goods>>> getGoodsList(@Query("shopId") String shopId);

    /** Whether a user owns a circle, and the owner's shop. */
    @GET("circle/api/user/circleRole")
    Observable<Result<UserCircleRole>> getUserCircleRole(@Query("userId") String userId);

    // Themes, first generation

    /** The recommended circles shown above the topic feed. */
    @GET("circle/api/circle/hot")
    Observable<Result<List<HotRecommendList>>> getHotRecommendList();

    /** The topic feed of every circle. */
    @GET("circle/api/theme/page")
    Observable<Result<PageItem<TopIcDetail>>> getTopics(@Query("keyword") String keyword,
                                                       @Query("pageNum") int pageNum,
                                                       @Query("pageSize") int pageSize);

    /** A circle's hottest themes. */
    @GET("circle/api/theme/hot")
    Observable<Result<PageItem<TopIcDetail>>> getHotTopics(@Query("circleId") String circleId,
                                                          @Query("keyword") String keyword,
                                                          @Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize);

    /** A circle's newest themes. */
    @GET("circle/api/theme/new")
    Observable<Result<PageItem<TopIcDetail>>> getNewTopics(@Query("circleId") String circleId,
                                                          @Query("keyword") String keyword,
                                                          @Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize);

    @GET("circle/api/theme/detail")
    Observable<Result<TopIcDetail>> getThemeDetail(@Query("id") String id);

    @GET("circle/api/theme/comments")
    Observable<Result<PageItem<OneComment>>> getCommentList(@Query("themeId") String themeId,
                                                           @Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    @GET("circle/api/theme/replies")
    Observable<Result<PageItem<TwoComment>>> getReplies(@Query("commentId") String commentId,
                                                       @Query("pageNum") int pageNum,
                                                       @Query("pageSize") int pageSize);

    /** Posts a first-generation theme (SubmitActivity). */
    @POST("circle/api/theme/save")
    Observable<Result<Object>> savePost(@Body SaveThemeParam param);

    // Themes, second generation

    /** The home feed: every circle's themes. */
    @GET("circle/api/theme/page")
    Observable<Result<PageItem<TopIcDetailNew>>> getThemes(@Query("keyword") String keyword,
                                                          @Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize);

    /** Themes of the users the viewer follows. */
    @GET("circle/api/theme/followed")
    Observable<Result<PageItem<TopIcDetailNew>>> getFollowedThemes(@Query("pageNum") int pageNum,
                                                                  @Query("pageSize") int pageSize);

    /** The video themes of every circle, for the video feed. */
    @GET("circle/api/theme/videos")
    Observable<Result<PageItem<TopIcDetailNew>>> getVideoList(@Query("pageNum") int pageNum,
                                                             @Query("pageSize") int pageSize);

    /** A circle's newest themes. */
    @GET("circle/api/theme/new")
    Observable<Result<PageItem<TopIcDetailNew>>> getLatestList(@Query("circleId") String circleId,
                                                              @Query("keyword") String keyword,
                                                              @Query("pageNum") int pageNum,
                                                              @Query("pageSize") int pageSize);

    /** A circle's hottest themes. */
    @GET("circle/api/theme/hot")
    Observable<Result<PageItem<TopIcDetailNew>>> getHottestList(@Query("circleId") String circleId,
                                                               @Query("keyword") String keyword,
                                                               @Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize);

    /** The themes a user liked. */
    @GET("circle/api/theme/liked")
    Observable<Result<PageItem<TopIcDetailNew>>> getLikeList(@Query("userId") String userId,
                                                            @Query("keyword") String keyword,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    /** The themes a user published. */
    @GET("circle/api/theme/works")
    Observable<Result<PageItem<TopIcDetailNew>>> getWorkList(@Query("userId") String userId,
                                                            @Query("keyword") String keyword,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    @GET("circle/api/theme/detail")
    Observable<Result<TopIcDetailNew>> getTopicDetail(@Query("id") String id);

    @GET("circle/api/theme/comments")
    Observable<Result<PageItem<NewOneComment>>> getComments(@Query("themeId") String themeId,
                                                           @Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    @GET("circle/api/theme/replies")
    Observable<Result<PageItem<NewTwoComment>>> getReplyList(@Query("commentId") String commentId,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("pageSize") int pageSize);

    /** Posts a second-generation theme (PublishActivity). */
    @POST("circle/api/theme/publish")
    Observable<Result<Object>> publish(@Body PublishParam param);

    @GET("circle/api/theme/delete")
    Observable<Result<Object>> deleteTopic(@Query("id") String id);

    /** Transcoding state of an uploaded video; a theme with a video is posted once it is ready. */
    @GET("circle/api/theme/videoStatus")
    Observable<Result<VideoStatus>> getVideoStatus(@Query("id") String uploadId, @Query("divcol") String divcol);

    // Likes and comments (either generation)

    @GET("circle/api/theme/like")
    Observable<Result<Object>> like(@Query("id") String themeId);

    @GET("circle/api/theme/unlike")
    Observable<Result<Object>> unlike(@Query("id") String themeId);

    @POST("circle/api/comment/save")
    Observable<Result<Object>> sendComment(@Body SendCommentParam param);

    @GET("circle/api/comment/like")
    Observable<Result<Object>> likeComment(@Query("id") String commentId);

    @GET("circle/api/comment/unlike")
    Observable<Result<Object>> unlikeComment(@Query("id") String commentId);

    // Users

    @GET("circle/api/user/follow")
    Observable<Result<Object>> follow(@Query("userId") String userId);

    @GET("circle/api/user/unfollow")
    Observable<Result<Object>> unfollow(@Query("userId") String userId);

    /** The users the viewer follows, as the strip of the follow feed. */
    @GET("circle/api/user/followedUsers")
    Observable<Result<List<FollowUser>>> getFollowedUsers(@Query("pageNum") int pageNum,
                                                             @Query("pageSize") int pageSize);

    /** The users the viewer follows. */
    @GET("circle/api/user/follows")
    Observable<Result<List<FollowUser>>> getFollowList(@Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize);

    /** The viewer's fans. */
    @GET("circle/api/user/fans")
    Observable<Result<List<FollowUser>>> getFansList(@Query("pageNum") int pageNum,
                                                    @Query("pageSize") int pageSize);

    @GET("circle/api/user/homePage")
    Observable<Result<HomePageInfor>> getHomePageInfo(@Query("userId") String userId);

    @POST("circle/api/user/updateHomePage")
    Observable<Result<Object>> updateHomePageInfo(@Body HomePageInfor info);
}
