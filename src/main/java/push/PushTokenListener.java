/*
 * Receives the result of a Firebase token request. A valid token is saved under fcm_token and
 * passed to PushRegistration.registerDevice as attempt 0. Failures are recorded, and a
 * PushTokenRetry is scheduled on the shared handler. The mode field decides whether an invalid
 * token is reported.
 */
package push;

import android.content.Context;
import android.util.Log;

import app.audio.PushTokenRetry;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class PushTokenListener implements OnSuccessListener, OnFailureListener {
    public final Context context;
    public final int mode;

    public PushTokenListener(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void onSuccess(Object token) {
        int mode = this.mode;
        String token1 = (String) token;
        switch (mode) {
            case 0:
                Context context = this.context;
                // A null token, or one shorter than 32 characters, is treated as invalid.
                if (token1 != null && token1.length() >= 32) {
                    context.getSharedPreferences("galvemex_push", Context.MODE_PRIVATE).edit().putString("fcm_token", token1).apply();
                    PushRegistration.registerDevice(0, context, token1);
                } else {
                    // Only mode 0 records and logs an invalid token. Other modes ignore it.
                    PushRegistration.saveSyncStatus(context, "token_invalid", "Firebase returned an invalid token.");
                    Log.w("GalveMexPush", "Firebase returned an invalid push token.");
                }
                return;
            default:
                if (token1 != null && token1.length() >= 32) {
                    context = this.context;
                    context.getSharedPreferences("galvemex_push", Context.MODE_PRIVATE).edit().putString("fcm_token", token1).apply();
                    PushRegistration.registerDevice(0, context, token1);
                }
                return;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        final String reason = PushRegistration.errorMessage(exception);
        PushRegistration.saveSyncStatus(context, "token_failed", reason);
        Log.w("GalveMexPush", "Unable to obtain the Firebase push token.", exception);
        // 1L << Math.min(0, 3) is 1, so the retry runs after 2000 ms.
        PushRegistration.mainHandler.postDelayed(new PushTokenRetry(0, 4, context), 2000L * (1L << Math.min(0, 3)));
    }
}
