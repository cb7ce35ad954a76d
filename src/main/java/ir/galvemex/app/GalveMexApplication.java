package ir.galvemex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.api.ApiClients;

import auth.AuthHandler;

import app.ui.callbacks.ChallengeManager;

import collection.WeakRefSet;
import collection.WeakRefSetIterator;

import com.google.gson.internal.Excluder;

import app.config.AppConfigCache;

import credentials.ApiConfigStore;
import credentials.AppCredentials;

import features.FeatureFlags;

import app.activegames.ActiveGamesRepository;

import interceptors.InterceptorFactory;

import ir.galvemex.app.data.api.GalveMexApi;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import json.JsonConverter;
import json.JsonFormat;
import json.NamingPolicy;
import json.NamingStrategy;
import json.NumberStrategy;
import json.ObjectNumberStrategy;

import logging.Logger2;

import nightmode.NightModeConfig;
import nightmode.NightModeDelegate;
import nightmode.NightModeManager;

import repository.ApiRepository;

import service.ServiceBuilder;
import service.ServiceCreator;
import service.ServiceFactory;

import app.session.ActivityRedirectTracker;
import app.session.SecureSessionStore;

import app.startup.AppStartupTask;

import sync.SyncCoordinator;

import time.Durations;

public final class GalveMexApplication extends Application {
    public ServiceFactory apiFactory;
    public ApiClients syncService;
    public ActiveGamesRepository remoteDataSource;
    public ChallengeManager sessionMonitor;
    public ActivityRedirectTracker themeCallbacks;
    public SecureSessionStore themeStore;
    public SyncCoordinator syncCoordinator;
    public AppConfigCache storageManager;
    
    public static boolean isConfigured() {
        return !ApiConfigStore.getAll().isEmpty();
    }
    
