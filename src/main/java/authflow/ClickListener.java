package authflow;

import java.util.Locale;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AuthActivity's posted tasks, by kind: 0 submits a complete code (posted by OtpCodeView), 2 asks
 * whether the typed user name is free (AuthActivity.delayedTask), and 1 is that request's callback.
 */
public final class ClickListener implements Runnable, Callback<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> {
    public final AuthActivity activity;
    public final int kind;

    public ClickListener(AuthActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AuthActivity activity = this.activity;
        if (activity.binding == null) {
            return;
        }
        if (kind == 0) {
            activity.submitCode();
            return;
        }
        String userName = AuthActivity.textOf(activity.binding.profileUserName).toLowerCase(Locale.ROOT);
        // A name the server would refuse anyway is not asked about; submitProfile reports it.
        if (!AuthActivity.USERNAME_CHECK_PATTERN.matcher(userName).matches()) {
            return;
        }
        Call<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> call = activity.apiClients.primaryApi.userNameAvailability(userName);
        activity.pendingCall = call;
        call.enqueue(new ClickListener(activity, 1));
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> call, Response<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> response) {
        AuthActivity activity = this.activity;
        // An answer to a request that a later change replaced is dropped.
        if (activity.pendingCall != call) {
            return;
        }
        activity.pendingCall = null;
        ApiModels.ApiEnvelope<ApiModels.UserNameAvailability> envelope = response.body();
        if (activity.binding == null || !response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            return;
        }
        ApiModels.UserNameAvailability availability = envelope.data;
        activity.userNameAvailable = availability.available;
        activity.binding.profileUserNameLayout.setError(availability.available ? null
                : availability.message != null ? availability.message : activity.getString(R.string.auth_username_taken));
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.UserNameAvailability>> call, Throwable t) {
        if (this.activity.pendingCall == call) {
            this.activity.pendingCall = null;
        }
    }
}
