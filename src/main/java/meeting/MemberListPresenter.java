/*
 * Requests one page of the user's meetings through getMyMeetings and passes the page's records to
 * a MemberListView. page and pageSize go into a CommonPageParam unchanged. The call runs on the IO
 * scheduler, and results arrive on the main scheduler.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.entity.CommonPageParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

import java.util.List;

public class MemberListPresenter {

    private final Context context;
    private final MemberListView view;

    public MemberListPresenter(Context context, MemberListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadMembers(int page, int pageSize) {
        CommonPageParam param = new CommonPageParam();
        param.setPageSize(pageSize);
        param.setPageNum(page);
        ApiClient.getInstance(context)
                .getRetrofit(false,false)
                .create(MeetingApi.class)
                .getMyMeetings(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {
                        // finish fires when the stream completes, after the result callback,
                        // whether that was onMembersLoaded or error.
                        view.finish();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    void handleResult(Result result) {
                        // A 200 whose data is null is routed to error, which then receives code
                        // 200 along with the message.
                        if (result.getCode() == 200 && result.getData() != null) {
                            // The records are passed on as a raw List without checking their
                            // element type.
                            view.onMembersLoaded(((PageItem) result.getData()).getRecords());
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }

    public interface MemberListView {
        void onMembersLoaded(List items);

        void error(int code, String msg);

        void finish();
    }
}
