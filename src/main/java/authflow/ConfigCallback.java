/*
 * Handles the answer to the app-configuration request. On success it stores the configuration,
 * works out again whether email sign-in is on, and redraws the stage. When an intent is pending it
 * also ends the loading state and either opens that screen or says why it can't.
 */
package authflow;

import android.content.Intent;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AuthActivity's configuration request: the answer is saved, and the email entry shows when the
 * server's features enable email_auth. From the email buttons it also opens the email screen
 * (next) once the fresh answer allows it.
 */
public final class ConfigCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> {
    public final AuthActivity activity;
    public final Intent next;

    public ConfigCallback(AuthActivity activity) {
        this(activity, null);
    }

    public ConfigCallback(AuthActivity activity, Intent next) {
        this.activity = activity;
        this.next = next;
    }

    /**
     * Loading is ended only when next is set, because only the email buttons turn it on before
     * they enqueue this call. A call without next shows no messages either.
     */
    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call, Response<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> response) {
        AuthActivity activity = this.activity;
        if (next != null && activity.binding != null) {
            activity.setLoading(false);
        }
        ApiModels.ApiEnvelope<ApiModels.AppConfiguration> envelope = response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            if (next != null && activity.binding != null) {
                activity.showMessage(ApiModels.serverMessage(response, activity.getString(R.string.auth_connection_failed)));
            }
            return;
        }
        // The configuration is saved before the binding check, so a valid answer is kept even when
        // binding is null.
        activity.app.storageManager.saveConfiguration(envelope.data);
        if (activity.binding == null) {
            return;
        }
        // Boolean.TRUE.equals treats a missing key, a null value and any non-true value as
        // disabled; for example, features holding email_auth false hide the email entry.
        activity.emailAuthEnabled = envelope.data.features != null && Boolean.TRUE.equals(envelope.data.features.get("email_auth"));
        activity.updateStage(false);
        // The stage is redrawn before the screen opens, so the entry matches the fresh answer when
        // the user comes back.
        if (next != null) {
            if (activity.emailAuthEnabled) {
                activity.startActivity(next);
            } else {
                activity.showMessage(activity.getString(R.string.auth_email_unavailable));
            }
        }
    }

    /** Without an answer the screen keeps what the stored configuration allowed. */
    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call, Throwable t) {
        if (next != null && activity.binding != null) {
            activity.setLoading(false);
            activity.showMessage(activity.getString(R.string.auth_connection_failed));
        }
    }
}
