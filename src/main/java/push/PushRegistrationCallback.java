/*
 * Records the outcome of a device registration request in the push preferences and the log. For
 * transient failures it posts a PushRetryTask on the PushRegistration handler with a doubling
 * delay. A request counts as accepted only when the HTTP call succeeds and the response envelope
 * reports success.
 */
package push;

import android.content.Context;
import android.util.Log;

import ir.galvemex.app.data.model.ApiModels;

import retries.PushRetryTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PushRegistrationCallback implements Callback {
    public final Context context;
    public final String token;
    public final int attempt;

    public PushRegistrationCallback(int attempt, Context context, String token) {
        this.context = context;
        this.token = token;
        this.attempt = attempt;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        // A 2xx response with a missing body, or with succeeded false, is still a rejection.
        boolean success = response.isSuccessful() && body != null && body.succeeded;

        if (success) {
            PushRegistration.saveSyncStatus(this.context, "registered", "Device registration succeeded.");
            Log.i("GalveMexPush", "Push device registration succeeded.");
            return;
        }

        // Falls back to the status code, e.g. HTTP 503, when there is no body or no message.
        String message = body == null || body.message == null ? "HTTP " + response.code() : body.message;
        PushRegistration.saveSyncStatus(this.context, "server_rejected", message);
        Log.w("GalveMexPush", "Push device registration was rejected: " + message);

        // Only timeouts (408), rate limiting (429) and server errors retry. Other rejections are
        // final.
        if (response.code() == 408 || response.code() == 429 || response.code() >= 500)
        {
            if (this.attempt < 2) {
                // The delay is 2000 ms times 2 to the attempt: 2000 ms for attempt 0 and 4000 ms
                // for attempt 1. Attempt 2 and later never retry.
                PushRegistration.mainHandler.postDelayed(new PushRetryTask(this.context, this.token, this.attempt, 3), 2000 * (1 << Math.min(this.attempt, 3)));
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        String message = PushRegistration.errorMessage(throwable);
        PushRegistration.saveSyncStatus(this.context, "network_failed", message);
        Log.w("GalveMexPush", "Push device registration request failed.", throwable);

        // Any transport failure retries on the same schedule, whatever its cause.
        if (this.attempt < 2) {
            PushRegistration.mainHandler.postDelayed(new PushRetryTask(this.context, this.token, this.attempt, 3), 2000 * (1 << Math.min(this.attempt, 3)));
        }
    }
}
