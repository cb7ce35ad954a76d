/*
 * Starts the app by restoring the saved theme from preferences, then builds the session store,
 * lifecycle callbacks and a ServiceFactory holding three GalveMexApi services that share one Gson
 * converter. The services differ only in their OkHttp builders: default, short timeouts without
 * retry, and session interceptors with an authenticator. Sync, repository and challenge objects
 * are then built on the factory, and the authenticated service feeds the repository and challenge
 * manager. All wiring happens in onCreate, so the public fields are null until it returns.
 */
package ir.galvemex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.api.ApiClients;

import auth.AuthHandler;

import app.ui.callbacks.ChallengeManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.config.AppConfigCache;

import app.activegames.ActiveGamesRepository;

import interceptors.InterceptorFactory;

import ir.galvemex.app.data.api.GalveMexApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import repository.ApiRepository;

import service.ServiceFactory;

import app.session.ActivityRedirectTracker;
import app.session.SecureSessionStore;

import app.startup.AppStartupTask;

import sync.SyncCoordinator;

public final class GalveMexApplication extends Application {
    public ServiceFactory apiFactory;
    public ApiClients syncService;
    public ActiveGamesRepository remoteDataSource;
    public ChallengeManager sessionMonitor;
    public ActivityRedirectTracker themeCallbacks;
    public SecureSessionStore themeStore;
    public SyncCoordinator syncCoordinator;
    public AppConfigCache storageManager;
    
    /**
     * True when FirebaseApp.getApps returns at least one registered app.
     */
    public static boolean isConfigured() {
        return !FirebaseApp.getApps(null).isEmpty();
    }
    
    /**
     * Maps to AppCompatDelegate modes: "light" gives 1 (night off), "dark" gives 2 (night on),
     * anything else gives -1 (follow system); a null theme would throw NullPointerException in the
     * switch, which onCreate avoids by normalizing first.
     */
    public static void applyNightMode(String theme) {
        int mode;
        switch (theme) {
            case "light":
                mode = 1;
                break;
            case "dark":
                mode = 2;
                break;
            default:
                mode = -1;
                break;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
    }
    
    /**
     * Only the exact strings "light" and "dark" pass through; null, "Dark" or any other value
     * becomes "system".
     */
    public static String normalizeThemeMode(String mode) {
        if ("light".equals(mode) || "dark".equals(mode)) {
            return mode;
        }
        return "system";
    }
    
    @Override
    public final void onCreate() {
        super.onCreate();
        
        SharedPreferences preferences = getSharedPreferences("galvemex_preferences", Context.MODE_PRIVATE);
        String mode = preferences.getString("theme_mode", null);
        // One-time migration: a legacy boolean "dark_mode" becomes theme_mode "dark" or "light"
        // and is removed, so later launches read theme_mode directly.
        if (mode == null && preferences.contains("dark_mode")) {
            boolean darkMode = preferences.getBoolean("dark_mode", false);
            mode = darkMode ? "dark" : "light";
            preferences.edit().putString("theme_mode", mode).remove("dark_mode").apply();
        }
        // First launch with neither key defaults to dark and saves it.
        if (mode == null) {
            preferences.edit().putString("theme_mode", "dark").apply();
            mode = "dark";
        }
        
        // Example: a stored "system" stays "system", falls to the switch default and sets mode -1.
        applyNightMode(normalizeThemeMode(mode));
        
        // The store must exist before the tracker and the factory, since both receive it.
        themeStore = new SecureSessionStore(this);
        themeCallbacks = new ActivityRedirectTracker(this, themeStore);
        registerActivityLifecycleCallbacks(themeCallbacks);
        storageManager = new AppConfigCache(this);
        
        ServiceFactory service = new ServiceFactory();
        service.sessionStore = themeStore;
        
        // JSON converter with default settings, shared by all clients
        Gson converter = new GsonBuilder().create();
        
        // Default service: the builder from newClientBuilder is used unchanged.
        GalveMexApi retrofit = ServiceFactory.buildService(
                ServiceFactory.newClientBuilder(this, storageManager), converter)
                .create(GalveMexApi.class);
        
        // This repository wraps the default service and is later handed to AuthHandler, so the
        // authenticator does not go through the interceptors added below.
        ApiRepository api = new ApiRepository(themeStore, retrofit);
        
        service.api = retrofit;
        service.repository = api;
        
        // Client with short timeouts and no retry on connection failure
        OkHttpClient.Builder shortTimeoutBuilder = ServiceFactory.newClientBuilder(this, storageManager);
        // Connect is capped at 900 ms, read and write at 1200 ms each, and the whole call at 1500
        // ms.
        TimeUnit unit = TimeUnit.MILLISECONDS;
        shortTimeoutBuilder.connectTimeout(900L, unit);
        shortTimeoutBuilder.readTimeout(1200L, unit);
        shortTimeoutBuilder.writeTimeout(1200L, unit);
        shortTimeoutBuilder.callTimeout(1500L, unit);
        shortTimeoutBuilder.retryOnConnectionFailure(false);
        GalveMexApi noRetryApi = ServiceFactory.buildService(
                shortTimeoutBuilder, converter).create(GalveMexApi.class);
        service.fastApi = noRetryApi;
        
        // Client with session interceptors and an authenticator
        OkHttpClient.Builder authBuilder = ServiceFactory.newClientBuilder(this, storageManager);
        // Application interceptors run in the order added, so the one built with the session store
        // runs before the one built with the redirect tracker.
        authBuilder.addInterceptor(new InterceptorFactory(2, themeStore));
        authBuilder.addInterceptor(new InterceptorFactory(3, themeCallbacks));
        authBuilder.authenticator(new AuthHandler(api));
        GalveMexApi builder1 = ServiceFactory.buildService(
                authBuilder, converter).create(GalveMexApi.class);
        service.authApi = builder1;
        
        this.apiFactory = service;
        this.syncCoordinator = new SyncCoordinator(service, this.storageManager);
        this.syncService = new ApiClients(service, this.themeStore);
        // The repository and challenge manager both use the interceptor-equipped authenticated
        // service.
        this.remoteDataSource = new ActiveGamesRepository((GalveMexApi) service.authApi);
        this.sessionMonitor = new ChallengeManager(this, (GalveMexApi) this.apiFactory.authApi);
        registerActivityLifecycleCallbacks(this.sessionMonitor);
        // Assigned after the tracker is registered.
        themeCallbacks.startupTask = new AppStartupTask(this, 0);
        
        // Initialize config if needed
        if (isConfigured() && FirebaseApp.getApps(this).isEmpty()) {
            // Create default config if missing
            FirebaseApp.initializeApp(this,
                    new FirebaseOptions.Builder().setApplicationId("").setApiKey("")
                            .setDatabaseUrl(null)
                            .setGaTrackingId(null).setGcmSenderId("")
                            .setStorageBucket(null).setProjectId(null).build());
        }
    }
}
