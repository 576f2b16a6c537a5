/*
 * An OkHttp interceptor that adds the bearer token from TokenStore when attachToken is set. If no
 * token is stored, it refreshes first and sends the request once with the new token. Otherwise it
 * sends the request, and if the reply is 202 and the host contains the configured web URL, it
 * closes that reply, refreshes and resends once. When attachToken is false, requests pass through
 * unchanged.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import network.WebConfig;

public class AuthInterceptor implements Interceptor {
    private final Context context;
    private final boolean attachToken;

    public AuthInterceptor(Context context, boolean attachToken) {
        this.context = context;
        this.attachToken = attachToken;
    }

    /**
     * The retry is built from chain.request(), the request as it reached this interceptor, so the
     * new header is not stacked on the Authorization added earlier.
     */
    private Response retryWithToken(Chain chain) throws IOException {
        // 刷新token
        TokenManager.getInstance().tryRefresh(context);
        String token = TokenStore.getToken(context);
        // 重新构建带新token的请求（避免修改原request）
        Request retryRequest = chain.request()
                .newBuilder()
                .addHeader("Authorization", "Bearer " + token)
                .build();
        // 再次发起请求并返回结果
        return chain.proceed(retryRequest);
    }
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String token = TokenStore.getToken(context);
        if (attachToken && TextUtils.isEmpty(token)){
            return retryWithToken(chain);
        }

        // 第一次请求逻辑
        Request request = chain.request();
        String requestHost = request.url().host(); // 获取请求域名
        Request.Builder builder = request.newBuilder();
        if (attachToken) {
            builder.addHeader("Authorization", "Bearer " + token);
        }

        Response response = chain.proceed(builder.build());

        if (attachToken) {
            // 检查token是否过期（202状态码）
            while (response.code() == HttpURLConnection.HTTP_ACCEPTED) { // 202
                // The loop makes at most one pass: a matching host gets one refresh and one
                // resend, and the reply to that resend is returned as it is.
                if (requestHost.contains(WebConfig.getInstance().getUrl())) {
                    // 关闭第一次响应（避免资源泄漏）
                    response.close();

                    // 刷新token并获取新的有效token
                    response = retryWithToken(chain);
                    break;
                } else {
                    break;
                }
            }
        }

        return response;
    }
}
