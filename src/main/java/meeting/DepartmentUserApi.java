/*
 * Retrofit endpoint declarations for organizations and users, each returning an Observable that wraps a
 * Result. Paths are relative to the client's base URL, null @Query values are left out of the
 * request, and the UserSearch body is serialized by the client's configured converter.
 */
package meeting;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DepartmentUserApi {
    //获取最外层组织
    @GET("lnoa/api/department/getTop")
    Observable<Result<List<OrgItem>>> getTopDepartments(@Query("id") String id, @Query("name") String name);

    //获取内层组织下的用户
    @GET("lnoa/api/department/getMyDepartmentUser")
    Observable<Result<List<UserItem>>> getDepartmentUsers(@Query("departmentId") String departmentId);

    //获取用户列表
    @POST("lnoa/api/user/info/list")
    Observable<Result<PageItem<UserItem>>> searchUsers(@Body UserSearch param);
}
