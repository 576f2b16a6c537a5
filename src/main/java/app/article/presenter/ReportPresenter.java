/*
 * Follows or unfollows a reporter and tells a ReportView2 the new state. report uses the current
 * follow state to pick the delete or the save endpoint, and stores the id and state in fields;
 * onResult reads them back to report the flipped state. submitting blocks further report calls
 * until onFinish clears it, so each presenter has at most one such request in flight.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.ChannelApi;
import app.toast.ToastUtil;
import base.BasePresenter;
import callbacks.ErrorCallback;
import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdconnector.entity.Result;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;
import retrofit2.Retrofit;

public class ReportPresenter extends BasePresenter {

    /**
     * Set by report and read in onResult. A new report call would overwrite them, which is why
     * submitting stays set until the request finishes.
     */
    public String reporterId;
    public final ReportView2 listener;
    public boolean following;

    public ReportPresenter(Context context, LifecycleOwner lifecycleOwner, ReportView2 listener) {
        super(context, lifecycleOwner);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        if(listener!=null){
            listener.finish();
        }
        // Clearing the flag here rather than in onResult reopens report after both success and
        // error.
        submitting=false;
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200) {
            if(listener!=null){
              // Reports the inverted state. For example, following true means the delete call just
              // succeeded, so the view receives false.
              listener.onReported(reporterId,!following);
            }
        } else {
            if(listener!=null){
                listener.error(result.getCode(), result.getMsg());
            }
        }
    }
    public interface ReportView2 extends ErrorCallback {
        void onReported(String id, boolean following);
    }
    public boolean submitting=false;
    public void report(String id, boolean following){
         if(submitting){
             // A repeat call during a request only shows this toast; it sends no request and
             // triggers no callback.
             ToastUtil.show("请勿频繁操作");
             return;
         }
         submitting=true;
         this.reporterId=id;
         this.following=following;
         ApiClient apiClient= ApiClient.getInstance(context);
         Retrofit retrofit=apiClient.getRetrofit(false,false);
         ChannelApi api= retrofit.create(ChannelApi.class);

         // following true means the reporter is currently followed, so the delete endpoint is
         // used. Otherwise a SavaParam with only reporterId set is sent to the save endpoint.
         if(following){
             Observable<?> observable=api.deleteFollowReporter(id);
             subscribe(observable);
         }
         else{
             SavaParam savaParam=new SavaParam();
             savaParam.setReporterId(id);
             Observable<?> observable=api.saveFollowReporter(savaParam);
             subscribe(observable);
         }
    }
}
