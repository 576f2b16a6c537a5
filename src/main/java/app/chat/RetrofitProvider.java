/*
 * Keeps one Retrofit.Builder per base URL, set up with a Gson converter and the RxJava 3 call
 * adapter, and builds Retrofit instances on demand. getInstance caches providers in a static map
 * keyed by base URL. Each buildRetrofit call creates a new OkHttpClient with 60-second timeouts,
 * an AuthInterceptor and a logging interceptor. getRetrofit asks for logging off and the token
 * attached.
 */
package app.chat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.LogInterceptorFactory;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    private final Retrofit.Builder  retrofitBuilder;
    private static final Map  instances = new HashMap<>();
    private final Context context;

    public RetrofitProvider(Context context, String baseUrl) {
        this.context = context;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create());
    }

    public static RetrofitProvider getInstance(Context context, String baseUrl) {
        RetrofitProvider retrofitProvider = (RetrofitProvider) instances.get(baseUrl);
        if (retrofitProvider == null) {
            synchronized (RetrofitProvider.class) {
                // The application context is stored instead of the one passed in, so a cached
                // provider does not hold on to the caller's activity.
                retrofitProvider = new RetrofitProvider(context.getApplicationContext(), baseUrl);
                instances.put(baseUrl, retrofitProvider);
                return retrofitProvider;
            }
        }
        return retrofitProvider;
    }
    public Retrofit buildRetrofit(boolean enableLogging, boolean attachToken) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AuthInterceptor(context, attachToken));

        // Added after AuthInterceptor, so it runs inside it and sees the request with the
        // Authorization header.
        clientBuilder.addInterceptor(LogInterceptorFactory.create(enableLogging));

        OkHttpClient okHttpClient = clientBuilder.build();
        // The shared builder takes the new client each time, so every build gets its own client
        // and interceptor settings.
        return retrofitBuilder.client(okHttpClient).build();
    }

    public Retrofit getRetrofit(){
        return buildRetrofit(false, true);
    }
}
