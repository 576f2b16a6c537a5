/*
 * Declares the HTTP endpoints the conference presenters call, as Retrofit-annotated methods that
 * the object returned by ApiClient's getRetrofit turns into an implementation through create.
 * @Query arguments become URL query parameters and @Body objects are serialized as the request
 * body. Every method returns an Observable wrapping a Result, which callers move to the IO scheduler,
 * observe on the main thread, and branch on by its code.
 */
package app.conference;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.ConferenceSearch;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.MessagePageParam;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.SendMessageParam;
import com.selveno.bdconference.entity.Time;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConferenceApi {

    @POST("lnoa/api/signininfo/signin")
    Observable<Result> sign(@Query("id") String id);

    @POST("lnoa/api/meetings/chageMeetingsUser")
    Observable<Result> changeMeetingsUser(@Query("id") String id);

    /**
     * A null id or name leaves that parameter out of the request, which is how loadRootDepartments
     * asks for the top level.
     */
    @GET("lnoa/api/department/getTop")
    Observable<Result<List<OrgItem>>> getTopDepartments(@Query("id") String id, @Query("name") String name);

    @GET("lnoa/api/department/getMyDepartmentUser")
    Observable<Result<List<UserItem>>> getDepartmentUsers(@Query("departmentId") String departmentId);

    @GET("lnoa/api/meet/record/watch")
    Observable<Result<Time>> watchRecord(@Query("meetId") String meetId);

    /**
     * pauseRecord and heartbeat post the same Time type that watchRecord returns.
     */
    @POST("lnoa/api/meet/record/pause")
    Observable<Result> pauseRecord(@Body Time time);

    @POST("lnoa/api/meet/record/heart")
    Observable<Result> heartbeat(@Body Time time);

    @POST("lnoa/api/user/info/list")
    Observable<Result<PageItem<UserItem>>> listUsers(@Body UserSearch userSearch);

    @POST("lnoa/api/meetings/save")
    Observable<Result<ConferenceItem>> saveConference(@Body ConferenceCreateParam param);

    @POST("lnoa/api/msg/list")
    Observable<Result<PageItem<CoversationItem>>> listMessages(@Body MessagePageParam param);

    @GET("lnoa/api/meetings/one")
    Observable<Result<ConferenceItem>> getConference(@Query("id") String id);

    @POST("lnoa/api/msg/send")
    Observable<Result> sendMessage(@Body SendMessageParam param);

    @POST("lnoa/api/meetings/list")
    Observable<Result<PageItem<ConferenceItem>>> listConferences(@Body ConferenceSearch search);
}
