package network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.selveno.bdconnector.data.ConnectorDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client per server (base URL). getInstance is the app's server, formed from
 * WebConfig's host; withBaseUrl is another server the code names. Every address goes through the
 * system property {@code api.base} when it is set, so that runs and tests reach a server on this
 * machine (for example {@code -Dapi.base=http://127.0.0.1:8080/}).
 * <p>
 * getRetrofit(enableLogging, attachToken): enableLogging logs each request and answer,
 * attachToken sends the signed-in user's access token as a Bearer Authorization header.
 * getRetrofit() logs nothing and attaches the token.
 */
public class ApiClient {
    /** The setting that points every server address at another server. */
    public static final String BASE_PROPERTY = "api.base";

    private static final Map<String, ApiClient> CLIENTS = new HashMap<>();
    private static OkHttpClient sharedHttp;

    private final Context context;
    private final String baseUrl;
    /** Built Retrofit instances, indexed by (enableLogging ? 2 : 0) + (attachToken ? 1 : 0). */
    private final Retrofit[] retrofits = new Retrofit[4];

    private ApiClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /** The client of the app's server: https://{WebConfig host}/cloud/apis/. */
    public static ApiClient getInstance(Context context) {
        return withBaseUrl(context, "https://" + WebConfig.getInstance().getUrl() + WebConfig.API_PATH);
    }

    /** The client of the server at baseUrl (ending in '/'), unless api.base points elsewhere. */
    public static synchronized ApiClient withBaseUrl(Context context, String baseUrl) {
        String address = serverAddress(baseUrl);
        ApiClient client = CLIENTS.get(address);
        if (client == null) {
            // The application context is kept, so a cached client holds no activity.
            client = new ApiClient(context.getApplicationContext(), address);
            CLIENTS.put(address, client);
        }
        return client;
    }

    static String serverAddress(String namedBaseUrl) {
        String base = System.getProperty(BASE_PROPERTY);
        return TextUtils.isEmpty(base) ? namedBaseUrl : base;
    }

    public Retrofit getRetrofit() {
        return getRetrofit(false, true);
    }

    public synchronized Retrofit getRetrofit(boolean enableLogging, boolean attachToken) {
        int index = (enableLogging ? 2 : 0) + (attachToken ? 1 : 0);
        if (retrofits[index] == null) {
            OkHttpClient.Builder http = http().newBuilder();
            if (attachToken) {
                http.addInterceptor(tokenInterceptor());
            }
            // Added last, so the log shows the request as it is sent.
            http.addInterceptor(LogInterceptorFactory.create(enableLogging));
            retrofits[index] = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(http.build())
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofits[index];
    }

    /** One OkHttp client shared by all, so that every server's clients share one pool. */
    private static synchronized OkHttpClient http() {
        if (sharedHttp == null) {
            sharedHttp = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sharedHttp;
    }

    /** Adds the stored access token; a request that brings its own Authorization keeps it. */
    private Interceptor tokenInterceptor() {
        return chain -> {
            Request request = chain.request();
            String token = ConnectorDataUtil.getToken(context);
            if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
        };
    }
}
