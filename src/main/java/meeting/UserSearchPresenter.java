/*
 * Loads organization and user data for a department picker and reports each outcome to a
 * DepartmentView. Every method builds a DepartmentUserApi call, runs it on the IO scheduler and
 * delivers on the main scheduler. There, code 200 passes the typed payload to a success callback,
 * and any other code passes the code and message to a failure callback. The completion callbacks
 * fire once the stream ends. searchUsers reuses the department-users completion and failure
 * callbacks.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class UserSearchPresenter {

    private final Context context;
    /**
     * Held for the presenter's lifetime; every callback on it is invoked from observers that
     * observe on MainSchedulers.
     */
    private final DepartmentView view;

    public UserSearchPresenter(Context context, DepartmentView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 获取顶级组织
     */
    public void loadTopDepartments() {
        // Passing null for both id and name requests the top level, because Retrofit leaves null
        // @Query values out of the URL.
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(DepartmentUserApi.class)
            .getTopDepartments(null, null)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                @Override
                public void onFinish() {
                    view.onTopDepartmentsComplete();
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        // The payload is cast unchecked to List<OrgItem>, so a mismatched element
                        // type would only fail later, when the view reads an element.
                        view.onTopDepartmentsLoaded((List<OrgItem>) result.getData());
                    } else {
                        view.onTopDepartmentsFailed(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 获取组织下的用户
     */
    public void loadDepartmentUsers(final String departmentId, final boolean isSelf) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(DepartmentUserApi.class)
            .getDepartmentUsers(departmentId)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                @Override
                public void onFinish() {
                    view.onDepartmentUsersComplete();
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        // departmentId and isSelf are echoed back, so the view can tell which
                        // request answered when several are in flight.
                        view.onDepartmentUsersLoaded((List<UserItem>) result.getData(), departmentId, isSelf);
                    } else {
                        view.onDepartmentUsersFailed(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 搜索获取组织
     */
    public void searchDepartments(final String id, final String name, final boolean isSelf) {
        // Uses the same endpoint as loadTopDepartments but with the filter values; either may be
        // null, which drops that query parameter.
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(DepartmentUserApi.class)
            .getTopDepartments(id, name)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                @Override
                public void onFinish() {
                    view.onSearchComplete();
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    if (result.getCode() == 200) {
                        view.onSearchLoaded((List<OrgItem>) result.getData(), id, isSelf);
                    } else {
                        view.onSearchFailed(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * 获取用户列表
     */
    public void searchUsers(String realName, int pageNum, int pageSize) {
        // pageNum and pageSize are copied into the request body unchanged; no range check happens
        // here.
        UserSearch param = new UserSearch();
        param.setRealName(realName);
        param.setPageSize(pageSize);
        param.setPageNum(pageNum);

        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(DepartmentUserApi.class)
            .searchUsers(param)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                @Override
                public void onFinish() {
                    // Completion is reported through onDepartmentUsersComplete, so this callback
                    // alone does not tell the view whether a search or a department load ended.
                    view.onDepartmentUsersComplete();
                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result<PageItem<UserItem>>) o);
                }

                void handleResult(Result<PageItem<UserItem>> result) {
                    if (result.getCode() == 200) {
                        // A 200 with no data makes no result callback; the view only learns that
                        // the request ended through onDepartmentUsersComplete.
                        if (result.getData() != null) {
                            view.onUsersSearched(result.getData().getRecords());
                        }
                    } else {
                        view.onDepartmentUsersFailed(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * Callbacks for the four loads. Each load pairs a result callback with a completion callback,
     * except searchUsers, which borrows onDepartmentUsersComplete and onDepartmentUsersFailed.
     */
    public interface DepartmentView {
        void onTopDepartmentsComplete();

        void onTopDepartmentsLoaded(List<OrgItem> items);

        void onTopDepartmentsFailed(int code, String msg);

        void onDepartmentUsersComplete();

        void onDepartmentUsersLoaded(List<UserItem> items, String departmentId, boolean isSelf);

        void onDepartmentUsersFailed(int code, String msg);

        void onSearchComplete();

        void onSearchFailed(int code, String msg);

        void onSearchLoaded(List<OrgItem> items, String id, boolean isSelf);

        void onUsersSearched(List<UserItem> items);
    }
}
