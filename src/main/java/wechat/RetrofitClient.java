package wechat;

import android.text.TextUtils;

import network.ApiClient;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of WeChat's API server (https://api.weixin.qq.com/), or of the server the api.base
 * setting names, as every server address of the app.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final Retrofit retrofit;

    private RetrofitClient() {
        String base = System.getProperty(ApiClient.BASE_PROPERTY);
        retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(base) ? "https://api.weixin.qq.com/" : base)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
