/*
 * Issues user and department lookups against ConferenceApi and reports each outcome to a
 * UserSearchView. Every request builds the API through ApiClient, runs on the IO scheduler and is
 * observed on the main thread, so view callbacks happen on the UI thread. Most methods carry a
 * caller-supplied requestId back through every callback so the view can tell which request a reply
 * belongs to; the root-department load has no id. A result code of 200 counts as success and any
 * other code goes to the matching failure callback with the server message.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.OrgItem;
import com.selveno.bdconference.entity.UserItem;
import com.selveno.bdconference.entity.UserSearch;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class UserSearchPresenter {

    private final Context context;
    private final UserSearchView view;

    public UserSearchPresenter(Context context, UserSearchView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Callbacks use raw List types; per the API declarations the elements are UserItem for user
     * lists and OrgItem for department lists.
     */
    public interface UserSearchView {
        void onUsersLoaded(List users, long requestId);

        void onUsersFailed(int code, String msg, long requestId);

        void onUsersComplete(long requestId);

        void onDepartmentsLoaded(List roots, long requestId);

        void onDepartmentsFailed(int code, String msg, long requestId);

        void onDepartmentsComplete(long requestId);

        void onDepartmentUsersLoaded(List users, long requestId);

        void onRootsLoaded(List roots);

        void onRootsFailed(int code, String msg);

        void onRootsComplete();
    }

    /**
     * Wraps name, page number and page size into a UserSearch body posted by listUsers; only the
     * records of the returned page reach the view.
     */
    public void searchUsers(String name, int pageNum, int pageSize, long requestId) {
        UserSearch userSearch = new UserSearch();
        userSearch.setRealName(name);
        userSearch.setPageSize(pageSize);
        userSearch.setPageNum(pageNum);
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .listUsers(userSearch)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<UserItem>>>(context) {
                    @Override
                    public void onSuccess(Result<PageItem<UserItem>> datas) {
                        // A 200 with null data calls neither onUsersLoaded nor onUsersFailed, so
                        // only the onFinish path reaches the view for that reply.
                        if (datas.getCode() == 200) {
                            if (datas.getData() != null) {
                                view.onUsersLoaded(datas.getData().getRecords(), requestId);
                            }
                        } else {
                            view.onUsersFailed(datas.getCode(), datas.getMsg(), requestId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onUsersComplete(requestId);
                    }
                });
    }

    /**
     * Sends id and name as query parameters to getTopDepartments; unlike searchUsers, a 200
     * forwards the data even when it is null.
     */
    public void loadDepartments(String id, String name, long requestId) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .getTopDepartments(id, name)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<OrgItem>>>(context) {

                    @Override
                    public void onSuccess(Result<List<OrgItem>> result) {
                        if (result.getCode() == 200) {
                            view.onDepartmentsLoaded(result.getData(), requestId);
                        } else {
                            view.onDepartmentsFailed(result.getCode(), result.getMsg(), requestId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onDepartmentsComplete(requestId);
                    }
                });
    }

    /**
     * Calls the same endpoint with both parameters null, which Retrofit leaves out of the query,
     * and reports through the root callbacks without a requestId.
     */
    public void loadRootDepartments() {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .getTopDepartments(null, null)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<OrgItem>>>(context) {

                    @Override
                    public void onSuccess(Result<List<OrgItem>> result) {
                        if (result.getCode() == 200) {
                            view.onRootsLoaded(result.getData());
                        } else {
                            view.onRootsFailed(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onRootsComplete();
                    }
                });
    }


    /**
     * Lists the users of one department; failure and completion share onUsersFailed and
     * onUsersComplete with searchUsers, so the requestId is what separates the two flows, and a
     * 200 passes the data on even if null.
     */
    public void loadDepartmentUsers(String departmentId, long requestId) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .getDepartmentUsers(departmentId)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<UserItem>>>(context) {

                    @Override
                    public void onSuccess(Result<List<UserItem>> result) {
                        if (result.getCode() == 200) {
                            view.onDepartmentUsersLoaded(result.getData(), requestId);
                        } else {
                            view.onUsersFailed(result.getCode(), result.getMsg(), requestId);
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.onUsersComplete(requestId);
                    }
                });
    }
}
