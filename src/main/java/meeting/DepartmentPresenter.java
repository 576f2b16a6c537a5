/*
 * Fetches one organization's children through DepartmentUserApi.getTopDepartments with its id and
 * hands the list to a DepartmentListView. The call runs on the IO scheduler and delivers on the
 * main scheduler. Code 200 goes to onDepartmentsLoaded and any other code to error.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class DepartmentPresenter {
    private final Context context;
    private final DepartmentListView view;

    public DepartmentPresenter(Context context, DepartmentListView view) {
        this.context = context;
        this.view = view;
    }


    /**
     * 获取下级组织
     */
    public void loadSubDepartments(String id) {
        ApiClient.getInstance(context)
            .getRetrofit(false, false)
            .create(DepartmentUserApi.class)
            .getTopDepartments(id, null)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(new ApiObserver(context) {
                // Completion needs no action, because onSuccess already delivered the outcome.
                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(Object o) {
                    handleResult((Result) o);
                }

                void handleResult(Result result) {
                    // The payload is cast to a raw List, so null data on a 200 reaches the view as
                    // null.
                    if (result.getCode() == 200) {
                        // 正常响应
                        view.onDepartmentsLoaded((List) result.getData());
                    } else {
                        view.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }


    public interface DepartmentListView {
        void onDepartmentsLoaded(List items);

        void error(int code, String msg);
    }
}
