/*
 * Sends a follow action for one user and echoes that user id and followType back through
 * onFollowed on a 200 result. A busy flag allows one request at a time: follow sets it, and
 * onFinish clears it. The userId and followType fields hold the values of the request in flight,
 * so onResult can report them.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.FollowParam;

import app.toast.ToastUtil;
import network.ApiClient;
import base.BasePresenter;

public class FollowRequest extends BasePresenter {

    public final FollowCallback callback;
    /**
     * While true, follow shows a "too frequent" toast and sends nothing. It is cleared only in
     * onFinish.
     */
    public boolean busy    = false;
    public String  userId;
    public int     followType;

    public interface FollowCallback {
        void onFollowed(String userId, int followType);
        void error(int code, String msg);
    }

    public FollowRequest(FollowCallback callback, LifecycleOwner owner, Context context) {
        super(context, owner);
        this.callback = callback;
    }

    @Override public void onStart() {}
    /**
     * Clearing busy here re-enables follow once the request ends, whatever its result.
     */
    @Override public void onFinish() { busy = false; }

    @Override
    public void onResult(Result result) {
        if (result.getCode().intValue() != 200) {
            if (callback != null) callback.error(result.getCode(), result.getMsg());
        } else {
            if (callback != null) callback.onFollowed(userId, followType);
        }
    }

    public void follow(String userId, int followType, int followAction) {
        if (busy) {
            ToastUtil.show("您操作过于频繁，请稍后再试");
            return;
        }
        busy               = true;
        // Stored before the request so onResult reports this call's values; another call cannot
        // overwrite them while busy is set.
        this.userId        = userId;
        this.followType    = followType;
        FollowParam param  = new FollowParam(userId);
        // followAction goes into the request, while followType is only echoed back to the
        // callback.
        param.setFollowType(followAction);
        subscribe(ApiClient.getInstance(context).getRetrofit()
                .create(SocialApi.class)
                .followTheme(param));
    }
}
