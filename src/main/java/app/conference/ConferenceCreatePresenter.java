/*
 * Builds a ConferenceCreateParam from the chosen users, departments, name and access flag and
 * saves it through ConferenceApi.saveConference, reporting the saved ConferenceItem or the server
 * error to a ConferenceCreateView. The request runs on the IO scheduler and results are observed
 * on the main thread.
 */
package app.conference;

import android.content.Context;

import com.selveno.bdconference.entity.ConferenceCreateParam;
import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import background.IoSchedulers;

public class ConferenceCreatePresenter {

    private final Context context;
    private final ConferenceCreateView view;

    public ConferenceCreatePresenter(Context context, ConferenceCreateView view) {
        this.context = context;
        this.view = view;
    }

    public interface ConferenceCreateView {
        void onConferenceCreated(ConferenceItem data);

        void error(int code, String msg);
    }

    /**
     * departmentIds goes into the meetingsIds field, and accessType is sent as backType 1 for true
     * and 0 for false.
     */
    public void createConference(List<String> userIds, List<String> departmentIds, String name, boolean accessType, String id) {
        ConferenceCreateParam param = new ConferenceCreateParam();
        param.setUserIds(userIds);
        param.setMeetingsIds(departmentIds);
        param.setBackType(accessType ? 1 : 0);
        param.setName(name);
        // A null id leaves the param's id unset; a non-null id is sent along with the rest of the
        // conference.
        if (id != null) {
            param.setId(id);
        }
        ApiClient.getInstance(context).getRetrofit(false, false).create(ConferenceApi.class)
                .saveConference(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<ConferenceItem>>(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Result<ConferenceItem> result) {

                        // A 200 forwards getData() to the view even if it is null.
                        if (result.getCode() == 200) {
                            view.onConferenceCreated(result.getData());
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
