package service;

import android.content.Context;

import app.config.AppConfigCache;

import com.google.gson.Gson;

import ir.galvemex.app.data.api.GalveMexApi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's three API clients, the repository that refreshes the session and the session
 * store. The server address is one setting: {@link #serverUrl()}.
 */
public final class ServiceFactory {
    /** Client without the session: for calls that need no sign-in (configuration, sign-in, refresh). */
    public GalveMexApi api;
    /** Client with short timeouts and no retry (launch configuration). */
    public GalveMexApi fastApi;
    /** Client that carries the session (Bearer token, refresh on 401, expiry redirect): every signed-in call. */
    public GalveMexApi authApi;
    public repository.ApiRepository repository;
    public app.session.SecureSessionStore sessionStore;

    /**
     * The server's base URL with a trailing slash, from the system property galvemex.server.
     */
    public static String serverUrl() {
        String url = System.getProperty("galvemex.server", "http://127.0.0.1:8085/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A client builder aimed at the server, with the headers every request carries.
     */
    public static OkHttpClient.Builder newClientBuilder(Context context, AppConfigCache configCache) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("X-Platform", "android")
                        .header("X-Version-Code", "28")
                        .build()));
    }

    public static Retrofit buildService(OkHttpClient.Builder client, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callbacks run on the main thread, as Retrofit's Android platform does by default.
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .build();
    }
}
