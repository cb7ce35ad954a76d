/*
 * Drives push registration in three steps. fetchPushToken asks Firebase for a token,
 * PushTokenListener stores it and calls registerDevice, and PushRegistrationCallback records the
 * outcome through saveSyncStatus and may schedule retries on mainHandler. errorMessage and
 * saveSyncStatus are shared helpers for the status text kept in the push preferences file.
 */
package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;

// Registers this installation with the backend after a token is available.
public abstract class PushRegistration {
    /**
     * Main-looper handler shared by the registration callback and the token listener, so their
     * delayed retry tasks run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerDevice(int attempt, Context context, final String token) {
        final GalveMexApplication app = (GalveMexApplication) context.getApplicationContext();

        // Returns silently when signed out and leaves the stored sync status unchanged.
        if (!app.themeStore.isSignedIn()) return;
        ApiModels.PushDeviceRequest body = new ApiModels.PushDeviceRequest();
        body.token = token;
        body.deviceId = app.themeStore.deviceId;
        body.appVersion = "1.2.25";

        Call call = ((GalveMexApi) app.apiFactory.authApi).registerPushDevice(body);

        // The attempt count travels with the callback, which uses it to cap retries.
        call.enqueue(new PushRegistrationCallback(attempt, context, token));
    }

    public static String errorMessage(Throwable throwable) {
        String message = throwable.getMessage();

        if (message != null) {
            // Steps by code point, so a surrogate pair is tested as one character.
            for (int i = 0; i < message.length(); i += Character.charCount(message.codePointAt(i))) {
                // Any non-whitespace code point keeps the original message. Null, empty or
                // all-whitespace messages fall through to the fixed text.
                if (!Character.isWhitespace(message.codePointAt(i))) return message;
            }
        }

        return "Unknown push registration error.";
    }

    public static void saveSyncStatus(Context context, String status, String message) {
        // apply writes asynchronously, and each call overwrites the previous status and message
        // pair.
        context.getSharedPreferences("galvemex_push", Context.MODE_PRIVATE).edit().putString("last_sync_status", status).putString("last_sync_message", message).apply();
    }

    // Returns early unless Firebase is configured and the user is signed in.
    public static void fetchPushToken(Context context) {
        final Context appContext = context.getApplicationContext();
        GalveMexApplication app = (GalveMexApplication) appContext;

        // Also skips when no FirebaseApp has been initialized for this context.
        if (!GalveMexApplication.isConfigured() || !app.themeStore.isSignedIn() || FirebaseApp.getApps(appContext).isEmpty()) return;
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Task<String> token = messaging.getToken();

        PushTokenListener success = new PushTokenListener(appContext, 0);
        // The mode 0 instance handles the token, and this success listener runs on the main
        // thread.
        token.addOnSuccessListener(TaskExecutors.MAIN_THREAD, success);
        // Failures go to a mode 1 instance, whose onFailure does not look at its mode.
        token.addOnFailureListener(new PushTokenListener(appContext, 1));
    }

}