    /**
     * Maps "light" to 1, "dark" to 2 and anything else, including "system", to -1. A null theme
     * throws in the string switch, so callers pass the result of normalizeThemeMode.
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
        NightModeConfig config = NightModeManager.config;
        if (mode != -1 && mode != 0 && mode != 1 && mode != 2) {
            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode");
            return;
        }
        // Delegates are notified only when the mode changes. Applying the current mode again does
        // nothing.
        if (NightModeManager.nightMode != mode) {
            NightModeManager.nightMode = mode;
            synchronized (NightModeManager.lock) {
                // Push the new mode to every delegate that is still alive
                WeakRefSet delegates = NightModeManager.activeDelegates;
                WeakRefSetIterator iterator = new WeakRefSetIterator(delegates);
                while (iterator.hasNext()) {
                    // Entries are weak references. A delegate that has been collected comes back
                    // null and is skipped.
                    NightModeManager delegate = (NightModeManager) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        ((NightModeDelegate) delegate).updateNightMode(true, true);
                    }
                }
            }
        }
    }
    
    /**
     * Any value other than "light" or "dark", including null, becomes "system", so the result is
     * never null.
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
        // This migrates the old boolean "dark_mode" key to "theme_mode". It runs only when
        // "theme_mode" is absent, and removing the old key makes it run once.
        if (mode == null && preferences.contains("dark_mode")) {
            boolean darkMode = preferences.getBoolean("dark_mode", false);
            mode = darkMode ? "dark" : "light";
            preferences.edit().putString("theme_mode", mode).remove("dark_mode").apply();
        }
        // With neither key present, the default is dark, and it is saved so the next launch reads
        // it back.
        if (mode == null) {
            preferences.edit().putString("theme_mode", "dark").apply();
            mode = "dark";
        }
        
        // A stored value outside "light" and "dark" is applied as "system" rather than rejected.
        applyNightMode(normalizeThemeMode(mode));
        
        themeStore = new SecureSessionStore(this);
        // The tracker takes the session store, so the store must exist first.
        themeCallbacks = new ActivityRedirectTracker(this, themeStore);
        registerActivityLifecycleCallbacks(themeCallbacks);
        storageManager = new AppConfigCache(this);
        
        ServiceFactory service = new ServiceFactory(0);
        service.sessionStore = themeStore;
        
        // JSON converter with default settings, shared by all clients
        Excluder gson = Excluder.DEFAULT;
        HashMap instanceCreators = new HashMap<>();
        ArrayList factories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        JsonFormat format = JsonConverter.DEFAULT_FORMAT;
        ObjectNumberStrategy objectNumberStrategy = JsonConverter.DEFAULT_OBJECT_NUMBER_STRATEGY;
        NumberStrategy numberStrategy = JsonConverter.DEFAULT_NUMBER_STRATEGY;
        ArrayDeque filters = new ArrayDeque<>();
        // The lists are empty here, so the capacity is 0 + 0 + 3 = 3 and allFactories stays empty.
        int capacity = hierarchyFactories.size() + factories.size() + 3;
        ArrayList allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        allFactories.addAll(reversedHierarchy);
        boolean featureEnabled = FeatureFlags.enabled;
        HashMap creatorsCopy = new HashMap<>(instanceCreators);
        new ArrayList<>(factories);
        new ArrayList<>(hierarchyFactories);
        ArrayList filterList = new ArrayList<>(filters);
        NamingStrategy namingStrategy = NamingPolicy.IDENTITY;
        JsonConverter converter = new JsonConverter(gson, namingStrategy, creatorsCopy, format,
                allFactories, objectNumberStrategy, numberStrategy, filterList);
        
        // This is the default client. Its repository below also backs the authenticator of the
        // session client.
        GalveMexApi retrofit = (GalveMexApi) ServiceFactory.buildService(
                new ServiceCreator(ServiceFactory.newClientBuilder(this, storageManager)), converter)
                .create();
        
        ApiRepository api = new ApiRepository(themeStore, retrofit);
        
        service.api = retrofit;
        service.repository = api;
        
        // Client with short timeouts and no retry on connection failure
        ServiceBuilder shortTimeoutBuilder = ServiceFactory.newClientBuilder(this, storageManager);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Connect 900 ms plus read 1200 ms is 2100 ms, but the call as a whole is capped at 1500
        // ms.
        shortTimeoutBuilder.connectTimeout = Durations.checkDuration(900L, unit);
        shortTimeoutBuilder.readTimeout = Durations.checkDuration(1200L, unit);
        shortTimeoutBuilder.writeTimeout = Durations.checkDuration(1200L, unit);
        shortTimeoutBuilder.callTimeout = Durations.checkDuration(1500L, unit);
        // Without retries, a failed connection is reported at once instead of spending more of the
        // short budget.
        shortTimeoutBuilder.retryOnConnectionFailure = false;
        GalveMexApi noRetryApi = (GalveMexApi) ServiceFactory.buildService(
                new ServiceCreator(shortTimeoutBuilder), converter).create();
        service.fastApi = noRetryApi;
        
        // Client with session interceptors and an authenticator
        ServiceBuilder authBuilder = ServiceFactory.newClientBuilder(this, storageManager);
        // Interceptors are added in this order: the session store first, then the redirect
        // tracker.
        authBuilder.interceptors.add(new InterceptorFactory(2, themeStore));
        authBuilder.interceptors.add(new InterceptorFactory(3, themeCallbacks));
        // The authenticator goes through the repository on the default client, not through this
        // client with its interceptors.
        authBuilder.authenticator = new AuthHandler(6, api);
        GalveMexApi builder1 = (GalveMexApi) ServiceFactory.buildService(
                new ServiceCreator(authBuilder), converter).create();
        service.authApi = builder1;
        
        // The factory is published only after all three clients are set, so the objects built
        // below see every client.
        this.apiFactory = service;
        this.syncCoordinator = new SyncCoordinator(service, this.storageManager);
        this.syncService = new ApiClients(service, this.themeStore);
        this.remoteDataSource = new ActiveGamesRepository((GalveMexApi) service.authApi);
        this.sessionMonitor = new ChallengeManager(this, (GalveMexApi) this.apiFactory.authApi);
        registerActivityLifecycleCallbacks(this.sessionMonitor);
        // The router is set after both lifecycle callbacks are registered.
        themeCallbacks.router = new AppStartupTask(this, 0);
        
        // Initialize config if needed
        if (isConfigured() && ApiConfigStore.getAll().isEmpty()) {
            // Create default config if missing
            Logger2.requireNotEmpty("", "ApplicationId must be set.");
            Logger2.requireNotEmpty("", "ApiKey must be set.");
            ApiConfigStore.initialize(this,
                    new AppCredentials("", "",
                            null,
                            null, "",
                            null, null, ""));
        }
    }
}
