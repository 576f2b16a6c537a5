/*
 * Loads a page of recommended users when the device is online and hands the records to a
 * RecommendView. loadRecommend fills a CommendUserNewParam with the paging values and the device
 * id, then subscribes recommendUsers. onResult shows the records or reports the server code and
 * message, and onFinish calls finish.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.player.WindowUtils;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CommendUserNewParam;

import java.util.List;

import network.ApiClient;
import base.BasePresenter;
import app.util2.DeviceUtils;

public class RecommendPresenter extends BasePresenter {
    public interface RecommendView {
        void showRecords(List records);
        void error(int code, String msg);
        void finish();
    }
    public final RecommendView view;
    public RecommendPresenter(Context context, LifecycleOwner lifecycleOwner, RecommendView view) {
        super(context, lifecycleOwner);
        this.view = view;
    }
    public void loadRecommend(int pageNum, int pageSize) {
        // With no network connection the method returns before any request is made, so none of the
        // view callbacks fire for that call, not even finish.
        if (!WindowUtils.isNetworkConnected(context)) {
            return;
        }
        CommendUserNewParam param = new CommendUserNewParam();
        param.setPageNum(pageNum);
        param.setPageSize(pageSize);
        // The request also carries the certificates number: the device id, fetched with
        // false as its flag.
        param.setCertificatesNum(DeviceUtils.getDeviceId(context, false));
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(SocialApi.class)
                .recommendUsers(param));
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            if (view != null) {
                // Only the records are passed on; unlike the fans and follow presenters, the page
                // total is not given to the view.
                view.showRecords(((PageItem) result.getData()).getRecords());
            }
        } else {
            if (view != null) {
                view.error(result.getCode(), result.getMsg());
            }
        }
    }

    /**
     * The body is empty, so network errors produce no error callback.
     */
    @Override
    public void onNetError() {

    }

    @Override
    public void onFinish() {
        if (view != null) view.finish();
    }
}
