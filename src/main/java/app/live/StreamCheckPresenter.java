/*
 * Sends a code, its signature and the auth version to getOauthToken, then turns the answer into
 * stream details. On code 200 the data string is parsed into a Check with Gson. Its fields go
 * through AuthUtils.decrypt with the same auth version, and the results are passed to onVerified.
 * Any other code sends the server code and message to error.
 */
package app.live;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.Check;

import crypto.AuthUtils;
import json.GsonHolder;
import util.SignUtils;
import live.LiveConfig;
import network.ApiClient;
import base.BasePresenter;

public class StreamCheckPresenter extends BasePresenter {
    public final Callback callback;

    public interface Callback {
        void error(int code, String msg);

        void finish();

        void onVerified(String pullUrl, String definition, String mediaId, String postUrl, String title);
    }

    public StreamCheckPresenter(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            this.callback.finish();
        }
    }

    @Override
    public void onResult(Result result) {
        String postUrl;
        String title;
        if (result.getCode().intValue() == 200) {
            Check check = (Check) GsonHolder.getInstance().getGson().fromJson((String) result.getData(), Check.class);
            if (check == null) {
                if (this.callback != null) {
                    this.callback.error(0, "验证失败，请重试");
                }
                return;
            }
            String channelCode = AuthUtils.decrypt(check.getPullKey(), LiveConfig.getInstance().getAuthVersion());
            String pushUrl = AuthUtils.decrypt(check.getRefer(), LiveConfig.getInstance().getAuthVersion());
            // The two optional fields are decrypted only when non-empty and are null otherwise;
            // the two required ones are always decrypted.
            String mediaId = check.getAccessKeyId() != null && !check.getAccessKeyId().isEmpty() ? AuthUtils.decrypt(check.getAccessKeyId(), LiveConfig.getInstance().getAuthVersion()) : null;
            String postUrl2 = check.getAccessKeySecret() != null && !check.getAccessKeySecret().isEmpty() ? AuthUtils.decrypt(check.getAccessKeySecret(), LiveConfig.getInstance().getAuthVersion()) : null;
            // If either required value decrypts to null, error is reported with code 0 and a fixed
            // message, and onVerified is not called.
            if (channelCode == null || pushUrl == null) {
                if (this.callback != null) {
                    this.callback.error(0, "验证失败，请重试");
                    return;
                }
                return;
            }
            if (this.callback != null) {
                // Prefix a scheme when the decrypted address has none.
                if (!pushUrl.startsWith("http")) {
                    postUrl = postUrl2;
                    title = "http://" + pushUrl;
                } else {
                    postUrl = postUrl2;
                    title = pushUrl;
                }
                // Arguments go by position: decrypted pull key, refer value with its scheme,
                // access key id, access key secret, then the security token without decryption.
                this.callback.onVerified(channelCode, title, mediaId, postUrl, check.getSecurityToken());
                return;
            }
            return;
        }
        if (this.callback != null) {
            this.callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadVerify(String code) {
        // SignUtils.sign is computed over the same code that is sent in the request.
        subscribe(ApiClient.getInstance(context).getRetrofit().create(LiveApi.class).getOauthToken(code, LiveConfig.getInstance().getAuthVersion(), SignUtils.sign(code)));
    }
}
