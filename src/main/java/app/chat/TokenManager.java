/*
 * Refreshes the access token with a client-credentials request and stores it in TokenStore.
 * tryRefresh starts a refresh only when none is marked in progress, runs it synchronously on the
 * calling thread, and returns whether it did. fetchToken uses a Retrofit built without token
 * attachment and saves the new access token. It clears the stored token when the body is empty or
 * the call fails, and an IO failure also notifies the WebConfig listener.
 */
package app.chat;

import android.content.Context;

import com.selveno.bdrobot.entity.Token;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.ai.TokenApi;
import encoding.Base64Util;
import network.ApiClient;
import network.WebConfig;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TokenManager {
    private static TokenManager instance;
    private volatile boolean refreshing = false;
    /**
     * The listener is read from WebConfig once, when the single instance is created.
     */
    private final WebConfig.Listener listener = WebConfig.getInstance().getListener();

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }
    public boolean tryRefresh(Context context) {

        synchronized (this) {
            if (refreshing) {
                return false;
            }
            // The flag is set before the network call and cleared after it, so a call that arrives
            // during a refresh returns false without waiting.
            refreshing = true;
        }
        // 刷新token
        fetchToken(context);
        return true;
    }

    private void fetchToken(Context context) {
        try {
            Retrofit retrofit = ApiClient.withBaseUrl(context, "https://server.example/cloud/apis/").getRetrofit(false, false);
            TokenApi apis = retrofit.create(TokenApi.class);
            // The Basic header is built from a Base64-encoded credential string; the other two
            // arguments name the client-credentials grant and its scope.
            String sprcKey = "Basic " + Base64Util.encode("CLIENT_ID:CLIENT_SECRET".getBytes(StandardCharsets.UTF_8));
            String basic = "client_credentials";
            String all = "all";
            Call<Token> call = apis.requestToken(sprcKey, basic, all);
            // 同步执行网络请求
            Response<Token> response = call.execute();
            // 处理响应
            Token token = response.body();
            if (token == null) {
                TokenStore.clearToken(context);
            } else {
                TokenStore.saveToken(context, token.getAccess_token());
            }
        } catch (IOException ex) {
            // 删除token
            TokenStore.clearToken(context);
            if (listener != null) {
                listener.onLogout(context);
            }
        }

        // 重新解锁
        refreshing = false;
    }
}
